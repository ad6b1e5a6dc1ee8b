/*
 * Timer task that appends one online-presence record to the "onlineData" string in the manager's
 * infoPrefs each time it runs. A record is the stored roleLevel, an underscore, and serverTime
 * rounded down to a multiple of 300. Records are joined with "*". OnlineDataUploadTask reads this
 * string, and OnlineLogUploadTask clears it after a successful upload.
 */
package com.lanvelor.fnsdk.core;

import java.util.Date;
import java.util.TimerTask;

class OnlineDataSaveTask extends TimerTask {

    final SsjjFNLogManager manager;

    OnlineDataSaveTask(SsjjFNLogManager ssjjFNLogManager) {
        this.manager = ssjjFNLogManager;
    }

    @Override
    public void run() {
        // 保存当前用户等级信息
        String roleLevel = this.manager.infoPrefs.getString("roleLevel",
                "");
        // Example: roleLevel "12" and serverTime 1000 give 1000 - 1000 % 300 = 900, so the record
        // is "12_900".
        String tempOnlineData = roleLevel
                + "_"
                + (this.manager.serverTime - this.manager.serverTime
                % 300L);

        // 保存当前用户的上线信息
        String temp = this.manager.infoPrefs
                .getString("onlineData", "");
        StringBuffer sb = new StringBuffer(temp);
        SsjjFNDebugUtils.debug(
                this.manager.tag,
                "tempOnlineData:" + sb.equals("") + "  sb："
                        + sb.length() + " sb:" + sb.toString()
                        + " date:"
                        + new Date(this.manager.serverTime
                        - this.manager.serverTime % 300000L));
        // The separator is added only when earlier records exist, so a second run turns "12_900"
        // into "12_900*12_1200".
        if (sb.length() != 0)
            sb.append("*");
        sb.append(tempOnlineData);

        this.manager.infoPrefs.edit()
                .putString("onlineData", sb.toString())
                .commit();
    }
}
