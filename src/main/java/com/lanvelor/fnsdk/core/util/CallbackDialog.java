/*
 * Dialog whose back key goes to an optional SdkDialog.BackCallback; when one is set, the default
 * back handling, which would dismiss the dialog, is not run at all.
 */
package com.lanvelor.fnsdk.core.util;

import android.app.Dialog;
import android.content.Context;

class CallbackDialog extends Dialog {
    private final SdkDialog.BackCallback callback;

    CallbackDialog(Context ctx, int theme, SdkDialog.BackCallback callback) {
        super(ctx, theme);

        this.callback = callback;
    }

    @Override
    public void onBackPressed() {
        if (callback == null) {
            super.onBackPressed();
        } else {
            callback.onBack();
        }
    }
}
