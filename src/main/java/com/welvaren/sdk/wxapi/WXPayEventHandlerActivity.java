/*
 * Handler activity that forwards create, new-intent and activity-result callbacks, through
 * reflection, to a handler object set up by loadPayHandler. The handler class is found by name in
 * the given class loader, and the result of its static getInstance is kept in static fields shared
 * by all instances. loadPayHandler must therefore run before callbacks arrive. Each dispatch
 * method returns true when no handler is loaded or the call fails, and onCreate and onNewIntent
 * then close the activity.
 */
package com.welvaren.sdk.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.welvaren.net.SdkErrorLog;

import java.lang.reflect.Method;

/**
 * @hide
 * 收到回调后，把通知交给 com.welvaren.sdk.pay.PayWXCallbackHandler 处理
 */
public class WXPayEventHandlerActivity extends Activity
{
	private static final String TAG=WXPayEventHandlerActivity.class.getSimpleName();
	private static Class payHandlerClass=null;
	private static Object payHandler=null;
	
	/**
	 * A null loader clears both fields. A failed lookup prints Errors and ignores Exceptions, and
	 * can leave the class set while the instance stays null, which is why the dispatch methods
	 * check both.
	 */
	public static void loadPayHandler(ClassLoader loader)
	{
		if(loader==null)
		{
			payHandlerClass=null;
			payHandler=null;
		}
		else
		{
			try 
			{
				String handlerClassString="com.welvaren.sdk.pay.PayWXCallbackHandler";
				payHandlerClass = loader.loadClass(handlerClassString);
				Method method=payHandlerClass.getMethod("getInstance");
				// getInstance is static, so the receiver passed to invoke is ignored.
				payHandler=method.invoke(payHandlerClass);
			}
			catch (Error e) 
			{
				System.out.println(e);
			}
			catch (Exception e) 
			{}
		}
	}
	
	public boolean dispatchActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean isHandled=true;
		try 
		{
			if(payHandler!=null && payHandlerClass!=null)
			{
				// The method is looked up by name and parameter types (int, int, Intent) on every
				// call. A missing method, a thrown exception or a null result lands in the catch
				// and keeps the default of true.
				Method method=payHandlerClass.getMethod("doOnActivityResult", new Class[]{Integer.TYPE,Integer.TYPE,Intent.class});
				isHandled=(Boolean) method.invoke(payHandler,new Object[]{requestCode, resultCode, data});
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			SdkErrorLog.logException(e);
		}
		
		return isHandled;
	}
	
	public boolean dispatchCreate(Context context, Intent intent, Bundle param)
	{
		boolean isHandled=true;
		
		try 
		{
			if(payHandler!=null && payHandlerClass!=null)
			{
				// Same pattern, with parameter types (Context, Intent, Bundle).
				Method method=payHandlerClass.getMethod("doOnCreate", new Class[]{Context.class,Intent.class,Bundle.class});
				isHandled=(Boolean) method.invoke(payHandler,new Object[]{context, intent,param});
			}
				
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			SdkErrorLog.logException(e);
		}
		
		return isHandled;
	}
	
	public boolean dispatchNewIntent(Intent intent)
	{
		boolean isHandled=true;
		
		try 
		{
			if(payHandler!=null && payHandlerClass!=null)
			{
				Method method=payHandlerClass.getMethod("doOnNewIntent",new Class[]{Intent.class});
				isHandled=(Boolean) method.invoke(payHandler,new Object[]{intent});
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			SdkErrorLog.logException(e);
		}
		
		return isHandled;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
        View view = new View(this);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        view.setOnTouchListener(new FinishPayOnTouchListener(this));
        setContentView(view);
        
        // True when no handler is loaded, so the activity then closes at once.
        boolean isHandled=dispatchCreate(this, this.getIntent(), savedInstanceState);
        if(isHandled)
        	this.finish();
	}
	
    @Override
	protected void onNewIntent(Intent intent)
    {
    	boolean isHandled=dispatchNewIntent(intent);
    	if(isHandled)
        	this.finish();
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode,Intent data)
    {
    	// The dispatch result is ignored, so an activity result never closes the activity.
    	dispatchActivityResult(requestCode, resultCode, data);
    }
    
    @Override
	protected void onDestroy() 
    {
		super.onDestroy();
	}
}
