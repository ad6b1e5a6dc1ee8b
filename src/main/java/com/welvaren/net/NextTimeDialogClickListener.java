/*
 * Handles the "next time" button of a reload prompt. It records the choice in the error report,
 * logs it, closes the dialog and reports a cancel to the caller.
 */
package com.welvaren.net;

import android.app.Activity;
import android.content.DialogInterface;

class NextTimeDialogClickListener implements DialogInterface.OnClickListener{
    final Welvaren welvaren;
    final Activity activity;
    final WelvarenDialogListener listener;

    NextTimeDialogClickListener(Welvaren welvaren, Activity activity, WelvarenDialogListener listener){
        this.welvaren = welvaren;
        this.activity = activity;
        this.listener = listener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        welvaren.saveErrorReport(activity, "action: nextTime");
        TimeLogger.addPoint(Welvaren.logTag, "err, reload ask, next time");
        dialog.dismiss();

        // The listener may be null; then the dialog is only dismissed and no callback runs.
        if(listener!=null){
            listener.onCancel();
        }
    }
}
