/*
 * Runnable that sends the online records with a GET request. Only when the server replies exactly
 * "1" does it clear "onlineData" in infoPrefs, so the same records are not sent twice. Any other
 * reply, or an SsjjFNException, leaves the stored records for a later upload.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

class OnlineLogUploadTask implements Runnable {

    final SsjjFNLogManager manager;

    private final String url;
    private final SsjjFNParameters params;

    OnlineLogUploadTask(SsjjFNLogManager ssjjFNLogManager, String url,
                        SsjjFNParameters params) {
        this.manager = ssjjFNLogManager;
        this.url = url;
        this.params = params;
    }

    @Override
    public void run() {
        try {
            String s = SsjjFNUtility.openUrl(
                    this.manager.appContext, this.url, "GET",
                    this.params);
            LogUtil.i("logUserOnline ret: " + s);
            if ("1".equals(s)) {
                this.manager.infoPrefs.edit()
                        .putString("onlineData", "").commit();
            }
        } catch (SsjjFNException e) {
            e.printStackTrace();
        }
    }
}
