// Stand-in for the Welvaren plugin's handler behind com.welvaren.sdk.SdkReceiver: records each
// broadcast in WelvarenSDK.history as "SdkHandleReceiver.onReceive:<action>".
package com.welvaren.sdk.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvaren.sdk.WelvarenSDK;

public class SdkHandleReceiver {
    public SdkHandleReceiver(BroadcastReceiver receiver) {
    }

    public void onReceive(Context context, Intent intent) {
        WelvarenSDK.history.add("SdkHandleReceiver.onReceive:" + intent.getAction());
    }
}
