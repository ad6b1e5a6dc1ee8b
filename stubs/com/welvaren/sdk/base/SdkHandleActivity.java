// Stand-in for the Welvaren plugin's handler behind com.welvaren.sdk.SdkActivity (started with
// extra _ssjj_from_=base): the plugin's own screens are not rebuilt, so it records each forwarded
// callback in WelvarenSDK.history as "SdkHandleActivity.<callback>".
package com.welvaren.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welvaren.sdk.WelvarenSDK;

public class SdkHandleActivity {
    private final Activity activity;

    public SdkHandleActivity(Activity activity) {
        this.activity = activity;
    }

    private void record(String callback) {
        WelvarenSDK.history.add("SdkHandleActivity." + callback);
    }

    public void onCreate(Bundle savedInstanceState) {
        record("onCreate:" + activity.getIntent().getAction());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        record("onActivityResult:" + requestCode + "," + resultCode);
    }

    /** Not consumed: SdkActivity's own back handling closes the screen. */
    public Boolean onBackPressed() {
        record("onBackPressed");
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        record("onConfigurationChanged");
    }

    public void onNewIntent(Intent intent) {
        record("onNewIntent:" + intent.getAction());
    }

    public void onDestroy() {
        record("onDestroy");
    }

    public void onPause() {
        record("onPause");
    }

    public void onRestart() {
        record("onRestart");
    }

    public void onResume() {
        record("onResume");
    }

    public void onStart() {
        record("onStart");
    }

    public void onStop() {
        record("onStop");
    }
}
