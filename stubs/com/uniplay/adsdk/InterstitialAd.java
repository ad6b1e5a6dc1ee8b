// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package com.uniplay.adsdk;

import android.app.Activity;
import android.text.TextUtils;

import adsdk.StandInAdActivity;

/** Interstitial of the app id given to init; a loaded ad is shown once. */
public class InterstitialAd {
    private static final InterstitialAd INSTANCE = new InterstitialAd();

    private Activity mActivity;
    private String mAppId;
    private InterstitialAdListener mListener;
    private boolean mReady;

    public static InterstitialAd getInstance() {
        return INSTANCE;
    }

    public InterstitialAd init(Activity activity, String appId, InterstitialAdListener listener) {
        mActivity = activity;
        mAppId = appId;
        mListener = listener;
        return this;
    }

    public void loadInterstitialAd() {
        StandInAdActivity.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(mAppId)) {
                    mListener.onInterstitialAdFailed("empty app id");
                    return;
                }
                mReady = true;
                mListener.onInterstitialAdReady();
            }
        });
    }

    public void showInterstitialAd() {
        if (!mReady || mActivity == null) {
            mListener.onInterstitialAdFailed("no ad loaded");
            return;
        }
        mReady = false;
        StandInAdActivity.open(mActivity, "Uniplay interstitial " + mAppId, 0, new StandInAdActivity.Events() {
            @Override
            public void onShow() {
                mListener.onInterstitialAdShow();
            }

            @Override
            public void onClick() {
                mListener.onInterstitialAdClick();
            }

            @Override
            public void onClose(boolean completed) {
                mListener.onInterstitialAdClose();
            }
        });
    }
}
