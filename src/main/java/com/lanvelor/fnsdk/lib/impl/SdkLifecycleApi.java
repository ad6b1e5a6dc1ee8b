/*
 * Drives the core SDK's lifecycle calls (init, version check, exit and exit dialog), wrapping each
 * FNBack in a listener adapter. It keeps the last init outcome in package fields, so a state
 * callback registered with setCallbackInitState gets the result whether it registers before or
 * after init completes. If it registers before, InitCallback posts to it. If after, an
 * InitStateTask replays the stored state.
 */
package com.lanvelor.fnsdk.lib.impl;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.lib.core.ApiClass;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

public class SdkLifecycleApi extends ApiClass {
	/**
	 * -99 means init has not finished or was restarted; InitCallback sets -1 on failure and 1 on
	 * success.
	 */
	int initState = -99;
	FNBack callback = null;
	String initMessage = "not init";
	FNParam initParam = null;

	/**
	 * For each listed function the core SDK reports as unsupported, support is removed from the
	 * dispatcher's manager. Only functions in this list can be withdrawn this way.
	 */
	protected static void removeUnsupportedFuncs() {
		String[] funcs = { SsjjFNTag.FUNC_switchUser,
				SsjjFNTag.FUNC_logout,
				SsjjFNTag.FUNC_showBBS,
				SsjjFNTag.FUNC_showFloatBar,
				SsjjFNTag.FUNC_hideFloatBar,
				SsjjFNTag.FUNC_showGameCenter,
				SsjjFNTag.FUNC_showUserCenter,
				SsjjFNTag.FUNC_showPlatformExitDialog };

		for (String f : funcs) {
			if (!SsjjFNSDK.getInstance().isSurportFunc(f)) {
				ApiDispatcher.getInstance().getManager().removeSupport(f);
			}
		}
	}

	public void checkAndUpdateVersion(FNParam param, FNBack callback) {
		Activity activity = FNSDK.getActivity(param);
		SsjjFNSDK.getInstance().checkAndUpdateVersion(activity, new UpdateCallback(this, callback));
	}

	public void init(FNParam param, FNBack callback) {
		// Resetting to the pending state makes a re-init hide the previous outcome from
		// setCallbackInitState until the new result arrives.
		initState = -99;
		initMessage = "not init";
		this.initParam = param;

		Activity activity = FNSDK.getActivity(param);

		SsjjFNSDK.getInstance().init(activity, new InitCallback(this, callback, param));
	}

	public void release(FNParam param, FNBack callback) {
		SsjjFNSDK.getInstance().exit(new ExitCallback(this, callback));
	}

	public void setCallbackInitState(FNParam param, FNBack callback) {
		this.callback = callback;

		// While the state is still -99 nothing is posted; InitCallback reaches the stored callback
		// instead when init finishes.
		if (callback != null && initState != -99) {
			FNSDK.post(new InitStateTask(this, callback), 100L);
		}
	}

	public void showExitDialog(FNParam param, FNBack callback) {
		if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog)) {
			SsjjFNSDK.getInstance().showPlatformExitDialog(new ExitDialogCallback(this, callback));
		} else {
			if (callback != null) {
				// Code 2 tells the caller to show its own exit dialog, because the platform dialog
				// is not supported.
				callback.onBack(2, "show custom exit dialog", null);
			}
		}
	}
}
