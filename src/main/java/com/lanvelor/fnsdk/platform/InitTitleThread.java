/*
 * Extends Thread but is handed to runOnUiThread, so run executes on the UI thread, retitling the
 * dialog with 1 + countdown.secondsLeft seconds only while it is still showing.
 */
package com.lanvelor.fnsdk.platform;

import android.app.AlertDialog;

class InitTitleThread extends Thread
{
    final InitCountdownThread countdown;
    private final AlertDialog dialog;

    InitTitleThread(InitCountdownThread countdown, AlertDialog dialog)
    {
        this.countdown = countdown;
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        if (dialog.isShowing())
        {
            dialog.setTitle("初始化接口 " + (1 + countdown.secondsLeft) + " 秒后自动 初始化成功");
        }
    }
}
