/*
 * Sends one SDK result to Unity. onBack wraps the code, message and data in an FNUnityResult, tags
 * it with the API name and the caller's callback id, and sends its JSON through the shared
 * invoker's current target. With no invoker or no target, the result is only logged.
 */
package com.lanvelor.fnsdk.unity.core;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

public class FNUnityBack implements FNBack {
	public final static String KEY_API = "_api_";
	public final static String KEY_ID = "_id_";
	public final static String KEY_KEEP = "_keep_";

	private String apiName;
	private String callbackId;
	private boolean keep;
	private FNUnityInvoker invoker = null;
	
	public FNUnityBack(String apiName, FNParam param) {
		this.apiName = apiName;
		if (param != null) {
			// The id that Unity placed under _id_ is echoed back so the game can match the reply
			// to its request; a null param leaves it null.
			callbackId = param.get(KEY_ID);
		}
	}
	
	public void setKeep(boolean keep) {
		this.keep = keep;
	}
	
	protected void setInvoker(FNUnityInvoker i) {
		invoker = i;
	}
	
	@Override
	public void onBack(int code, String msg, FNParam param) {
		if (param != null) {
			// A true _keep_ in the result data turns keep on for this object; a false value does
			// not clear it.
			boolean k = param.get(KEY_KEEP, false);
			if (k) {
				setKeep(true);
			}
		}
		
		FNUnityResult result = new FNUnityResult(code, msg, param);
		result.put(KEY_API, apiName);
		result.put(KEY_ID, callbackId);
		if (keep) {
			result.put(KEY_KEEP, ""+keep);
		}
		
		FNUnityInvoker.UnityBackHolder h = invoker == null ? null : invoker.getHolder();
		if (h != null) {
			String json = result.toJson();
			LogUtil.i("onBack to u3d: " + json);
			h.send(json);
		} else {
			LogUtil.i("onBack to u3d cancel, not found "+apiName);
		}
	}
}
