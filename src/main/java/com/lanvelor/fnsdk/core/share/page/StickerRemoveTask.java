/*
 * Runnable that detaches one sticker view from the DragView when run.
 */
package com.lanvelor.fnsdk.core.share.page;

class StickerRemoveTask implements Runnable {
	final DragView dragView;
	private final StickerView stickerView;

	StickerRemoveTask(DragView dragView, StickerView stickerView) {
		this.dragView = dragView;
		this.stickerView = stickerView;
	}

	@Override
	public void run() {
		dragView.removeView(stickerView);
	}

}
