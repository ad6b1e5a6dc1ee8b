/*
 * Routes named calls from Unity to API classes registered in an ApiClassManager instead of to
 * FNSDK. init rebuilds that registry from its parameters and then runs an init call through it.
 * invoke turns a parameter string into an FNParam, builds a Unity callback, dispatches through
 * invokeIfSupported and converts any result to a string. Both public paths share the single
 * manager held by the singleton.
 */
package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.lib.core.ApiClassManager;
import com.lanvelor.fnsdk.lib.core.FNEntity;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.unity.core.FNUnityApi;
import com.lanvelor.fnsdk.unity.core.FNUnityBack;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class CustomApi extends FNUnityApi {

	private static CustomApi instance = new CustomApi();

	private final ApiClassManager apiClassManager = new ApiClassManager();

	private CustomApi() {
	}

	protected static CustomApi getInstance() {
		return instance;
	}

	/**
	 * An unsupported name reports FAIL to back, if there is one, and returns null; a supported
	 * name returns whatever the manager's invoke returns.
	 */
	private Object invokeIfSupported(String name, FNParam param, FNBack back) {
		if (LogUtil.isLog())
			LogUtil.i("FNCustom.invoke " + name + " " + param);
		boolean isSupport = false;
		Object result = null;
		if (apiClassManager.isSupport(name)) {
			result = apiClassManager.invoke(name, param, back);
			isSupport = true;
		}
		if (!isSupport && back != null) {
			back.onBack(FNCode.FAIL, "FNCustom不支持: " + name, param);
		}

		return result;
	}

	/**
	 * null stays null, a List becomes a JSON array string, an FNEntity becomes its own JSON, and
	 * anything else uses toString.
	 */
	private String resultToString(final Object result) {
		if (result == null)
			return null;
		else if (result instanceof List)
			return listToJSONArrayString((List) result);
		else if (result instanceof FNEntity)
			return ((FNEntity) result).toJson();

		return result.toString();
	}

	public void init(FNParam param, FNBack callback) {
		if (LogUtil.isLog())
			LogUtil.i("FNCustom.invoke init " + param);
		apiClassManager.reset();
		if (param != null) {
			Set<Map.Entry<String, String>> entrys = param.map().entrySet();
			if (entrys != null) {
				for (Map.Entry<String, String> entry : entrys) {
					// Keys match by prefix in any case, so both ApiClass1 and apiclass_pay
					// register their values.
					if (entry.getKey().toLowerCase(Locale.ROOT).startsWith("apiclass")) {
						apiClassManager.add(entry.getValue());
					}
				}
			}
		}
		// EmptyInitCallback swallows the FAIL an unsupported init would report, and the caller
		// below gets SUCC whether or not any class handled init.
		invokeIfSupported("init", param, new EmptyInitCallback(this));
		if (callback != null)
			callback.onBack(FNCode.SUCC, "succ", param);
	}

	@Override
	public String invoke(String name, String paramString) {
		if (name == null || name.isEmpty())
			return null;
		FNParam param = new FNParam(paramString);
		// Only the presence of an activity or context string is checked; that entry is replaced
		// with the current FNSDK activity.
		if(param.get("activity") != null) {
			param.putObj("activity", FNSDK.getActivity());
		}
		if(param.get("context") != null) {
			param.putObj("context", FNSDK.getActivity());
		}
		FNUnityBack callback = createUnityBack(name, param);
		
		// Keep is on if _keep_ is true or the name starts with setcallback in any case, e.g.
		// setCallbackLogin.
		boolean keep = param.get("_keep_", false);
		if(name.toLowerCase().startsWith("setcallback"))
			keep = true;
		if(keep)
			callback.setKeep(true);
		
		final Object result = invokeIfSupported(name, param, callback);

		return resultToString(result);
	}

	@Override
	public boolean isSupport(String name) {
		return apiClassManager.isSupport(name);
	}

}
