/*
 * Translates the numeric codes of an SsjjFNListener callback into the named methods of an
 * SsjjFNUpdateListener, so update results reach that interface. Every branch checks the listener
 * for null, and codes not listed here are dropped without effect.
 */
package com.lanvelor.fnsdk.core;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;

class UpdateCallbackAdapter implements SsjjFNListener {
    final SsjjFNUpdateManager manager;
    private final SsjjFNUpdateListener listener;

    UpdateCallbackAdapter(SsjjFNUpdateManager manager, SsjjFNUpdateListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    public void onCallback(int code, String msg, SsjjFNParams params) {
        // For code -1, the failure kind is read from the "param_code" entry. "-3" goes to
        // onException with the message, "-4" goes to onCheckVersionFailure, and "-2" goes to
        // onNetWorkError. An empty or other value reports nothing. params must be non-null on this
        // path.
        if (code == -1) {
            String failCode = params.get("param_code");
            if (!TextUtils.isEmpty(failCode)) {
                if (TextUtils.equals(String.valueOf(-3), failCode)) {
                    if (listener != null) {
                        listener.onException(msg);
                    }
                } else if (TextUtils.equals(String.valueOf(-4), failCode)) {
                    if (listener != null) {
                        listener.onCheckVersionFailure();
                    }
                } else if (TextUtils.equals(String.valueOf(-2), failCode)) {
                    if (listener != null) {
                        listener.onNetWorkError();
                    }
                }
            }
        } else if (code == 1) {
            if (listener != null) {
                listener.onNotNewVersion();
            }
        } else if (code == 5) {
            if (listener != null) {
                listener.onNormalUpdateLoading();
            }
        } else if (code == 6) {
            if (listener != null) {
                listener.onForceUpdateLoading();
            }
        } else if (code == 7) {
            if (listener != null) {
                listener.onCancelNormalUpdate();
            }
        } else if (code == 8) {
            if (listener != null) {
                listener.onCancelForceUpdate();
            }
        } else if (code == 11) {
            if (listener != null) {
                listener.onNotSDCard();
            }
        }
    }
}
