/*
 * Calls the page listener's onBack only when the clicked view is the share page's back button and
 * a listener is set.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.view.View;

class SharePageBackClickListener implements View.OnClickListener {

	final SharePageView sharePageView;

	SharePageBackClickListener(SharePageView sharePageView) {
		this.sharePageView = sharePageView;
	}

	@Override
	public void onClick(View v) {
		if (v == sharePageView.backButton) {
			if (sharePageView.listener != null) {
				sharePageView.listener.onBack();
			}
		}
	}
}
