/*
 * Builds the SDK's base dialog: a CallbackDialog set up as an untitled, fullscreen window that
 * fills the screen with no frame, background or padding. Back presses can be routed to a
 * BackCallback. Callers add their own content and show it.
 */
package com.lanvelor.fnsdk.core.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class SdkDialog {
    /**
     * Implemented by listeners that take over the back key of a dialog built here.
     */
    interface BackCallback {
        void onBack();
    }

    public static Dialog getDialog(Context ctx) {
        return getDialog(ctx, null);
    }

    public static Dialog getDialog(Context ctx, final BackCallback callback) {
        // Theme 0 makes Dialog use the context's default dialog theme.
        Dialog dialog = new CallbackDialog(ctx, 0, callback);
        Window win = dialog.getWindow();

        // Has to run before any content view is set, so it is done before the dialog leaves this
        // method.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        lp.horizontalWeight = 0;
        lp.verticalWeight = 0;
        lp.alpha = 1;
        win.setAttributes(lp);
        // Removing the window background and the decor view's color and padding lets the content
        // reach the screen edges.
        win.setBackgroundDrawable(null);
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        View view = win.getDecorView();
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setPadding(0, 0, 0, 0);

        return dialog;
    }
}
