/*
 * Runnable that sends one GET request to the stored URL with its parameters through
 * SsjjFNUtility.openUrl, using the manager's application context. The response is discarded and an
 * SsjjFNException is only printed, so the caller gets no result and no failure signal.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

class LogUrlRequest implements Runnable {

    final SsjjFNLogManager manager;
    private final String url;
    private final SsjjFNParameters params;

    LogUrlRequest(SsjjFNLogManager ssjjFNLogManager, String url,
                  SsjjFNParameters params) {
        this.manager = ssjjFNLogManager;
        this.url = url;
        this.params = params;
    }

    @Override
    public void run() {
        try {
            SsjjFNUtility.openUrl(
                    this.manager.appContext, this.url, "GET", this.params);
        } catch (SsjjFNException e) {
            e.printStackTrace();
        }
    }
}
