/*
 * Forwards a long press on the title to the view's listener, if one is set.
 */
package com.lanvelor.fnsdk.core.update;

import android.view.View;

class TitleLongClickListener implements View.OnLongClickListener {
	final ViewUpdate update;

	TitleLongClickListener(ViewUpdate update) {
		this.update = update;
	}

	@Override
	public boolean onLongClick(View v) {
		if (this.update.listener != null) {
			this.update.listener.onLongClickTitle();
		}
		// Returns true so the long press counts as handled, even when no listener is set.
		return true;
	}
}
