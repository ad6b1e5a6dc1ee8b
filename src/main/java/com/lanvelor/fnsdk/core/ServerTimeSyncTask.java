/*
 * Runnable that fetches server time and online-log settings, seeds the manager's serverTime,
 * starts the tick timer, and reports the outcome through callbackServerTime. A reply other than
 * "-1" or "-2" is parsed as JSON for serverTime, sendIntervalForOnlineLog and
 * sendOnlyWifiForOnlineLog. If no positive server time results, or anything throws, serverTime
 * falls back to device time in whole seconds. startTickTimer is called on every path, and
 * serverTimeParams is filled before the callback.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

import org.json.JSONObject;

class ServerTimeSyncTask implements Runnable {

    final SsjjFNLogManager manager;
    private final String url;
    private final SsjjFNParameters params;

    ServerTimeSyncTask(SsjjFNLogManager ssjjFNLogManager, String url,
                       SsjjFNParameters params) {
        this.manager = ssjjFNLogManager;
        this.url = url;
        this.params = params;
    }

    @Override
    public void run() {
        // 服务器时间
        boolean isOk = false;
        try {
            String s = SsjjFNUtility.openUrl(
                    this.manager.appContext, this.url, "GET",
                    this.params);
            // A "-1" or "-2" reply skips parsing, so the manager's settings and serverTime keep
            // whatever values they already held.
            if (!"-1".equals(s) && !"-2".equals(s)) {
                JSONObject json = new JSONObject(s);
                this.manager.startTime = json.getLong("serverTime");
                this.manager.statIntervalMinutes = json
                        .getInt("sendIntervalForOnlineLog");
                this.manager.status = json
                        .getInt("sendOnlyWifiForOnlineLog");

                this.manager.serverTime = this.manager.startTime;
            }

            // isOk becomes true whenever serverTime is positive, which after a "-1" or "-2" reply
            // can only come from a value the manager already held.
            if (this.manager.serverTime > 0) {
                LogUtil.i("Get server time success");
                isOk = true;
                // 开启服务器准计时任务
                this.manager.startTickTimer();
            } else {
                LogUtil.i("Get server time fail");
                // Dividing milliseconds by 1000 keeps the fallback in whole seconds, matching the
                // one-per-tick increment.
                this.manager.serverTime = System.currentTimeMillis() / 1000;
                // 开启服务器准计时任务
                this.manager.startTickTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("Get server time fail："
                    + e.getMessage());
            this.manager.serverTime = System.currentTimeMillis() / 1000;
            // 开启服务器准计时任务
            this.manager.startTickTimer();
        }

        // These entries are set on every path; isOk stays false on any fallback.
        this.manager.serverTimeParams.put("result",
                String.valueOf(isOk));
        this.manager.serverTimeParams.put("serverTime",
                String.valueOf(this.manager.serverTime));
        this.manager.callbackServerTime();
    }
}
