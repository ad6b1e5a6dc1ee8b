/*
 * Wraps an SsjjFNUpdateListener so that update events can be raised without null checks at each
 * call site. Each method forwards its event unchanged to the wrapped listener, or does nothing
 * when there is none.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;

class UpdateListenerForwarder implements SsjjFNUpdateListener {
    final FNCompositeAdapter owner;
    private final SsjjFNUpdateListener listener;

    /**
     * listener may be null; every callback then becomes a no-op, so the wrapper can be handed out
     * regardless.
     */
    UpdateListenerForwarder(FNCompositeAdapter adapter, SsjjFNUpdateListener listener) {
        owner = adapter;
        this.listener = listener;
    }

    public void onCancelForceUpdate() {
        if (listener != null) {
            listener.onCancelForceUpdate();
        }
    }

    public void onCancelNormalUpdate() {
        if (listener != null) {
            listener.onCancelNormalUpdate();
        }
    }

    public void onCheckVersionFailure() {
        if (listener != null) {
            listener.onCheckVersionFailure();
        }
    }

    /**
     * The message is passed on as received, including null.
     */
    public void onException(String msg) {
        if (listener != null) {
            listener.onException(msg);
        }
    }

    public void onForceUpdateLoading() {
        if (listener != null) {
            listener.onForceUpdateLoading();
        }
    }

    public void onNetWorkError() {
        if (listener != null) {
            listener.onNetWorkError();
        }
    }

    public void onNormalUpdateLoading() {
        if (listener != null) {
            listener.onNormalUpdateLoading();
        }
    }

    public void onNotNewVersion() {
        if (listener != null) {
            listener.onNotNewVersion();
        }
    }

    public void onNotSDCard() {
        if (listener != null) {
            listener.onNotSDCard();
        }
    }
}
