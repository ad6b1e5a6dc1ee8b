// Stand-in for the Toutiao (Pangle) ad SDK, com.bytedance.sdk.openadsdk: only what the adapters in
// com.valretix.platform call; it serves a stand-in ad and reports through the registered listener.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adsdk.StandInAdActivity;

public class TTInteractionAd {

    public interface AdInteractionListener {
        void onAdClicked();
        void onAdShow();
        void onAdDismiss();
    }

    private final AdSlot mSlot;
    private AdInteractionListener mListener;
    private boolean mShown;

    TTInteractionAd(AdSlot slot) {
        mSlot = slot;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    /** An ad shows once. */
    public void showInteractionAd(Activity activity) {
        if (mShown) {
            return;
        }
        mShown = true;
        StandInAdActivity.open(activity, "Toutiao interstitial " + mSlot.codeId + " " + mSlot.width + "x" + mSlot.height, 0,
                new StandInAdActivity.Events() {
                    @Override
                    public void onShow() {
                        if (mListener != null) {
                            mListener.onAdShow();
                        }
                    }

                    @Override
                    public void onClick() {
                        if (mListener != null) {
                            mListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onClose(boolean completed) {
                        if (mListener != null) {
                            mListener.onAdDismiss();
                        }
                    }
                });
    }
}
