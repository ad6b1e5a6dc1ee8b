/*
 * Answers the share picker's queries through the FNShare singleton and turns the user's choice
 * into a stat event, listener calls and, for a real target, an FNShare.share call.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.List;

class ShareDialogCallback implements ShareDialog.ShareDialogListener {
	final ShareDialogThread parent;
	private final FNShareItem item;
	private final FNShareDialogListener dialogListener;
	private final FNShareListener listener;
	private final List shareToList;
	private final Activity activity;

	ShareDialogCallback(ShareDialogThread parent, FNShareItem item, FNShareDialogListener dialogListener, FNShareListener listener, List shareToList, Activity activity) {
		this.parent = parent;
		this.item = item;
		this.dialogListener = dialogListener;
		this.listener = listener;
		this.shareToList = shareToList;
		this.activity = activity;
	}

	@Override
	public Bitmap onGetIcon(String shareTo) {
		return FNShare.getInstance().getIcon(shareTo);
	}

	@Override
	public String onGetName(String shareTo) {
		return FNShare.getInstance().getName(shareTo);
	}

	@Override
	public boolean checkShare(String shareTo) {
		return FNShare.getInstance().checkShare(shareTo);
	}

	@Override
	public void onCancel() {
		// Cancel is logged as STATUS_SHARE_LIST_BACK and reported to one listener only, the dialog
		// listener when it is set.
		ShareStat.getInstance().shareStat(activity, item, ShareStat.STATUS_SHARE_LIST_BACK);
		if(dialogListener!=null){
			dialogListener.onCancel(item);
		}else if(listener!=null){
			listener.onCancel(item);
		}
	}

	@Override
	public void onClick(String shareTo) {
		// Appending "" stores a null target as the text "null", so the dialog listener always
		// receives a string.
		item.shareTo = shareTo + "";

		if(dialogListener!=null){
			dialogListener.onClickShareTo(shareTo + "", item);
		}

		// A null target is reported to the plain listener as a failure instead of being shared.
		if(shareTo == null){
			if(listener!=null){
				String tips = ("参数shareToList "+(shareToList == null ? "为空" : "size 为 0"));
				listener.onFail(item, tips);
			}
		}else{
			FNShare.getInstance().share(activity, shareTo, item, listener);
		}
	}
}
