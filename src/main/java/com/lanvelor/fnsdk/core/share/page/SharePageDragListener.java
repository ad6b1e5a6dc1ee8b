/*
 * Reacts to DragView events for the share page.
 */
package com.lanvelor.fnsdk.core.share.page;

class SharePageDragListener implements DragView.DragViewListener {

	final SharePageView sharePageView;

	SharePageDragListener(SharePageView sharePageView) {
		this.sharePageView = sharePageView;
	}

	@Override
	public void onChange(float x, float y) {
		// Draws random configs until one's text differs from randomConfig's, then adds that config
		// at the reported point; with no randomConfig, nothing is added.
		if (sharePageView.randomConfig != null) {
			SharePageConfig temp;
			do {
				temp = sharePageView.pickRandomConfig();
			} while (sharePageView.randomConfig.text.equals(temp.text));
			sharePageView.dragView.addText(temp, x, y);
		}
	}

	@Override
	public void onDelete(String text) {
		// When unselect returns false, the text counter is decremented instead, freeing a slot
		// against customTextCount.
		if (!sharePageView.selectTextView.unselect(text)) {
			sharePageView.textIndex--;
		}
	}

}
