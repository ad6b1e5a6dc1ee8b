// Stand-in for the Toutiao (Pangle) ad SDK, com.bytedance.sdk.openadsdk: only what the adapters in
// com.valretix.platform call; it serves a stand-in ad and reports through the registered listener.
package com.bytedance.sdk.openadsdk;

import android.text.TextUtils;

import adsdk.StandInAdActivity;

public class TTAdNative {

    public interface InteractionAdListener {
        void onError(int code, String message);
        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
    }

    private final TTAdManager mManager;

    TTAdNative(TTAdManager manager) {
        mManager = manager;
    }

    /** Error code and message for a bad request, or null. */
    private String check(AdSlot slot) {
        if (TextUtils.isEmpty(mManager.appId)) {
            return "40001:app id not set";
        }
        if (slot == null || TextUtils.isEmpty(slot.codeId)) {
            return "40004:empty code id";
        }
        if (slot.width <= 0 || slot.height <= 0 || slot.adCount < 1) {
            return "40005:bad ad size or count";
        }
        return null;
    }

    public void loadInteractionAd(final AdSlot slot, final InteractionAdListener listener) {
        final String failure = check(slot);
        StandInAdActivity.post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    String[] p = failure.split(":", 2);
                    listener.onError(Integer.parseInt(p[0]), p[1]);
                    return;
                }
                listener.onInteractionAdLoad(new TTInteractionAd(slot));
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        final String failure = check(slot);
        StandInAdActivity.post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    String[] p = failure.split(":", 2);
                    listener.onError(Integer.parseInt(p[0]), p[1]);
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        });
    }
}
