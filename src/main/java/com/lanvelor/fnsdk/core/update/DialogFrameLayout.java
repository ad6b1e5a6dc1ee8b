/*
 * Makes the owning FNDialog's window fill the screen each time this layout gains window focus.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

class DialogFrameLayout extends FrameLayout {
	final FNDialog dialog;

	DialogFrameLayout(FNDialog dialog, Context context) {
		super(context);
		this.dialog = dialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Nothing to do on focus loss, or when the FNDialog holds no dialog yet.
		if (!hasWindowFocus || (this.dialog.dialog == null)) {
			return;
		}
		WindowManager.LayoutParams params = this.dialog.dialog.getWindow().getAttributes();
		// A value of -1 is MATCH_PARENT, so the window takes the full width and height.
		params.width = -1;
		params.height = -1;
		this.dialog.dialog.getWindow().setAttributes(params);
	}
}
