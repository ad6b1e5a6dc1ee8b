/*
 * Wraps the caller's listener so each share outcome is first recorded in ShareStat and then
 * forwarded unchanged: cancel maps to STATUS_SHARE_OUT_CANCEL, failure to STATUS_FAIL with its
 * text as err_msg, success to STATUS_SUCC; a null caller listener only skips forwarding.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

class ShareResultListener implements FNShareListener {
	final ShareItemThread parent;
	private final Activity activity;
	private final FNShareListener listener;

	ShareResultListener(ShareItemThread parent, Activity activity, FNShareListener listener) {
		this.parent = parent;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onCancel(final FNShareItem item) {
		ShareStat.getInstance().shareStat(activity, item, ShareStat.STATUS_SHARE_OUT_CANCEL);
		if(listener!=null) listener.onCancel(item);
	}

	@Override
	public void onFail(final FNShareItem item, final String tips) {
		ShareStat.getInstance().shareStat(activity, item, ShareStat.STATUS_FAIL, tips);
		if(listener!=null) listener.onFail(item, tips);
	}

	@Override
	public void onSucceed(final FNShareItem item) {
		ShareStat.getInstance().shareStat(activity, item, ShareStat.STATUS_SUCC);
		if(listener!=null) listener.onSucceed(item);
	}
}
