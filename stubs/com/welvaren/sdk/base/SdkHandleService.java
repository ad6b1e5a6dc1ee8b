// Stand-in for the Welvaren plugin's handler behind com.welvaren.sdk.SdkService: the plugin's
// background work is not rebuilt, so it records each forwarded callback in WelvarenSDK.history as
// "<handler class>.<callback>" and binds clients to a plain Binder.
package com.welvaren.sdk.base;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.IBinder;

import com.welvaren.sdk.WelvarenSDK;

public class SdkHandleService {
    private final Binder binder = new Binder();

    public SdkHandleService(Service service) {
    }

    void record(String callback) {
        WelvarenSDK.history.add(getClass().getSimpleName() + "." + callback);
    }

    public void onCreate() {
        record("onCreate");
    }

    public void onDestroy() {
        record("onDestroy");
    }

    public IBinder onBind(Intent intent) {
        record("onBind");
        return binder;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        record("onConfigurationChanged");
    }

    public void onRebind(Intent intent) {
        record("onRebind");
    }

    public void onStart(Intent intent, int startId) {
        record("onStart:" + startId);
    }

    public void onStartCommand(Intent intent, int flags, int startId) {
        record("onStartCommand:" + (intent == null ? null : intent.getAction()));
    }

    public void onUnbind(Intent intent) {
        record("onUnbind");
    }
}
