// Stand-in for the InMobi ad SDK (com.inmobi): only what the adapters in com.valretix.platform call;
// it serves a stand-in ad and reports through the registered listener.
package com.inmobi.ads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import adsdk.StandInAdActivity;

/** Interstitial (and rewarded video) ad; watching it to the end completes the reward action. */
public class InMobiInterstitial {

    public interface InterstitialAdListener2 {
        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);
        void onAdReceived(InMobiInterstitial ad);
        void onAdLoadSucceeded(InMobiInterstitial ad);
        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);
        void onAdDisplayFailed(InMobiInterstitial ad);
        void onAdWillDisplay(InMobiInterstitial ad);
        void onAdDisplayed(InMobiInterstitial ad);
        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);
        void onAdDismissed(InMobiInterstitial ad);
        void onUserLeftApplication(InMobiInterstitial ad);
    }

    private final Context mContext;
    private final long mPlacementId;
    private final InterstitialAdListener2 mListener;
    private boolean mReady;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        mContext = context;
        mPlacementId = placementId;
        mListener = listener;
    }

    public void load() {
        final InMobiAdRequestStatus failure = InMobiAdRequestStatus.check(mPlacementId);
        StandInAdActivity.post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    mListener.onAdLoadFailed(InMobiInterstitial.this, failure);
                    return;
                }
                mListener.onAdReceived(InMobiInterstitial.this);
                mReady = true;
                mListener.onAdLoadSucceeded(InMobiInterstitial.this);
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void show() {
        if (!mReady) {
            mListener.onAdDisplayFailed(this);
            return;
        }
        mReady = false;
        mListener.onAdWillDisplay(this);
        StandInAdActivity.open(mContext, "InMobi ad " + mPlacementId, 15000, new StandInAdActivity.Events() {
            @Override
            public void onShow() {
                mListener.onAdDisplayed(InMobiInterstitial.this);
            }

            @Override
            public void onClick() {
                mListener.onAdInteraction(InMobiInterstitial.this, new HashMap<Object, Object>());
                mListener.onUserLeftApplication(InMobiInterstitial.this);
            }

            @Override
            public void onComplete() {
                Map<Object, Object> rewards = new HashMap<Object, Object>();
                rewards.put("placement", mPlacementId);
                mListener.onAdRewardActionCompleted(InMobiInterstitial.this, rewards);
            }

            @Override
            public void onClose(boolean completed) {
                mListener.onAdDismissed(InMobiInterstitial.this);
            }
        });
    }
}
