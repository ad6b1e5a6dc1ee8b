/*
 * Shared click handler for PopView's controls. The back button and title bar toggle between
 * expanded and collapsed, the done view asks for a share, and the effect button flips text mode,
 * relabels itself and reports the new mode.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.view.View;

class PopViewClickListener implements View.OnClickListener {
	final PopView popView;

	PopViewClickListener(PopView popView) {
		this.popView = popView;
	}

	@Override
	public void onClick(View v) {
		if (v == popView.backButton || v == popView.titleBar) {
			if (popView.expanded) {
				popView.collapse();
				popView.expanded = false;
			} else {
				popView.expand();
				popView.expanded = true;
			}
		} else if (v == popView.doneView) {
			if (popView.mPopListener != null) {
				popView.mPopListener.onShare();
			}
		} else if (v == popView.cancelEffectView) {
			if (popView.mPopListener != null) {
				// Text mode only flips while a pop listener exists, so the label never changes
				// without the listener being told.
				if (popView.textMode) {
					popView.textMode = false;
					popView.cancelEffectView.setText("显示文字效果");
				} else {
					popView.textMode = true;
					popView.cancelEffectView.setText("取消文字效果");
				}
				popView.mPopListener.isShowText(popView.textMode);
			}
		}
	}
}
