/*
 * Opens or hides core SDK screens (float bar, forum, game center, user center) using the request's
 * activity. Each method replies SUCC right after the SDK call returns, whatever the SDK did.
 */
package com.lanvelor.fnsdk.lib.impl;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.lib.core.ApiClass;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

/**
 * All five methods follow the same pattern and never report failure; any error would have to come
 * from the SDK call throwing.
 */
public class UiApi extends ApiClass
{
	public void hideFloatBar(FNParam params, FNBack callback)
	{
		Activity activity = FNSDK.getActivity(params);
		SsjjFNSDK.getInstance().hideFloatBar(activity);

		if (callback != null)
		{
			callback.onBack(FNCode.SUCC, "succ", params);
		}
	}

	public void showBBS(FNParam params, FNBack callback)
	{
		Activity activity = FNSDK.getActivity(params);
		SsjjFNSDK.getInstance().showBBS(activity);

		if (callback != null)
		{
			callback.onBack(FNCode.SUCC, "succ", params);
		}
	}

	public void showFloatBar(FNParam params, FNBack callback)
	{
		Activity activity = FNSDK.getActivity(params);
		SsjjFNSDK.getInstance().showFloatBar(activity);

		if (callback != null)
		{
			callback.onBack(FNCode.SUCC, "succ", params);
		}
	}

	public void showGameCenter(FNParam params, FNBack callback)
	{
		Activity activity = FNSDK.getActivity(params);
		SsjjFNSDK.getInstance().showGameCenter(activity);

		if (callback != null)
		{
			callback.onBack(FNCode.SUCC, "succ", params);
		}
	}

	public void showUserCenter(FNParam params, FNBack callback)
	{
		Activity activity = FNSDK.getActivity(params);
		SsjjFNSDK.getInstance().showUserCenter(activity);

		if (callback != null)
		{
			callback.onBack(FNCode.SUCC, "succ", params);
		}
	}
}
