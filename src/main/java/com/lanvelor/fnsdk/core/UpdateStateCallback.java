/*
 * Turns download-state codes from FNUpdateManager into SsjjFNUpdateListener calls. The "force"
 * parameter, when it equals "1" in any case, selects the forced variants of start and cancel over
 * the normal ones. A failure goes to onException with the message, and a finish is only logged.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;

class UpdateStateCallback implements SsjjFNListener
{

	private final SsjjFNUpdateListener listener;

	UpdateStateCallback(SsjjFNUpdateListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onCallback(int code, String msg, SsjjFNParams data)
	{
		// data must be non-null, because it is read before the code is examined. A missing or
		// other "force" value counts as a normal update.
		boolean isForceUpdate = "1".equalsIgnoreCase(data.get("force"));

		// 下载监听回调
		if (code == FNUpdateManager.CODE_UPDATE_START)
		{//  开始下载
			if (isForceUpdate)
			{
				LogUtil.i("cb onForceUpdateLoading() " + msg);
				listener.onForceUpdateLoading();
			}
			else
			{
				LogUtil.i("cb onNormalUpdateLoading() " + msg);
				listener.onNormalUpdateLoading();
			}
		}
		else if (code == FNUpdateManager.CODE_UPDATE_CANCEL)
		{
			if (isForceUpdate)
			{
				LogUtil.i("cb onCancelForceUpdate() " + msg);
				listener.onCancelForceUpdate();
			}
			else
			{
				LogUtil.i("cb onCancelNormalUpdate() " + msg);
				listener.onCancelNormalUpdate();
			}
		}
		else if (code == FNUpdateManager.CODE_UPDATE_FAILED)
		{
			LogUtil.i("cb onException() " + msg);
			listener.onException(msg);
		}
		else if (code == FNUpdateManager.CODE_UPDATE_FINISH)
		{
			LogUtil.i("下载完成：" + msg);
		}
	}

}
