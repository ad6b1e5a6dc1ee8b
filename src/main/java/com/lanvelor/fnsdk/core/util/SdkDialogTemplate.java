/*
 * Base for fullscreen SDK dialogs. The constructor builds the dialog through SdkDialog, wraps the
 * subclass's content view in a TemplateLayout, and routes back presses and dismissal to
 * overridable hooks. Subclasses supply the content and its layout params. Dismissal drops the
 * dialog, so a dismissed instance can't be shown again.
 */
package com.lanvelor.fnsdk.core.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class SdkDialogTemplate {
    protected Dialog dialog = null;

    public SdkDialogTemplate(Context activity) {

        //创建dialog
        dialog = SdkDialog.getDialog(activity, new TemplateBackListener(this));
        dialog.setOnDismissListener(new TemplateDismissListener(this));

        //创建布局
        FrameLayout layout = new TemplateLayout(this, activity);
        // Called from this constructor, so subclass fields are not yet initialized when
        // createContentView and createLayoutParams run; a null view leaves the dialog empty.
        View contentView = createContentView(activity);
        if (contentView != null) {
            layout.addView(contentView, createLayoutParams(activity));
        }

        dialog.setContentView(layout);
    }

    protected abstract FrameLayout.LayoutParams createLayoutParams(Context activity);

    protected abstract View createContentView(Context activity);

    /**
     * Does nothing by default, so the back key is swallowed unless a subclass overrides this.
     */
    protected void onBackPressed() {
    }

    /**
     * Runs from the dismiss listener; clearing the reference makes later show() calls do nothing.
     */
    protected void onDialogDismissed() {
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Unlike dismiss, hide does not fire the dismiss listener, so the dialog is kept and show()
     * can bring it back.
     */
    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.hide();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
