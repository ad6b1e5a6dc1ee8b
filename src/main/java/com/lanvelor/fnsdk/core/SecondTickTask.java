/*
 * Timer task that adds one to the manager's serverTime on each run, advancing the seconds-based
 * clock that ServerTimeSyncTask seeds.
 */
package com.lanvelor.fnsdk.core;

import java.util.TimerTask;

class SecondTickTask extends TimerTask {

    final SsjjFNLogManager manager;

    SecondTickTask(SsjjFNLogManager ssjjFNLogManager) {
        manager = ssjjFNLogManager;
    }

    @Override
    public void run() {
        ++this.manager.serverTime;
    }
}
