/*
 * Runnable that scrolls SelectTextView's list back to its first item.
 */
package com.lanvelor.fnsdk.core.share.page;

class ScrollToTopTask implements Runnable {
	final SelectTextView selectTextView;

	ScrollToTopTask(SelectTextView selectTextView) {
		this.selectTextView = selectTextView;
	}

	@Override
	public void run() {
		selectTextView.listView.setSelection(0);
	}

}
