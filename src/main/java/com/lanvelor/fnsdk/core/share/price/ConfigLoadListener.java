/*
 * Continues the share-price flow once the configuration request answers. On success it starts
 * building the share image from the caller's parameters, and hands the configuration response's
 * parameters to DownloadCallback. On failure it reports code 1 with empty parameters.
 */
package com.lanvelor.fnsdk.core.share.price;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

//获取配置的回调
class ConfigLoadListener implements SsjjFNListener {
	private final SsjjFNParams params;
	private final Context context;
	private final SsjjFNListener listener;
	final SharePriceManager manager;
	ConfigLoadListener(SharePriceManager manager, SsjjFNParams param, Context ctx, SsjjFNListener listener) {
		this.manager = manager;
		this.params = param;
		this.context = ctx;
		this.listener = listener;
	}
	@Override
	public void onCallback(int resultCode, String msg, SsjjFNParams param) {
		if (resultCode == 0) {
			// 本地生成图片
			SsjjFNParams copy = new SsjjFNParams();
			// Identity and callback fields are dropped; e.g. {uid:1, action:a, title:x} becomes
			// {action:a, title:x}.
			for (String key : params.keys()) {
				if (key.equals("uid") || key.equals("roleId") || key.equals("roleName")
						|| key.equals("roleLevel") || key.equals("serverId") || key.equals("serverName")
						|| key.equals("callbackInfo")) {
					continue;
				}
				copy.add(key, params.get(key));
			}
			manager.createShareImage(context, copy, new DownloadCallback(this, param, listener));
		} else if (listener != null) {
			listener.onCallback(1, "加载配置失败", new SsjjFNParams()); 
		}
	}
}
