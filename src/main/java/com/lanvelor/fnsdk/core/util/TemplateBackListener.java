/*
 * Passes the back press of a template's dialog on to the template's onBackPressed hook.
 */
package com.lanvelor.fnsdk.core.util;

class TemplateBackListener implements SdkDialog.BackCallback {
    final SdkDialogTemplate template;

    TemplateBackListener(SdkDialogTemplate t) {
        template = t;
    }

    @Override
    public void onBack() {
        template.onBackPressed();
    }
}
