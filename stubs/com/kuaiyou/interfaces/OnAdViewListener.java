// Stand-in for the AdView (Kuaiyou) ad SDK, com.kuaiyou: only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package com.kuaiyou.interfaces;

import android.view.View;
import android.view.ViewGroup;

public interface OnAdViewListener {
    void onAdClicked(View view);
    void onAdDisplayed(View view);
    void onAdClosedAd(View view);
    void onAdClosedByUser();
    void onAdNotifyCustomCallback(ViewGroup viewGroup, int ruleTime, int delayTime);
    void onAdRecieveFailed(View view, String message);
    void onAdRecieved(View view);
    void onAdSpreadPrepareClosed();
}
