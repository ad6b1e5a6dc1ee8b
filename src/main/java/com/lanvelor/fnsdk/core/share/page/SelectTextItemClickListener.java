/*
 * Toggles the clicked row's flag in selectedStates between 1 and 0 and refreshes the adapter so
 * rows redraw. It then reports the row's index and text to the listener as selected or unselected,
 * according to the new flag.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.view.View;
import android.widget.AdapterView;

class SelectTextItemClickListener implements AdapterView.OnItemClickListener {

	final SelectTextView selectTextView;

	SelectTextItemClickListener(SelectTextView selectTextView) {
		this.selectTextView = selectTextView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any value other than 1 counts as unselected, so that row becomes 1.
		if (selectTextView.selectedStates[position] == 1) {
			selectTextView.selectedStates[position] = 0;
		} else {
			selectTextView.selectedStates[position] = 1;
		}
		selectTextView.adapter.notifyDataSetChanged();
		if (selectTextView.listener != null) {
			if (selectTextView.selectedStates[position] == 1) {
				selectTextView.listener.onSelected(position,
						selectTextView.items.get(position));
			} else {
				selectTextView.listener.onUnselected(position,
						selectTextView.items.get(position));
			}
		}
	}
}
