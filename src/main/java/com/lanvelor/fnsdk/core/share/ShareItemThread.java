/*
 * Validates an item, then shares it either to every supported target or to one named target.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;

class ShareItemThread extends Thread {
	final FNShare share;
	private final FNShareItem item;
	private final FNShareListener listener;
	private final String shareTarget;
	private final Activity activity;
	
	ShareItemThread(FNShare share, FNShareItem item, FNShareListener listener, String shareTarget,Activity activity) {
		this.share = share;
		this.item = item;
		this.listener = listener;
		this.shareTarget = shareTarget;
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// A null item or blank shareType ends the run with a log line and an onFail call, and
		// records no stat.
		if(item == null){
			LogUtil.i("share fail: item is null");
			if(listener!=null) listener.onFail(item, "share fail: item is null");
			return;
		}
		
		if(item.shareType == null || item.shareType.trim().length() == 0){
			LogUtil.i("share fail: shareType is not set");
			if(listener!=null) listener.onFail(item, "share fail: shareType is not set");
			return;
		}
		
		// "all" in any letter case goes through FNShare.share with the supported list; any other
		// target is stored on the item, logged as STATUS_SHARE_OUT, and sent with a
		// ShareResultListener that records the outcome.
		if ("all".equalsIgnoreCase(this.shareTarget)) {
			LogUtil.i("share -> " + shareTarget);
			share.share(activity, share.getSurportList(), item, listener);
			return;
		} else {
			item.shareTo = shareTarget;
			ShareStat.getInstance().shareStat(activity, item, ShareStat.STATUS_SHARE_OUT);
			share.doShare(activity, shareTarget, item, new ShareResultListener(this, activity, listener));
		}
	}
}
