/*
 * A click listener whose handler does nothing, so the view takes clicks without any effect.
 */
package com.lanvelor.fnsdk.core.update;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

	final ViewUpdate update;

	NoOpClickListener(ViewUpdate update) {
		this.update = update;
	}

	@Override
	public void onClick(View v) {
	}
}
