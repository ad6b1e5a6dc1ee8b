/*
 * Wraps a check-bind listener: results are only logged when none was given, and otherwise go to it
 * inline when isMainThread is true or through a posted CheckBindTask. Unlike the other wrappers
 * here, it raises no FNEventManager event.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.LogUtil;

public class SsjjFNCheckBindListenerImpl implements SsjjFNCheckBindListener {

    SsjjFNCheckBindListener delegate;

    public SsjjFNCheckBindListenerImpl(SsjjFNCheckBindListener l) {
        this.delegate = l;
    }

    @Override
    public void onCheckBind(String code, String uid) {
        if (this.delegate == null) {
            LogUtil.i("SsjjFNCheckBindListener is null");
            return;
        }

        if (MainThreadHelper.isMainThread()) {
            this.delegate.onCheckBind(code, uid);
        } else {
            MainThreadHelper.post(new CheckBindTask(this, code, uid));
        }
    }
}
