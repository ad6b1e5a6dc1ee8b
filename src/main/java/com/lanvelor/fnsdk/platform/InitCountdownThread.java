/*
 * Background countdown for the init dialog: each second it decrements secondsLeft and posts an
 * InitTitleThread to the UI thread to retitle the dialog, then after the last sleep posts
 * InitSuccessTask. InitDialogRunnable starts it after showing the dialog.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.AlertDialog;

import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;

class InitCountdownThread extends Thread
{
    int secondsLeft = 3;
    final InitDialogRunnable dialogRunnable;
    private final Activity activity;
    private final AlertDialog dialog;
    private final SsjjFNInitListener listener;

    InitCountdownThread(InitDialogRunnable dialogRunnable, Activity activity, AlertDialog dialog, SsjjFNInitListener listener)
    {
        this.dialogRunnable = dialogRunnable;
        this.activity = activity;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void run()
    {
        while (secondsLeft > 0)
        {
            // Decremented before the title task is posted, and the title shows 1 + secondsLeft, so
            // from 3 the three updates, a second apart, read 3, 2 and 1 when each runs promptly.
            secondsLeft--;
            activity.runOnUiThread(new InitTitleThread(this, dialog));
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                // An interrupt only cuts that second short; the loop keeps counting down.
                e.printStackTrace();
            }
        }

        activity.runOnUiThread(new InitSuccessTask(this, dialog, activity, listener));
    }
}
