/*
 * Runnable that records the drag view's width in startX, the basis of the pivot used when the pop
 * panel scales the drag view.
 */
package com.lanvelor.fnsdk.core.share.page;

class SharePageWidthTask implements Runnable {
	final SharePageView sharePageView;

	SharePageWidthTask(SharePageView sharePageView) {
		this.sharePageView = sharePageView;
	}

	@Override
	public void run() {
		sharePageView.startX = sharePageView.dragView.getWidth();
	}

}
