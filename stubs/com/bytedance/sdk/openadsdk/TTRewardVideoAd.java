// Stand-in for the Toutiao (Pangle) ad SDK, com.bytedance.sdk.openadsdk: only what the adapters in
// com.valretix.platform call; it serves a stand-in ad and reports through the registered listener.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adsdk.StandInAdActivity;

/** Rewarded video; watching it to the end verifies the reward for the slot's user. */
public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdClose();
        void onVideoComplete();
        void onRewardVerify(boolean verified, int amount, String name);
        void onAdVideoBarClick();
    }

    private final AdSlot mSlot;
    private RewardAdInteractionListener mListener;
    private boolean mShown;

    TTRewardVideoAd(AdSlot slot) {
        mSlot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    /** An ad shows once. */
    public void showRewardVideoAd(Activity activity) {
        if (mShown) {
            return;
        }
        mShown = true;
        StandInAdActivity.open(activity, "Toutiao video " + mSlot.codeId, 15000, new StandInAdActivity.Events() {
            @Override
            public void onShow() {
                mListener.onAdShow();
            }

            @Override
            public void onClick() {
                mListener.onAdVideoBarClick();
            }

            @Override
            public void onComplete() {
                mListener.onVideoComplete();
                mListener.onRewardVerify(!mSlot.userId.isEmpty(), 1, "reward");
            }

            @Override
            public void onClose(boolean completed) {
                mListener.onAdClose();
            }
        });
    }
}
