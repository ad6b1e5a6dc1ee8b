/*
 * Wraps the core SDK's account operations: login, logout, switching user and setting OAuth data.
 * Most of them call the SDK with the request's activity and reply at once. The real login outcome
 * reaches the game through the listener that setCallbackLoginState installs.
 */
package com.lanvelor.fnsdk.lib.impl;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.lib.core.ApiClass;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

public class LoginApi extends ApiClass
{
	/**
	 * SUCC here only means the login call was made; the login result arrives later through the
	 * UserListener.
	 */
	public void login(FNParam params, FNBack callback)
	{
		Activity activity = FNSDK.getActivity(params);
		SsjjFNSDK.getInstance().login(activity);

		if (callback != null)
		{
			callback.onBack(FNCode.SUCC, "succ", params);
		}
	}

	public void logout(FNParam params, FNBack callback)
	{
		Activity activity = FNSDK.getActivity(params);
		SsjjFNSDK.getInstance().logout(activity);

		// Support is checked after the call is made, and the check decides the reply: 1 with
		// "succ" or -1 with "not support".
		boolean s = SsjjFNSDK.getInstance().isSurportFunc("logout");
		if (callback != null)
		{
			callback.onBack(s ? 1 : -1, s ? "succ" : "not support", params);
		}
	}
	
	public void setCallbackLoginState(FNParam params, FNBack callback)
	{
		// A null callback clears the SDK's user listener; a non-null one is wrapped, which is the
		// only way UserListener gets built, so its callback is never null.
		if (callback == null)
		{
			SsjjFNSDK.getInstance().setUserListener(null);
		}
		else
		{
			SsjjFNSDK.getInstance().setUserListener(new UserListener(this, callback));
		}
	}

	public void setOauthData(FNParam params, FNBack callback)
	{
		Activity activity = FNSDK.getActivity(params);
		// Keys are tried in order "data", "oauthData", "oauth". If none is present, null is passed
		// to the SDK and SUCC is still reported.
		String oauthData = params.get("data");
		if (oauthData == null)
		{
			oauthData = params.get("oauthData");
		}
		if (oauthData == null)
		{
			oauthData = params.get("oauth");
		}

		SsjjFNSDK.getInstance().setOauthData(activity, oauthData);
		if (callback != null)
		{
			callback.onBack(FNCode.SUCC, "succ", params);
		}
	}

	public void switchUser(FNParam params, FNBack callback)
	{
		Activity activity = FNSDK.getActivity(params);
		SsjjFNSDK.getInstance().switchUser(activity);

		boolean s = SsjjFNSDK.getInstance().isSurportFunc("switchUser");
		if (callback != null)
		{
			callback.onBack(s ? 1 : -1, s ? "succ" : "not support", params);
		}
	}
}
