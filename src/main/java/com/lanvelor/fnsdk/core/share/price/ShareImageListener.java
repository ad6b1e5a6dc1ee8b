/*
 * Runs after the resources have been fetched. On success it chooses an output path and hands the
 * action data and params to MergeUtil.processImageAsync, whose result returns through a
 * ProcessResultListener bound to the same path. On failure it logs and sends code 1 with the
 * download message appended.
 */
package com.lanvelor.fnsdk.core.share.price;

import android.content.Context;
import android.os.Environment;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.share.process.ActionData;
import com.lanvelor.fnsdk.core.share.process.MergeUtil;

class ShareImageListener implements SsjjFNListener {
	private final Context context;
	private final ActionData data;
	private final SsjjFNParams params;
	private final SsjjFNListener listener;
	final SharePriceManager manager;

	ShareImageListener(SharePriceManager manager, SsjjFNParams p, ActionData data, Context context, SsjjFNListener cb) {
		this.manager = manager;
		this.params = p;
		this.data = data;
		this.context = context;
		listener = cb;
	}

	@Override
	public void onCallback(int code, String msg, SsjjFNParams info) {
		if (code == 0) {
			String path = params.get("savePath");
			// The path comes from the caller's own params, so a caller-supplied savePath takes
			// priority over the default.
			if (!manager.isNotEmpty(path)) {
				// With no savePath given, the file goes into game_share on external storage and is
				// named from the game id and the action, for example p<gid>_<action>.jpg.
				path = Environment.getExternalStorageDirectory() + "/game_share/p" + FNInfo.getFNGid() + "_" + data.action + ".jpg";
			}

			MergeUtil.processImageAsync(context, path, data, params, new ProcessResultListener(this, listener, path));
		} else {
			String mst = "下载资源失败 " + msg;
			LogUtil.e(mst);
			if (listener != null) {
				listener.onCallback(1, mst, null);
			}
		}
	}
}
