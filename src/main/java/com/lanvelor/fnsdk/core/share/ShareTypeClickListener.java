/*
 * Reads the share type from the tapped view's tag. If the listener's checkShare passes, it closes
 * the dialog before reporting the type. Otherwise it records a not-installed stat when a share
 * item is set.
 */
package com.lanvelor.fnsdk.core.share;

import android.view.View;

class ShareTypeClickListener implements View.OnClickListener{
	final ShareDialog.ShareListAdapter owner;

	ShareTypeClickListener(ShareDialog.ShareListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		String type = (String) v.getTag();

		if(owner.listener.checkShare(type)){
			owner.shareDialog.dismissDialog();
			owner.listener.onClick(type);
		}else{
			if(owner.shareDialog.shareItem != null)
				ShareStat.getInstance().shareStat(owner.context, owner.shareDialog.shareItem, ShareStat.STATUS_SHARE_OUT_CANCEL_NOT_INSTALL_APP);
		}
	}
}
