/*
 * Root FrameLayout of a template dialog. Each time its window gains focus, it resets the dialog
 * window to fill the screen in both directions.
 */
package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

class TemplateLayout extends FrameLayout {
    final SdkDialogTemplate template;

    TemplateLayout(SdkDialogTemplate t, Context context) {
        super(context);

        template = t;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (!hasWindowFocus) {
            return;
        }

        // The template's dialog is null once it has been dismissed, and these checks skip the
        // resize in that case.
        if (template.dialog != null && template.dialog.getWindow() != null) {
            WindowManager.LayoutParams lp = template.dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;

            template.dialog.getWindow().setAttributes(lp);
        }
    }
}
