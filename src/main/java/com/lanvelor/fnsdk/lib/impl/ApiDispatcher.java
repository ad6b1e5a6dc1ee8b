/*
 * Routes each named SDK call, by its string name, to up to three handlers in a fixed order: the
 * registered API classes in ApiClassManager, the core SsjjFNSDK, then SsjjFNSpecial. Every handler
 * that supports the name is invoked, but only the first one receives the caller's FNBack, so the
 * caller gets one reply through it. Core SDK results come back through SdkCallback or
 * SpecialCallback, which use convertParams and mapResultCode to turn the core parameter and code
 * types into FN ones. Lifecycle events go to the core SDK first and then to the registered
 * classes. init must run before other calls so the API classes are registered.
 */
package com.lanvelor.fnsdk.lib.impl;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.lanvelor.fnsdk.lib.core.ApiClassManager;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiDispatcher
{
	/**
	 * Registry of the API classes; it is emptied and filled again by init, and its support checks
	 * are always made before the core SDK's.
	 */
	private final ApiClassManager manager;
	private static ApiDispatcher instance;

	/**
	 * The single instance is built eagerly when the class loads, so getInstance never returns
	 * null.
	 */
	static
	{
		instance = new ApiDispatcher();
	}

	private ApiDispatcher()
	{
		manager = new ApiClassManager();
	}

	// 将核心SDK的结果码映射为FN结果码（checkUpdate除外）
	int mapResultCode(String fun, int code)
	{
		// checkUpdate codes pass through untouched. For the rest: 0 becomes 1, 2 becomes -2, 1
		// becomes -1, and any other code, for example 5, is returned unchanged.
		if("checkUpdate".equalsIgnoreCase(fun))
			return code;
		if(code == 0)
			return 1;
		else
		if(code == 2)
			return -2;
		return code != 1 ? code : -1;
	}

	public static ApiDispatcher getInstance()
	{
		return instance;
	}

	/**
	 * Returns null for null input. Otherwise it copies the params into a new FNParam, then
	 * overwrites each entry whose value is a nested SsjjFNParams or a List with a converted copy
	 * under the same key, recursing into nested params.
	 */
	FNParam convertParams(SsjjFNParams fnparams)
	{
		FNParam fnparam;
		if(fnparams == null)
		{
			fnparam = null;
		} else
		{
			fnparam = new FNParam();
			fnparam.copyFrom(fnparams);
			Set set = fnparams.mapObj().entrySet();
			if(set != null)
			{
				for(Iterator iterator = set.iterator(); iterator.hasNext();)
				{
					Map.Entry entry = (Map.Entry)iterator.next();
					Object obj = entry.getValue();
					// Null values and values of other types are not touched by this loop.
					if(obj != null)
                    {
                        if (obj instanceof SsjjFNParams)
                        {
                            fnparam.putObj((String) entry.getKey(), convertParams((SsjjFNParams) obj));
                        } else
                        if (obj instanceof List)
                        {
                            List list = convertList((List) obj);
                            fnparam.putObj((String) entry.getKey(), list);
                        }
                    }
				}
			}
		}
		return fnparam;
	}

	/**
	 * Null and empty lists are returned as they are. Whether the elements are converted depends
	 * only on the first element's type; if it is not SsjjFNParams, the original list is returned.
	 */
	private List convertList(List list)
	{
		List list1;
		if(list == null)
		{
			list1 = null;
		} else
		if(list.size() > 0 && (list.get(0) instanceof SsjjFNParams))
		{
			List list2 = new ArrayList();
			for(Iterator iterator = list.iterator(); iterator.hasNext(); list2.add(convertParams((SsjjFNParams)iterator.next())));
			list1 = list2;
		} else
		{
			list1 = list;
		}
		return list1;
	}

	public Object invoke2(String s, FNParam fnparam, FNBack fnback)
	{
		Object obj = null;
		if(LogUtil.isLog())
			LogUtil.i((new StringBuilder()).append("invoke ").append(s).append(" ").append(fnparam).toString());
		// A null request becomes an empty FNParam, so handlers and FNSDK.getActivity always get a
		// non-null object.
		if(fnparam == null)
			fnparam = new FNParam();
		boolean flag1 = false;
		// flag1 records whether an earlier handler took the call; that decides who gets the
		// caller's callback and whether the failure reply is sent.
		if(manager.isSupport(s))
		{
            obj = manager.invoke(s, fnparam, fnback);
            flag1 = true;
        }
		if(SsjjFNSDK.getInstance().isSurportFunc(s))
		{
            Activity activity = FNSDK.getActivity(fnparam);
            SsjjFNParams fnparams = new SsjjFNParams();
            fnparams.copyFrom(fnparam);
            FNBack fnback1 = null;
            // If the manager already handled the call, the core SDK gets a null FNBack, and its
            // SdkCallback then drops the reply, so the caller does not get two answers.
            if(!flag1)
			fnback1 = fnback;
            Boolean boolean1 = SsjjFNSDK.getInstance().invoke(activity, s, fnparams, new SdkCallback(this, fnback1, s));
            // The manager's return value wins; the core SDK's Boolean is used only when the
            // manager returned nothing or did not handle the call.
            if(obj == null)
            {
                obj = boolean1;
            }
            flag1 = true;
        }
		if(SsjjFNSpecial.getInstance().isSurportApi(s))
		{
            Activity activity1 = FNSDK.getActivity(fnparam);
            SsjjFNParams fnparams1 = new SsjjFNParams();
            fnparams1.copyFrom(fnparam);
            FNBack fnback2;
            if(!flag1)
            {
                fnback2 = fnback;
            } else
            {
                fnback2 = null;
            }
            // The return value of the special route is ignored; only the manager or the core SDK
            // supplies obj.
            SsjjFNSpecial.getInstance().invoke(activity1, s, fnparams1, new SpecialCallback(this, fnback2, s));
            flag1 = true;
        }
		// Runs only when no handler supports the name. The caller gets FAIL with a message that
		// includes the function name, and invoke2 returns null.
		if(!flag1 && fnback != null)
        {
            fnback.onBack(FNCode.FAIL, (new StringBuilder()).append("\u4E0D\u652F\u6301: ").append(s).toString(), fnparam);
        }
		return obj;
	}

	public void onActivityResult2(int i, int j, Intent intent)
	{
        // Each target has its own try/catch, so an exception in the core SDK still lets the
        // registered classes receive the event. The other lifecycle methods below use the same
        // pattern.
        try{
            SsjjFNSDK.getInstance().onActivityResult(i, j, intent);
        }catch (Throwable e){
            e.printStackTrace();
        }

        try{
            manager.invoke("onActivityResult", i, j, intent);
        }catch (Throwable e){
            e.printStackTrace();
        }

	}

	public void init(Activity activity, FNParam fnparam, FNBack fnback)
	{
		if(LogUtil.isLog())
		{
            LogUtil.i((new StringBuilder()).append("invoke init ").append(fnparam).toString());
        }
        // Reset comes first, so calling init again does not register a class twice. The classes
        // must be added before invoke2 so that manager.isSupport can see their "init" handlers.
        manager.reset();
        manager.add(SdkLifecycleApi.class);
        manager.add(DeviceApi.class);
        manager.add(LoginApi.class);
        manager.add(PayApi.class);
        manager.add(LogApi.class);
        manager.add(UiApi.class);
        manager.add(ShareApi.class);
        manager.add(ExtraApi.class);
        manager.add(QQIntentApi.class);
        manager.add(CfgKeyApi.class);
        invoke2("init", fnparam, fnback);
    }

	public void onNewIntent2(Intent intent)
	{
        try{
            SsjjFNSDK.getInstance().onNewIntent(intent);
        }catch (Throwable e){
            e.printStackTrace();
        }

        try{
            manager.invoke("onNewIntent", intent);
        }catch (Throwable e){
            e.printStackTrace();
        }

	}

	/**
	 * Unlike the other calls, release goes only to the registered classes, with no null
	 * replacement, logging of params or exception guard.
	 */
	public void release(FNParam params, FNBack callback)
	{
		if(LogUtil.isLog())
			LogUtil.i("invoke release");
		manager.invoke("release", params, callback);
	}

	/**
	 * Applies the same three sources in the same order as invoke2, and stops at the first one that
	 * supports the name.
	 */
	public boolean isSupport(String s)
	{
		boolean flag = manager.isSupport(s);
		if(!flag)
		{
			flag = SsjjFNSDK.getInstance().isSurportFunc(s);
		}
		if(!flag)
		{
			flag = SsjjFNSpecial.getInstance().isSurportApi(s);
		}
		return flag;
	}

	protected ApiClassManager getManager()
	{
		return manager;
	}

	public void onResume2()
	{
        try{
            SsjjFNSDK.getInstance().onResume();
        }catch (Throwable e){
            e.printStackTrace();
        }
        try{
            manager.invoke("onResume");
        }catch (Throwable e){
            e.printStackTrace();
        }

	}

	public void onStart2()
	{
        try{
            SsjjFNSDK.getInstance().onStart();
        }catch (Throwable e){
            e.printStackTrace();
        }
        try{
            manager.invoke("onStart");
        }catch (Throwable e){
            e.printStackTrace();
        }

	}

	public void onRestart2()
	{
        try{
            SsjjFNSDK.getInstance().onRestart();
        }catch (Throwable e){
            e.printStackTrace();
        }
        try{
            manager.invoke("onRestart");
        }catch (Throwable e){
            e.printStackTrace();
        }

	}

	public void onPause2()
	{

        try{
            SsjjFNSDK.getInstance().onPause();
        }catch (Throwable e){
            e.printStackTrace();
        }
        try{
            manager.invoke("onPause");
        }catch (Throwable e){
            e.printStackTrace();
        }

	}

	public void onStop2()
	{
        try{
            SsjjFNSDK.getInstance().onStop();
        }catch (Throwable e){
            e.printStackTrace();
        }
        try{
            manager.invoke("onStop");
        }catch (Throwable e){
            e.printStackTrace();
        }

	}

	public void onDestroy2()
	{
        try{
            SsjjFNSDK.getInstance().onDestroy();
        }catch (Throwable e){
            e.printStackTrace();
        }

        try{
            manager.invoke("onDestroy");
        }catch (Throwable e){
            e.printStackTrace();
        }

	}
}
