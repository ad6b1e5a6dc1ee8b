/*
 * Applies text-list choices to the share page. textIndex counts shown texts that are not in
 * sharePageView.texts, and is capped by customTextCount; going past the cap shows a toast and
 * unselects the row.
 */
package com.lanvelor.fnsdk.core.share.page;

class SharePageTextListener implements SelectTextView.SelectTextListener {

	final SharePageView sharePageView;

	SharePageTextListener(SharePageView sharePageView) {
		this.sharePageView = sharePageView;
	}

	@Override
	public void onInputingAfter(String input) {

	}

	@Override
	public void onInputingBefore(String input) {

	}

	@Override
	public void onInputComplete(String inputMsg) {

		// The text is added to the list, and a random config carrying it is inserted at the front
		// of configs, before the limit check. Both insertions stay even when the limit is hit;
		// only the selection is undone.
		sharePageView.selectTextView.addText(inputMsg, 1);
		SharePageConfig config = sharePageView.pickRandomConfig();
		config.text = inputMsg;
		sharePageView.configs.add(0, config);

		if (sharePageView.textIndex >= sharePageView.customTextCount) {
			sharePageView.showToast("最多添加自定义文本不能超过" + sharePageView.customTextCount + "条哟~");
			sharePageView.selectTextView.unselect(inputMsg);
			return;
		} else {
			sharePageView.textIndex++;
			sharePageView.dragView.addText(config);
		}
	}

	@Override
	public void onSelected(int i, String text) {

		// Texts in sharePageView.texts bypass the limit; any other text takes a slot.
		if (!sharePageView.texts.contains(text)) {
			if (sharePageView.textIndex >= sharePageView.customTextCount) {
				sharePageView.showToast("最多添加自定义文本不能超过" + sharePageView.customTextCount + "条哟~");
				sharePageView.selectTextView.unselect(text);
				return;
			} else {
				sharePageView.textIndex++;
			}
		}

		SharePageConfig config = sharePageView.configs.get(i);
		// If showText returns false, a sticker is added from the config at the same index as the
		// row.
		if (!sharePageView.dragView.showText(text)) {
			sharePageView.dragView.addText(config);
		}
	}

	@Override
	public void onUnselected(int i, String text) {
		sharePageView.dragView.hideText(text);
		// Only texts outside sharePageView.texts give back their slot.
		if (!sharePageView.texts.contains(text)) {
			sharePageView.textIndex--;
		}
	}

}
