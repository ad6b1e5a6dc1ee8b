/*
 * Adapts FNBack results to the Unity activity: each result, success or failure, is passed
 * unchanged to onFnCallback on the activity given at construction.
 */
package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

class ActivityBack implements FNBack {
    final FNUnityActivity unityActivity;

    ActivityBack(FNUnityActivity activity) {
        this.unityActivity = activity;
    }

    @Override
    public void onBack(int code, String msg, FNParam param) {
        if (FNCode.isSucc(code)) {
        }

        this.unityActivity.onFnCallback(code, msg, param);
    }
}
