/*
 * On click, shows the selected bitmap on the select icon and refreshes the list adapter; no
 * selection state is changed.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.view.View;

class SelectTextResetListener implements View.OnClickListener {
	final SelectTextView selectTextView;

	SelectTextResetListener(SelectTextView selectTextView) {
		this.selectTextView = selectTextView;
	}

	@Override
	public void onClick(View v) {
		selectTextView.selectIcon.setImageBitmap(selectTextView.selectedBitmap);
		selectTextView.adapter.notifyDataSetChanged();
	}
}
