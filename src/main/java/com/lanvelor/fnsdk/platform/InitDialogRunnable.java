/*
 * Stores the activity on demo, logs the app open and shows a dialog whose buttons report success
 * or failure to the init listener. It then starts InitCountdownThread, which retitles the dialog
 * each second and afterwards posts InitSuccessTask.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.AlertDialog;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;

class InitDialogRunnable implements Runnable
{
    final FNAdapterDemo demo;
    private final Activity activity;
    private final SsjjFNInitListener listener;

    InitDialogRunnable(FNAdapterDemo demo, Activity activity, SsjjFNInitListener listener)
    {
        this.demo = demo;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run()
    {
        demo.mActivity = activity;

        SsjjFNLogManager.getInstance().logAppOpen(activity);
        AlertDialog.Builder builder = SsjjFNUtility.getDialogBuilder(activity);
        builder.setTitle("初始化接口 init();");
        builder.setMessage("\n初始化\n");
        builder.setPositiveButton("初始化成功", new InitSucceedClickListener(this, activity, listener));
        builder.setNegativeButton("初始化失败", new InitFailClickListener(this, activity, listener));

        AlertDialog dialog = builder.create();
        dialog.show();

        // Started after dialog.show(), so the countdown's first isShowing check sees the open
        // dialog.
        new InitCountdownThread(this, activity, dialog, listener).start();
    }
}
