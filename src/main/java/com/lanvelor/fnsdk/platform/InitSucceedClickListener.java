/*
 * Positive-button handler of the init dialog: dismisses the dialog, shows a short toast and
 * reports success to the init listener.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;

class InitSucceedClickListener implements DialogInterface.OnClickListener
{
    final InitDialogRunnable dialogRunnable;
    private final Activity activity;
    private final SsjjFNInitListener listener;

    InitSucceedClickListener(InitDialogRunnable dialogRunnable, Activity activity, SsjjFNInitListener listener)
    {
        this.dialogRunnable = dialogRunnable;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        dialogInterface.dismiss();
        Toast.makeText(activity, "初始化成功", Toast.LENGTH_SHORT).show();
        // With a null listener the dismiss and toast still happen and nothing is reported.
        if (listener != null)
        {
            listener.onSucceed();
        }
    }
}
