/*
 * Sends a tip button click to the matching handler by comparing the clicked view with each button.
 */
package com.lanvelor.fnsdk.core.update;

import android.view.View;

class TipButtonClickListener implements View.OnClickListener {
	final FNDialogTip tip;

	TipButtonClickListener(FNDialogTip tip) {
		this.tip = tip;
	}

	@Override
	public void onClick(View v) {
		if (v == this.tip.tipView.leftButton) {
			this.tip.onLeftButtonClick();
			return;
		}
		if (v == this.tip.tipView.rightButton) {
			this.tip.onRightButtonClick();
			return;
		}
		// A view that matches none of the three buttons is ignored.
		if (v == this.tip.tipView.singleButton) {
			this.tip.onSingleButtonClick();
			return;
		}
	}
}
