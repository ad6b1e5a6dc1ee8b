/*
 * Passes every dialog callback straight through to the wrapped listener, without resetting
 * counters or writing logs.
 */
package com.welvaren.net;

import android.os.Bundle;

class ForwardingListener implements WelvarenDialogListener{
    final Welvaren welvaren;
    /**
     * The listener must be non-null, because every callback calls it without a check.
     */
    final WelvarenDialogListener listener;

    ForwardingListener(Welvaren welvaren, WelvarenDialogListener listener){
        this.welvaren = welvaren;
        this.listener = listener;
    }

    @Override
    public void onComplete(Bundle values) {
        Bundle bundle2 = new Bundle();
        bundle2.putString("common", values.getString("common")+"&sdk_version=3.7.14.2");

        // onComplete builds a new Bundle, so the caller receives only these eight login keys and
        // never the original values object. A key that is absent from values arrives as null.
        Bundle bundle = new Bundle();
        bundle.putString("access_token", values.getString("access_token"));
        bundle.putString("username", values.getString("username"));
        bundle.putString("timestamp", values.getString("timestamp"));
        bundle.putString("signStr", values.getString("signStr"));
        bundle.putString("suid", values.getString("suid"));
        bundle.putString("targetServerId", values.getString("targetServerId"));
        bundle.putString("comeFrom", values.getString("comeFrom"));
        bundle.putString("verifyToken", values.getString("verifyToken"));

        listener.onComplete(bundle);
    }

    @Override
    public void onWelvarenException(WelvarenException e) {
        listener.onWelvarenException(e);
    }

    @Override
    public void onError(DialogError e) {
        listener.onError(e);
    }

    @Override
    public void onCancel() {
        listener.onCancel();
    }
}
