/*
 * Base class for the Unity API bridges. Each instance owns one FNUnityInvoker that holds the Unity
 * callback target, and every FNUnityBack made by createUnityBack shares it. So setCallbackDefault
 * redirects results for all of them, including ones already created. It also converts lists into
 * JSON for synchronous return values.
 */
package com.lanvelor.fnsdk.unity.core;

import com.lanvelor.fnsdk.lib.core.FNEntity;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

import java.util.List;

import org.json.JSONArray;

public abstract class FNUnityApi {
	private FNUnityInvoker invoker = new FNUnityInvoker();

	/**
	 * Returns true whatever setCallback decides; a blank name leaves the previous target in place.
	 */
	public final boolean setCallbackDefault(String methodName, String gameObjectName) {
		invoker.setCallback(methodName, gameObjectName);
		return true;
	}
	
	protected FNUnityBack createUnityBack(String apiName, FNParam param) {
		FNUnityBack unityBack = new FNUnityBack(apiName, param);
		unityBack.setInvoker(invoker);
		return unityBack;
	}
	
	/** 是否支持该api名字 */
	public abstract boolean isSupport(String apiName);

	/** 执行调用。返回值为同步返回的值，如果返回null或空字符串，则使用FNBack异步 */
	public abstract String invoke(String api, String param);
	
	protected Object onPutObjectToJSONArray(Object o) {
		return o instanceof FNEntity ? ((FNEntity)o).toJsonObject() : o;
	}
	
	/**
	 * Null gives null and an empty list gives an empty array. Null elements are skipped, nested
	 * lists recurse, and other elements go through onPutObjectToJSONArray. For example, [a, null,
	 * [b]] becomes [a, [b]].
	 */
	protected JSONArray listToJSONArray(List l) {
		if (l == null) {
			return null;
		}
		
		if (l.size() == 0) {
			return new JSONArray();
		}
		
		JSONArray jsonList = new JSONArray();
		for (Object o : l) {
			if (o == null) {
				continue;
			}
			
			if (o instanceof List) {
				jsonList.put(listToJSONArray((List)o));
			} else {
				jsonList.put(onPutObjectToJSONArray(o));
			}
		}
		
		return jsonList;
	}
	
	protected String listToJSONArrayString(List l) {
		JSONArray a = listToJSONArray(l);
		if (a == null) {
			return null;
		}
		
		return a.toString();
	}
}
