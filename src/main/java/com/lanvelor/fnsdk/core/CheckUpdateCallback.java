/*
 * Routes the result of an update check to an SsjjFNUpdateListener. When an update is available, it
 * opens the version-2 update dialog with the check's parameters. A check with no update, or a
 * failed check, calls one listener method after logging. Codes other than these three are ignored.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;

import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;

class CheckUpdateCallback implements SsjjFNListener
{

	private final SsjjFNUpdateListener listener;
	private final Context context;

	CheckUpdateCallback(Context context, SsjjFNUpdateListener listener)
	{
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onCallback(int code, String msg, SsjjFNParams data)
	{
		LogUtil.i("UpdateInfo: \n" + data);
		
		// data must be non-null, because it is read before the code is examined.
		boolean isForceUpdate = "1".equalsIgnoreCase(data.get("force"));

		if (code == FNUpdateManager.CODE_CHECK_HAS_UPDATE)
		{
			SsjjFNUpdateManagerV2.showUpdateDialog2(context, data, listener);
		}
		else if (code == FNUpdateManager.CODE_CHECK_NO_UPDATE)
		{// 没有新版本
			LogUtil.i("cb onNotNewVersion() " + msg);
			listener.onNotNewVersion();
		}
		else if (code == FNUpdateManager.CODE_CHECK_UPDATE_FAILED)
		{ // 获取服务器是否存在新版本失败
			LogUtil.i("cb onCheckVersionFailure() " + msg);
			listener.onCheckVersionFailure();
		}
	}

}
