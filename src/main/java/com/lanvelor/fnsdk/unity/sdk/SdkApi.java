/*
 * Forwards named Unity calls to FNSDK, builds a Unity callback for each call and turns results
 * into strings; init chains the caller's callback with a Unity callback named init.
 */
package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.fnsdk.lib.core.FNEntity;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.unity.core.FNUnityApi;
import com.lanvelor.fnsdk.unity.core.FNUnityBack;

import java.util.List;

final class SdkApi extends FNUnityApi {
	private static SdkApi instance = new SdkApi();

	private SdkApi() {
	}

	protected static SdkApi getInstance() {
		return instance;
	}

	private String resultToString(final Object result) {
		if (result == null)
			return null;
		else if (result instanceof List)
			return listToJSONArrayString((List) result);
		else if (result instanceof FNEntity)
			return ((FNEntity) result).toJson();

		return result.toString();
	}

	// 初始化SDK
	public void init(FNParam param, FNBack callback) {
		final FNUnityBack back = createUnityBack("init", param);
		// The caller's callback, which may be null, runs first through ChainedBack, and the Unity
		// callback runs second.
		FNSDK.init(param, new ChainedBack(this, callback, back));
	}

	// 泛调用API
	@Override
	public String invoke(String name, String paramString) {

		if (name == null || name.isEmpty())
			return null;
		FNParam param = new FNParam(paramString);
		// Unlike CustomApi, an activity or context object that is already set also triggers
		// replacement with the current FNSDK activity.
		if(param.get("activity") != null || param.getObj("activity") != null) {
			param.putObj("activity", FNSDK.getActivity());
		}
		if(param.get("context") != null || param.getObj("context") != null) {
			param.putObj("context", FNSDK.getActivity());
		}
		FNUnityBack callback = createUnityBack(name, param);
		
		boolean keep = param.get("_keep_", false);
		// Names starting with setcallback in any case keep their callback as if _keep_ were true.
		if(name.toLowerCase().startsWith("setcallback"))
			keep = true;
		if(keep)
			callback.setKeep(true);
		
		final Object result = FNSDK.invoke(name, param, callback);

		return resultToString(result);
	}

	@Override
	public boolean isSupport(String name) {
		return FNSDK.isSupport(name);
	}
}
