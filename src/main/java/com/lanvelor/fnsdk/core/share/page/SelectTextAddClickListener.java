/*
 * Handles the add button for custom text, and does nothing while no listener is set. Input over 20
 * characters, or already present in the item list, is rejected with a toast. Otherwise non-blank
 * text is passed on trimmed and the field is cleared.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.view.View;

class SelectTextAddClickListener implements View.OnClickListener {

	final SelectTextView selectTextView;

	SelectTextAddClickListener(SelectTextView selectTextView) {
		this.selectTextView = selectTextView;
	}

	@Override
	public void onClick(View v) {

		if (selectTextView.listener != null) {
			String inputMsg = selectTextView.inputField.getText().toString();
			if (inputMsg.length() > 20) {
				selectTextView.showToast("自定义文本长度不可以超过20哟~");
				return;
			}
			if (inputMsg.trim().length() > 0) {
				if (selectTextView.items.contains(inputMsg)) {
					selectTextView.showToast("文案已存在");
					return;
				}
				selectTextView.listener.onInputComplete(inputMsg.trim());
			}
			selectTextView.inputField.setText("");
		}
	}

}
