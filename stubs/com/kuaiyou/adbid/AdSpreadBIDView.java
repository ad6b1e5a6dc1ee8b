// Stand-in for the AdView (Kuaiyou) ad SDK, com.kuaiyou: only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package com.kuaiyou.adbid;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.kuaiyou.interfaces.OnAdViewListener;

import adsdk.StandInAd;
import adsdk.StandInAdActivity;

/** Splash ad; setting the listener requests it and shows it in the container for 5 s. */
public class AdSpreadBIDView {
    private final String mAppId;
    private final ViewGroup mContainer;
    private int mNotifyType;

    public AdSpreadBIDView(Context context, String appId, ViewGroup container) {
        mAppId = appId;
        mContainer = container;
    }

    public void setSpreadNotifyType(int type) {
        mNotifyType = type;
    }

    public void setOnAdSpreadListener(final OnAdViewListener listener) {
        StandInAdActivity.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mAppId) || mContainer == null) {
                    listener.onAdRecieveFailed(null, "empty app id or no container");
                    return;
                }
                listener.onAdRecieved(mContainer);
                if (mNotifyType == 1) {
                    listener.onAdNotifyCustomCallback(mContainer, 5, 0);
                }
                StandInAd.splash(mContainer, "AdView splash " + mAppId, 5000, new StandInAd.SplashEvents() {
                    @Override
                    public void onShow() {
                        listener.onAdDisplayed(mContainer);
                    }

                    @Override
                    public void onClick() {
                        listener.onAdClicked(mContainer);
                    }

                    @Override
                    public void onDismiss(boolean skipped) {
                        if (skipped) {
                            listener.onAdClosedByUser();
                        } else {
                            listener.onAdSpreadPrepareClosed();
                        }
                    }
                });
            }
        });
    }
}
