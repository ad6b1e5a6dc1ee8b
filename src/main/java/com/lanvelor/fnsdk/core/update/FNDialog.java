package com.lanvelor.fnsdk.core.update;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Full-screen, untitled dialog around the view that inflate() builds. inflate() runs inside this
 * constructor, so subclass fields it sets must have no initialiser. hide() keeps the dialog for a
 * later show(); dismiss() ends it and calls release().
 */
public abstract class FNDialog {
	protected Context context;
	protected View view;
	Dialog dialog;

	public FNDialog(Context context) {
		this.context = context;
		dialog = new BackPressDialog(this, context, 0);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window win = dialog.getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		dialog.setCanceledOnTouchOutside(false);

		inflate();
		FrameLayout layout = new DialogFrameLayout(this, context);
		if (view != null) {
			layout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		dialog.setContentView(layout);
		dialog.setOnDismissListener(new DialogDismissListener(this));
	}

	protected abstract int getResId();

	/** Builds the content and stores it in view. */
	protected abstract void inflate();

	public void show() {
		dialog.show();
	}

	public void hide() {
		dialog.hide();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	protected void onBackPressed() {
		dismiss();
	}

	/** Runs once the dialog is dismissed. */
	protected void release() {
	}
}
