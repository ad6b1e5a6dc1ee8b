/*
 * Static entry points that cast the given Context to Activity and forward update dialogs and
 * checks to FNUpdateManager's singleton, wrapping the listener in UpdateStateCallback or
 * CheckUpdateCallback.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;

public class SsjjFNUpdateManagerV2 {
	static void showUpdateDialog2(final Context context, SsjjFNParams params, final SsjjFNUpdateListener listener) {
		FNUpdateManager.getInstance().showUpdateDialog((Activity)context, params, new UpdateStateCallback(listener));

	}
	
	public static void checkUpdateInfo(Context context, String appid, String appKey, final SsjjFNUpdateListener listener){
		FNUpdateManager.getInstance().getUpdateInfo((Activity)context, new CheckUpdateCallback(context, listener));
	}

}
