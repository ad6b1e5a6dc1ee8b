/*
 * Runnable that sends an order request with GET and only writes the reply to the debug log. The
 * listener is called only on failure: an SsjjFNException becomes onException with the manager's
 * netErrorMsg and code 1000001. A successful reply triggers no listener callback at all.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;

class OrderRequestTask implements Runnable {

    final SsjjFNLogManager manager;
    private final String url;
    private final SsjjFNParameters params;
    private final SsjjFNOrderListener listener;

    OrderRequestTask(final SsjjFNLogManager ssjjFNLogManager, String url, SsjjFNParameters params, SsjjFNOrderListener listener) {
        this.manager = ssjjFNLogManager;
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            String s = SsjjFNUtility.openUrl(
                    this.manager.appContext, this.url, "GET",
                    this.params);
            SsjjFNDebugUtils.debug(
                    this.manager.tag, "result: "
                            + s);

        } catch (SsjjFNException e) {
            SsjjFNException error = new SsjjFNException(
                    this.manager.netErrorMsg,
                    1000001);
            listener.onException(error);
            e.printStackTrace();
        }

    }
}
