/*
 * Forwards a sticker's change and delete events to the owning DragView. Both events first remove
 * the sticker's text from the DragView. Then, if a DragView listener is set, they pass on either
 * the new coordinates or the deleted text.
 */
package com.lanvelor.fnsdk.core.share.page;

class DragViewStickerListener implements StickerView.StickerViewListener {

	final DragView dragView;
	private final SharePageConfig config;
	private final StickerView stickerView;

	DragViewStickerListener(DragView dragView, SharePageConfig config, StickerView stickerView) {
		this.dragView = dragView;
		this.config = config;
		this.stickerView = stickerView;
	}

	@Override
	public void onChange(float x, float y) {
		dragView.removeText(config.text, stickerView);
		if (dragView.listener != null) {
			dragView.listener.onChange(x, y);
		}
	}

	@Override
	public void onDelete() {
		dragView.removeText(config.text, stickerView);
		if (dragView.listener != null) {
			dragView.listener.onDelete(config.text);
		}
	}

}
