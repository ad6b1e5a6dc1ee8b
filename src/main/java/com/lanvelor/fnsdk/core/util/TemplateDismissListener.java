/*
 * Calls the owning template's onDialogDismissed each time its dialog is dismissed, so the template
 * drops its dialog reference.
 */
package com.lanvelor.fnsdk.core.util;

import android.content.DialogInterface;

class TemplateDismissListener implements DialogInterface.OnDismissListener {
    final SdkDialogTemplate template;

    TemplateDismissListener(SdkDialogTemplate t) {
        template = t;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        template.onDialogDismissed();
    }
}
