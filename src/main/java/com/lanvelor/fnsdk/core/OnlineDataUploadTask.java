/*
 * Timer task that reads the accumulated "onlineData" string and passes it to manager.logUserOnline
 * when the device has a network. With manager.status 0 any network is enough. With any other
 * status it uploads only when getNm() reports "wifi" in any letter case.
 */
package com.lanvelor.fnsdk.core;

import java.util.TimerTask;

class OnlineDataUploadTask extends TimerTask {

    final SsjjFNLogManager manager;

    OnlineDataUploadTask(SsjjFNLogManager ssjjFNLogManager) {
        this.manager = ssjjFNLogManager;
    }

    @Override
    public void run() {
        String tempOnlineData = this.manager.infoPrefs.getString(
                "onlineData", "");
        SsjjFNDebugUtils.debug(
                this.manager.tag,
                "tempOnlineData 2:" + tempOnlineData);

        // 判断网络
        if (SsjjFNUtility
                .checkNet(this.manager.appContext)) {

            if (this.manager.status == 0)
                this.manager.logUserOnline(tempOnlineData);
            else {
                // 是否仅仅WIFI连接
                String net = this.manager.getNm().toLowerCase();
                if ("wifi".equals(net)) {
                    this.manager.logUserOnline(tempOnlineData);
                }
            }
        }

    }
}
