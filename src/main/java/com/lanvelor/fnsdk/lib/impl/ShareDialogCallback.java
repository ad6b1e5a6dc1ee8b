/*
 * Forwards share chooser dialog events to the caller's FNBack with numeric codes: 2 when the
 * dialog shows, 3 when it fails to show, 4 when it is cancelled and 5 when a target is clicked.
 * Each payload is filled from the item's JSON, or left empty when the item is null.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.core.share.FNShareDialogListener;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

class ShareDialogCallback implements FNShareDialogListener {
	private final FNBack callback;

	ShareDialogCallback(ShareApi owner, FNBack callback) {
		this.callback = callback;
	}

	@Override
	public void onCancel(FNShareItem item) {
		if (callback != null) {
			FNParam data = new FNParam();

			if (item != null) {
				data.fromJson(item.toJson());
			}

			callback.onBack(4, "cancel share dialog", data);
		}
	}

	@Override
	public void onClickShareTo(String shareTo, FNShareItem item) {
		if (callback != null) {
			FNParam data = new FNParam();

			if (item != null) {
				data.fromJson(item.toJson());
			}

			// The clicked target is written after the item copy, so it is the last value put under
			// "shareTo".
			data.put("shareTo", shareTo);
			callback.onBack(5, "click " + shareTo, data);
		}
	}

	@Override
	public void onShowFail(FNShareItem item, String error) {
		if (callback != null) {
			FNParam data = new FNParam();

			if (item != null) {
				data.fromJson(item.toJson());
			}

			// Unlike the share result callbacks, this one appends the error text to the message.
			callback.onBack(3, "show dialog fail " + error, data);
		}
	}

	@Override
	public void onShowSucc(FNShareItem item) {
		if (callback != null) {
			FNParam data = new FNParam();

			if (item != null) {
				data.fromJson(item.toJson());
			}

			callback.onBack(2, "show dialog succ", data);
		}
	}
}
