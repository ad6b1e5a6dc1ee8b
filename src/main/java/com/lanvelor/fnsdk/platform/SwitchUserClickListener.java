/*
 * Handles a tap on an account in the account-switch list. It closes the dialog, shows a toast,
 * stores the chosen user's uid in the adapter, and passes the user to the adapter's user listener
 * as a switched user.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

class SwitchUserClickListener implements DialogInterface.OnClickListener {

    final FNAdapterDemo adapter;
    private final Activity activity;

    SwitchUserClickListener(FNAdapterDemo adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Toast.makeText(activity, "切换帐号并登录成功", Toast.LENGTH_SHORT).show();
        // which is the tapped row; for example, tapping the first name gives 0, and that index is
        // passed to getUser.
        SsjjFNUser user = FNAdapterDemo.getUser(adapter, activity, which);
        // The uid is set before onSwitchUser runs, so the listener sees the adapter already
        // holding the new user.
        FNAdapterDemo.setUid(adapter, user.uid);
        if (FNAdapterDemo.getUserListener(adapter) != null) {
            FNAdapterDemo.getUserListener(adapter).onSwitchUser(user);
        }
    }
}
