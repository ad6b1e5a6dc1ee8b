/*
 * Posted by TempLoginListener on cancel: it gives the SDK back the temp manager's saved user
 * listener, then shows a short "绑定取消" (binding cancelled) toast.
 */
package com.lanvelor.fnsdk.core;

import android.widget.Toast;

class TempCancelThread extends Thread {
    final TempLoginListener owner;

    TempCancelThread(TempLoginListener in_owner) {
        owner = in_owner;
    }

    @Override
    public void run() {
        SsjjFNSDK.getInstance().setUserListener(owner.tempManager.userListener);
        Toast.makeText(owner.tempManager.activity, "绑定取消", Toast.LENGTH_SHORT).show();
    }
}
