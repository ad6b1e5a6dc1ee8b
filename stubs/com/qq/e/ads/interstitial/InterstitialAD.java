// Stand-in for the GDT (Tencent Guangdiantong) ad SDK, com.qq.e: only what the adapters in
// com.valretix.platform call; it serves a stand-in ad and reports through the registered listener.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import adsdk.StandInAdActivity;

public class InterstitialAD {
    private final String mAppId;
    private final String mPosId;
    private InterstitialADListener mListener;
    private boolean mLoaded;

    public InterstitialAD(Activity activity, String appId, String posId) {
        mAppId = appId;
        mPosId = posId;
    }

    public void setADListener(InterstitialADListener listener) {
        mListener = listener;
    }

    public void loadAD() {
        StandInAdActivity.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mPosId)) {
                    mListener.onNoAD(new AdError(4001, "empty appId or posId"));
                    return;
                }
                mLoaded = true;
                mListener.onADReceive();
            }
        });
    }

    public void show(Activity activity) {
        if (!mLoaded) {
            if (mListener != null) {
                mListener.onNoAD(new AdError(5002, "no ad loaded for " + mPosId));
            }
            return;
        }
        mLoaded = false;
        StandInAdActivity.open(activity, "GDT interstitial " + mPosId, 0, new StandInAdActivity.Events() {
            @Override
            public void onShow() {
                mListener.onADOpened();
                mListener.onADExposure();
            }

            @Override
            public void onClick() {
                mListener.onADClicked();
                mListener.onADLeftApplication();
            }

            @Override
            public void onClose(boolean completed) {
                mListener.onADClosed();
            }
        });
    }
}
