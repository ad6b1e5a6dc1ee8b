/*
 * Holds one shared bridge that passes activity lifecycle calls to a handler class loaded by name
 * through a given ClassLoader. init must run first. It loads the class, calls its static
 * no-argument getInstance and keeps both the class and the instance; if any step throws, both stay
 * null. Each forwarding method looks up the target method by reflection on every call and returns
 * its Boolean result. Before a successful init they return false. Any reflection failure is
 * printed, passed to SdkErrorLog and also becomes false.
 */
package com.welvaren.net;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Method;

public class EventHandlerBridge {
	
	private Class handlerClass;
	private Object handler;
	
	private static EventHandlerBridge instance = null;
	
	private EventHandlerBridge(){
	}
	
	/**
	 * Created on the first call; later calls return the same object.
	 */
	public static EventHandlerBridge getInstance(){
		if(null == instance){
			instance = new EventHandlerBridge();
		}
		return instance;
	}
	
	protected void init(ClassLoader classLoader){
		try {
			// Cleared first so that a failed re-init does not leave a handler from an earlier
			// call.
			handlerClass = null;
			handler = null;
			handlerClass = classLoader.loadClass("com.welvaren.sdk.base.handler.EventBaseHandler");
			Method getInstanceMethod = handlerClass.getMethod("getInstance");
			// For a static method the target argument is ignored, so passing the class object
			// works.
			handler = getInstanceMethod.invoke(handlerClass);
		} catch (Exception e) {
			return;
		}
	}
	
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if(null != handler && null != handlerClass){
				Method reflectMethod = handlerClass.getMethod("doOnActivityResult", int.class,int.class,Intent.class);
				// The cast unboxes the result. A null or non-Boolean result throws, is caught
				// below and becomes false.
				return (Boolean) reflectMethod.invoke(handler, requestCode, resultCode, data);
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			SdkErrorLog.logException(e);
			return false;
		}
	}
	
	public boolean onCreate(Context context,Intent intent, Bundle savedInstanceState){
		try {
			if(null != handler && null != handlerClass){
				Method reflectMethod = handlerClass.getMethod("doOnCreate", Context.class ,Intent.class, Bundle.class);
				return (Boolean) reflectMethod.invoke(handler,context,intent,savedInstanceState );
			}
			return false;
		} catch (Exception e ){
			e.printStackTrace();
			SdkErrorLog.logException(e);
			return false;
		}
	}
	
	public boolean onNewIntent(Intent intent){
		try {
			if(null != handler && null != handlerClass){
				Method reflectMethod = handlerClass.getMethod("doOnNewIntent",Intent.class);
				return (Boolean) reflectMethod.invoke(handler,intent);
			}
			return false;
		} catch (Exception e ){
			e.printStackTrace();
			SdkErrorLog.logException(e);
			return false;
		}
	}
}
