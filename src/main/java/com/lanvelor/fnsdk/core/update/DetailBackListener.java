/*
 * Turns a click on the detail view's title into a call to ViewUpdateDetail.onBackClick.
 */
package com.lanvelor.fnsdk.core.update;

import android.view.View;

class DetailBackListener implements View.OnClickListener {
	final ViewUpdateDetail detail;

	DetailBackListener(ViewUpdateDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		this.detail.onBackClick();
	}
}
