/*
 * Per-frame update for PopView's hide animation: it moves the view to the animated Y offset,
 * reports the resulting Y to the pop listener, and shows the up bitmap on the back button on the
 * frame whose value equals tempResultValue.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.animation.ValueAnimator;

class PopHideAnimListener implements ValueAnimator.AnimatorUpdateListener {

	final PopView popView;
	/**
	 * Translation value that marks the hide animation's end frame; it is compared against each
	 * animated float exactly.
	 */
	private final int tempResultValue;

	PopHideAnimListener(PopView popView, int tempResultValue) {
		this.popView = popView;
		this.tempResultValue = tempResultValue;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float values = (Float) animation.getAnimatedValue();
		popView.setTranslationY(values);// 给对应高度的控件设值，完成动画
		if (popView.mPopListener != null) {
			popView.mPopListener.onHide(popView.getY());
		}
		if (values == tempResultValue) {
			popView.backButton.setImageBitmap(popView.upBitmap);
		}
	}

}
