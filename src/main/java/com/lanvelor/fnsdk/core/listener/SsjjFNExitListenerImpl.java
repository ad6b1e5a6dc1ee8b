/*
 * Announces exit with state 1 to FNEventManager observers, then calls the wrapped listener's
 * onCompleted, inline if isMainThread is true or else through a posted ExitTask.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.LogUtil;

public class SsjjFNExitListenerImpl implements SsjjFNExitListener {
    
    SsjjFNExitListener delegate;

    public SsjjFNExitListenerImpl(SsjjFNExitListener l) {
        this.delegate = l;
    }
    
    @Override
    public void onCompleted() {
        FNEventManager.getInstance().dispatchInternal("exit", "1", null);
        
        // Observers have already been notified, so a null listener only skips the forwarding.
        if (this.delegate == null) {
            LogUtil.i("SsjjFNExitListener is null");
            return;
        }

        if (MainThreadHelper.isMainThread()) {
            this.delegate.onCompleted();
        } else {
            MainThreadHelper.post(new ExitTask(this));
        }
    }

}
