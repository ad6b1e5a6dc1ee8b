// Stand-in for the Yumi ad SDK (com.yumi.android.sdk.ads.publish): only what the adapters in
// com.valretix.platform call; it serves a stand-in ad and reports through the registered listener.
package com.yumi.android.sdk.ads.publish;

import android.app.Activity;
import android.text.TextUtils;

import com.yumi.android.sdk.ads.publish.listener.IYumiInterstitialListener;

import adsdk.StandInAdActivity;

/** Interstitial of a slot (the app key); a prepared ad is shown once. */
public class YumiInterstitial {
    private final Activity mActivity;
    private final String mSlotId;
    private IYumiInterstitialListener mListener;
    private boolean mPrepared;

    public YumiInterstitial(Activity activity, String slotId) {
        mActivity = activity;
        mSlotId = slotId;
    }

    public void setInterstitialEventListener(IYumiInterstitialListener listener) {
        mListener = listener;
    }

    /** Prepares an ad unless the slot id is empty; the listener hears either way. */
    public void requestYumiInterstitial() {
        StandInAdActivity.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(mSlotId)) {
                    mListener.onInterstitialPreparedFailed("empty slot id");
                    return;
                }
                mPrepared = true;
                mListener.onInterstitialPrepared();
            }
        });
    }

    public void showInterstitial() {
        if (!mPrepared || mListener == null) {
            return;
        }
        mPrepared = false;
        StandInAdActivity.open(mActivity, "Yumi interstitial " + mSlotId, 0, new StandInAdActivity.Events() {
            @Override
            public void onShow() {
                mListener.onInterstitialExposure();
            }

            @Override
            public void onClick() {
                mListener.onInterstitialClicked();
            }

            @Override
            public void onClose(boolean completed) {
                mListener.onInterstitialClosed();
            }
        });
    }
}
