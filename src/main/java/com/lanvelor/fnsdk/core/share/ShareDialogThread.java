/*
 * Shows the share picker for a list of targets, or reports a failure when the list is null or
 * empty. On success it records STATUS_SHARE_LIST, stores the item in the ShareDialog singleton,
 * and passes a ShareDialogCallback carrying the same item, listeners and activity, then tells the
 * dialog listener that the picker was shown.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

import java.util.List;

class ShareDialogThread extends Thread {
	final FNShare share;
	private final List shareToList;
	private final FNShareDialogListener dialogListener;
	private final FNShareItem item;
	private final FNShareListener listener;
	private final Activity activity;

	ShareDialogThread(FNShare share, List shareToList, FNShareDialogListener dialogListener, FNShareItem item, FNShareListener listener, Activity activity) {
		this.share = share;
		this.shareToList = shareToList;
		this.dialogListener = dialogListener;
		this.item = item;
		this.listener = listener;
		this.activity = activity;
	}

	@Override
	public void run() {
		// The failure goes to one listener only, the dialog listener when set.
		if(shareToList == null || shareToList.size() == 0){
			String tips = "传入shareToList "+(shareToList == null ? "为null" : "size 为 0");
			if(dialogListener!=null){
				dialogListener.onShowFail(item, tips);
			}else if(listener != null){
				listener.onFail(item, tips);
			}
		}else{
			ShareStat.getInstance().shareStat(activity, item, ShareStat.STATUS_SHARE_LIST);
			ShareDialog.getInstance().setShareItem(item);
			ShareDialog.getInstance().showShareTo(activity, shareToList, new ShareDialogCallback(this, item, dialogListener, listener, shareToList, activity));
			if(dialogListener!=null) dialogListener.onShowSucc(item);
		}
	}
}
