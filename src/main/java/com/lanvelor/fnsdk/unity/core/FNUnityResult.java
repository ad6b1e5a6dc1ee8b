/*
 * Result envelope for Unity with a code, a message and data; because it is an FNParam, it also
 * holds the extra keys that FNUnityBack puts on it.
 */
package com.lanvelor.fnsdk.unity.core;

import com.lanvelor.fnsdk.lib.sdk.FNParam;

public class FNUnityResult extends FNParam {
	public int code;
	public String msg;
	public FNParam data;
	
	public FNUnityResult() {
		
	}
	
	public FNUnityResult(int code, String msg, FNParam data) {
		this.code = code;
		this.msg = msg;
		this.data = data;
	}

	public FNUnityResult(String json) {
		fromJson(json);
	}
}
