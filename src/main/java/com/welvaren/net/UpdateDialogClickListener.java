/*
 * Handles the update button of a prompt. It records the action in the error report, closes the
 * dialog and calls Welvaren.checkPluginVersion again with the same activity and listener, so the
 * version check starts over.
 */
package com.welvaren.net;

import android.app.Activity;
import android.content.DialogInterface;

class UpdateDialogClickListener implements DialogInterface.OnClickListener{
    final Welvaren welvaren;
    final Activity activity;
    final WelvarenDialogListener listener;

    UpdateDialogClickListener(Welvaren welvaren, Activity activity, WelvarenDialogListener listener){
        this.welvaren = welvaren;
        this.activity = activity;
        this.listener = listener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        welvaren.saveErrorReport(activity, "action: update");
        dialog.dismiss();

        // 这里重新检查update
        welvaren.checkPluginVersion(activity, listener);
    }
}
