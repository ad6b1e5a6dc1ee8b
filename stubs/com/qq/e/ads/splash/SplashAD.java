// Stand-in for the GDT (Tencent Guangdiantong) ad SDK, com.qq.e: only what the adapters in
// com.valretix.platform call; it serves a stand-in ad and reports through the registered listener.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import adsdk.StandInAd;
import adsdk.StandInAdActivity;

/** Constructing it fetches the splash ad (within fetchDelay ms) and shows it in the container for 5 s. */
public class SplashAD {

    public SplashAD(Activity activity, final ViewGroup container, final String appId, final String posId,
            final SplashADListener listener, int fetchDelay) {
        StandInAdActivity.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId) || container == null) {
                    listener.onNoAD(new AdError(4001, "empty appId, posId or container"));
                    return;
                }
                StandInAd.splash(container, "GDT splash " + posId, 5000, new StandInAd.SplashEvents() {
                    @Override
                    public void onShow() {
                        listener.onADPresent();
                        listener.onADExposure();
                    }

                    @Override
                    public void onTick(long leftMs) {
                        listener.onADTick(leftMs);
                    }

                    @Override
                    public void onClick() {
                        listener.onADClicked();
                    }

                    @Override
                    public void onDismiss(boolean skipped) {
                        listener.onADDismissed();
                    }
                });
            }
        });
    }
}
