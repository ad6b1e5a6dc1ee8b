/*
 * Ties the pop panel to the drag area. Text show and hide pass null to DragView's showText and
 * hideText, share sends the DragView's texts to the page listener, and every animation frame
 * rescales the drag view.
 */
package com.lanvelor.fnsdk.core.share.page;

class SharePagePopListener implements PopView.PopListener {

	final SharePageView sharePageView;

	SharePagePopListener(SharePageView sharePageView) {
		this.sharePageView = sharePageView;
	}

	@Override
	public void isShowText(boolean isShow) {
		if (isShow) {
			sharePageView.dragView.showText(null);
		} else {
			sharePageView.dragView.hideText(null);
		}
	}

	@Override
	public void onHide(float currY) {
		// Scale is the panel's Y over the height below the title, pivoting at the top centre of
		// the width recorded by SharePageWidthTask; e.g. height 1000, title 100 and Y 450 give
		// 0.5.
		float total = sharePageView.getHeight() - sharePageView.titleHeight;

		float scale = currY / total;
		sharePageView.dragView.setPivotX(sharePageView.startX / 2.0F);
		sharePageView.dragView.setPivotY(0);
		sharePageView.dragView.setScaleX(scale);
		sharePageView.dragView.setScaleY(scale);
	}

	@Override
	public void onShare() {
		if (sharePageView.listener != null) {
			sharePageView.listener.onShare(sharePageView.dragView.getShareTexts());
		}
	}

	@Override
	public void onShow(float currY) {
		// Same formula as onHide, so showing and hiding scale identically at a given Y.
		float total = sharePageView.getHeight() - sharePageView.titleHeight;

		float scale = currY / total;
		sharePageView.dragView.setPivotX(sharePageView.startX / 2.0F);
		sharePageView.dragView.setPivotY(0);
		sharePageView.dragView.setScaleX(scale);
		sharePageView.dragView.setScaleY(scale);
	}

}
