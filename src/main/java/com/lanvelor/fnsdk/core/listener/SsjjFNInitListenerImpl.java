/*
 * Relays init outcomes: each callback sends an init event to FNEventManager observers, with state
 * 1 on success or -1 on failure, then forwards to the wrapped listener inline or through a posted
 * task, depending on isMainThread.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.LogUtil;

public class SsjjFNInitListenerImpl implements SsjjFNInitListener {

    SsjjFNInitListener delegate;

    public SsjjFNInitListenerImpl(SsjjFNInitListener l) {
        this.delegate = l;
    }

    @Override
    public void onFailed(String errMsg) {
        LogUtil.e(errMsg);
        
        // Failure events carry no params, so observers get only eventName and eventState, not the
        // message logged above.
        FNEventManager.getInstance().dispatchInternal("init", "-1", null);

        if (this.delegate == null) {
            LogUtil.i("SsjjFNInitListener is null");
            return;
        }

        if (MainThreadHelper.isMainThread()) {
            this.delegate.onFailed(errMsg);
        } else {
            MainThreadHelper.post(new InitFailedTask(this, errMsg));
        }
    }

    @Override
    public void onSucceed() {
        FNEventManager.getInstance().dispatchInternal("init", "1", null);

        if (this.delegate == null) {
            LogUtil.i("SsjjFNInitListener is null");
            return;
        }

        if (MainThreadHelper.isMainThread()) {
            this.delegate.onSucceed();
        } else {
            MainThreadHelper.post(new InitSucceedTask(this));
        }
    }

}
