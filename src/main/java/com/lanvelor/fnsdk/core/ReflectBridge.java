/*
 * Singleton that forwards calls to a delegate object supplied at runtime, invoking its public
 * methods by reflection. Each forwarding method does nothing while no delegate is set. Otherwise
 * it gets the target method name from SsjjFNUtility.dd and passes parameter types that match its
 * own arguments. invokeMethod swallows every lookup or invocation failure and returns null, so
 * callers see no exception and cannot tell whether a matching method exists.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.List;

final class ReflectBridge {
	private static ReflectBridge instance = new ReflectBridge();
	
	/**
	 * Set by setDelegate and read by every forwarding method; while it is null, all of them are
	 * no-ops and the fetch methods return null.
	 */
	private Object delegate;
	
	private ReflectBridge() {
		delegate = null;
	}
	
	public static ReflectBridge getInstance() {
		return instance;
	}
	
	/**
	 * 反射调用指定obj的method方法
	 */
	private static Object invokeMethod(Object obj, String method,
			Class[] paramsCls, Object[] params) {
		Object res = null;
		try {
			Class objClass = obj.getClass();
			// getMethod finds only public methods, including inherited ones, whose parameter types
			// match exactly. A null paramsCls is treated as an empty list, and invoke accepts null
			// params for a method with no parameters.
			Method m = objClass.getMethod(method, paramsCls);
			res = m.invoke(obj, params);
		} catch (Exception e) {
			// 调用失败时返回null
		}
		return res;
	}
	
	protected void attachContext(Context base) {
		if (delegate != null) {
			invokeMethod(delegate, SsjjFNUtility.dd(""),
					new Class[]{Context.class}, new Object[]{base});
		}
	}
	
	public void setDelegate(Object delegate) {
		this.delegate = delegate;
	}
	
	protected void reportEvent(String statType) {
		if(delegate != null){
			invokeMethod(delegate, SsjjFNUtility.dd(""), 
					new Class[]{String.class}, 
					new Object[]{statType});
		}
	}

	
	protected void sendTriple(String first, String second, String third) {
		if(delegate != null){
			invokeMethod(delegate, SsjjFNUtility.dd(""), 
					new Class[]{String.class,String.class, String.class}, 
					new Object[]{first, second, third});
		}
		
	}

	
	protected void sendQuad(String first, String second, String third, String fourth) {
		if(delegate != null){
			invokeMethod(delegate, SsjjFNUtility.dd(""), 
					new Class[]{String.class,String.class ,String.class,String.class}, 
					new Object[]{first, second, third, fourth});
		}
		
	}

	
	protected void sendQuint(String first, String second, String third, String fourth, String fifth) {
		if(delegate != null){
			invokeMethod(delegate, SsjjFNUtility.dd(""), 
					new Class[]{String.class,String.class,String.class,String.class, String.class}, 
					new Object[]{first, second, third, fourth, fifth});
		}
	}

	
	protected List<String> fetchList() {
		List<String> list = null;
		if(delegate != null){
			try {
				// The unchecked cast does not check element types. A non-List return throws
				// ClassCastException here, and the catch turns it into null.
				list = (List<String>)invokeMethod(delegate, SsjjFNUtility.dd(""), 
						new Class[]{}, 
						new Object[]{});
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
			
		}
		return list;
	}

	
	protected void bindContext(Context activity) {
		if(delegate != null){
			invokeMethod(delegate, SsjjFNUtility.dd(""), 
					new Class[]{Context.class}, 
					new Object[]{activity});
		}
	}

	
	/**
	 * The str argument is not forwarded; the call targets a method with no parameters.
	 */
	protected void sendSignal(String str) {
		if(delegate != null){
			invokeMethod(delegate, SsjjFNUtility.dd(""), 
					null, 
					null);
		}
		
	}

	
	protected void notifyTriple(String first, String second, String third) {
		if(delegate != null){
			invokeMethod(delegate, SsjjFNUtility.dd(""), 
					new Class[]{String.class, String.class, String.class}, 
					new Object[]{first, second, third});
		}
	}

	
	protected String fetchString() {
		String res = null;
		if(delegate != null){
			try {
				// A non-String return throws ClassCastException, which the catch turns into null.
				res = (String)invokeMethod(delegate, SsjjFNUtility.dd(""), 
						new Class[]{},
						new Object[]{});
			} catch (Exception e) {
				e.printStackTrace();
				res = null;
			}
		}
		return res;
	}

	
	protected void storeTriple(String first, String second, String third) {
		if(delegate != null){
			invokeMethod(delegate, SsjjFNUtility.dd(""), 
					new Class[]{String.class, String.class, String.class}, 
					new Object[]{first, second, third});
		}
	}

	
	protected String fetchText() {
		String res = null;
		if(delegate != null){
			try {
				res = (String)invokeMethod(delegate, SsjjFNUtility.dd(""),
						new Class[]{},
						new Object[]{});
			} catch (Exception e) {
				e.printStackTrace();
				res = null;
			}
		}
		return res;
	}

	
	/**
	 * onPause and onStop both forward to parameterless delegate methods and ignore any result.
	 */
	protected void onPause() {
		if(delegate != null){
			invokeMethod(delegate, SsjjFNUtility.dd(""), null, null);
		}
	}
	
	protected void onStop(){
		if(delegate != null){
			invokeMethod(delegate, SsjjFNUtility.dd(""), null, null);
		}
	}
	
	
}
