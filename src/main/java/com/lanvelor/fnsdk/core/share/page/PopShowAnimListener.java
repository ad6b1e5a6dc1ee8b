/*
 * Per-frame update for PopView's show animation: it sets the translation, reports the Y through
 * onShow, and shows the down bitmap on the back button once the translation reaches zero.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.animation.ValueAnimator;

class PopShowAnimListener implements ValueAnimator.AnimatorUpdateListener {

	final PopView popView;

	PopShowAnimListener(PopView v) {
		popView = v;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float values = (Float) animation.getAnimatedValue();
		popView.setTranslationY(values);// 给对应高度的控件设值，完成动画
		if (popView.mPopListener != null) {
			popView.mPopListener.onShow(popView.getY());
		}
		if (values == 0) {
			popView.backButton.setImageBitmap(popView.downBitmap);
		}
	}

}
