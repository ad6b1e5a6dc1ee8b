/*
 * Watches SelectTextView's input field. Before and after each edit it forwards the full text to
 * the listener, if one is set. On each change it switches the confirm button and select icon
 * between their idle and active bitmaps, depending on whether the trimmed text is empty.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.text.Editable;
import android.text.TextWatcher;

class SelectTextWatcher implements TextWatcher {

	final SelectTextView selectTextView;

	SelectTextWatcher(SelectTextView selectTextView) {
		this.selectTextView = selectTextView;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (selectTextView.listener != null) {
			selectTextView.listener.onInputingAfter(s.toString());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (selectTextView.listener != null) {
			selectTextView.listener.onInputingBefore(s.toString());
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Whitespace-only input counts as empty and gets the idle bitmaps.
		if (s.toString().trim().length() == 0) {
			selectTextView.confirmButton
					.setImageBitmap(selectTextView.normalBitmap);
			selectTextView.selectIcon
					.setImageBitmap(selectTextView.unselectedBitmap);
		} else {
			selectTextView.confirmButton
					.setImageBitmap(selectTextView.pressBitmap);
			selectTextView.selectIcon
					.setImageBitmap(selectTextView.selectedBitmap);
		}
	}
}
