/*
 * Answers device, platform, storage and toast requests. Each method builds its result in an
 * FNParam, reports it through the optional callback with SUCC, and returns the result as JSON or a
 * plain string. The storage root is worked out once and kept in a field. Toasts are passed to
 * ToastTask to run on the UI thread.
 */
package com.lanvelor.fnsdk.lib.impl;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.lib.core.ApiClass;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.io.File;

public class DeviceApi extends ApiClass
{
	/**
	 * Cached path: null until the first getStorageRoot call, then reused for the life of this
	 * instance.
	 */
	private String storageRoot = null;

	/**
	 * Values that come from a Context are taken from the request's context, so params decide which
	 * app context is asked.
	 */
	public String getDeviceInfo(FNParam params, FNBack callback)
	{
		FNParam result = new FNParam();
		result.put("deviceId", FNInfo.getDeviceId(FNSDK.getContext(params)));
		result.put("deviceName", FNInfo.getDeviceName());
		result.put("deviceType", FNInfo.getDeviceType());
		result.put("networkName", FNInfo.getNetworkName(FNSDK.getContext(params)));
		result.put("operatorName", SsjjFNLogManager.getInstance().getMno());
		result.put("appVersion", SsjjFNLogManager.getInstance().getAppVersion());
		result.put("sdkVersion", "3.1.6.6");
		// A null release string is replaced with "", so the key is always present.
		result.put("osVersion", Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "");
		Context context = FNSDK.getContext(params);
		result.put("packageName", context != null ? context.getPackageName() : "");
		if (callback != null)
		{
			callback.onBack(FNCode.SUCC, "succ", result);
		}

		return result.toJson();
	}

	public String getPlatformInfo(FNParam params, FNBack callback)
	{
		FNParam result = new FNParam();
		result.put("fngid", FNInfo.getFNGid());
		result.put("fnpid", FNInfo.getFNPid());
		result.put("fnpidraw", FNInfo.getRawFNPid());
		result.put("fnptag", FNInfo.getFNPTag());
		result.put("fnptagraw", FNInfo.getRawFNPTag());
		result.put("channelFN", FNInfo.getFNChannel());
		result.put("channelSY", FNInfo.getSYChannel());
		if (callback != null)
		{
			callback.onBack(FNCode.SUCC, "succ", result);
		}

		return result.toJson();
	}

	public String getStorageRoot(FNParam params, FNBack callback)
	{
		// The existence check runs only once; if the external directory later appears or
		// disappears, the cached value is not updated.
		if (storageRoot == null)
		{
			storageRoot = Environment.getExternalStorageDirectory().toString();
			File file = new File(storageRoot);
			if (!file.exists())
			{
				storageRoot = Environment.getDataDirectory().toString();
			}
		}
		if (callback != null)
		{
			FNParam result = new FNParam();
			result.putResult(storageRoot);
			callback.onBack(FNCode.SUCC, "succ", result);
		}

		return storageRoot;
	}

	/**
	 * A null request fails at once with a null result and nothing is shown. Otherwise SUCC is
	 * reported after the task is handed to FNSDK.runOnUiThread; no result from the toast itself is
	 * awaited.
	 */
	public void toast(FNParam params, FNBack callback)
	{
		if (params == null)
		{
			if (callback != null)
			{
				callback.onBack(FNCode.FAIL, "param is null", null);
			}
			return;
		}

		FNSDK.runOnUiThread(new ToastTask(this, params));

		if (callback != null)
		{
			callback.onBack(FNCode.SUCC, "succ", params);
		}
	}
}
