/*
 * Adapts single-target share results from FNShare to the FNBack codes CANCEL, FAIL and SUCC. Each
 * payload is a new FNParam filled from the shared item's JSON, or left empty when the item is
 * null.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

class ShareCallback implements FNShareListener {
	private final FNBack callback;

	ShareCallback(ShareApi owner, FNBack callback) {
		this.callback = callback;
	}

	@Override
	public void onCancel(FNShareItem item) {
		if (callback != null) {
			FNParam data = new FNParam();

			if (item != null) {
				data.fromJson(item.toJson());
			}

			callback.onBack(FNCode.CANCEL, "分享取消", data);
		}
	}

	@Override
	public void onFail(FNShareItem item, String error) {
		if (callback != null) {
			FNParam data = new FNParam();

			if (item != null) {
				data.fromJson(item.toJson());
			}

			// The error text from the share layer is not passed on; the caller gets a fixed
			// failure message and the item data.
			callback.onBack(FNCode.FAIL, "分享失败", data);
		}
	}

	@Override
	public void onSucceed(FNShareItem item) {
		if (callback != null) {
			FNParam data = new FNParam();

			if (item != null) {
				data.fromJson(item.toJson());
			}

			callback.onBack(FNCode.SUCC, "分享成功", data);
		}
	}
}
