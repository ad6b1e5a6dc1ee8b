// Stand-in for the GDT (Tencent Guangdiantong) ad SDK, com.qq.e: only what the adapters in
// com.valretix.platform call; it serves a stand-in ad and reports through the registered listener.
package com.qq.e.ads.nativ;

import android.view.View;

import adsdk.StandInAd;

/** One native ad; its creative addresses and texts come from the slot it was loaded for. */
public class NativeADDataRef {
    private final String mPosId;
    private final int mIndex;
    private final NativeAD.NativeAdListener mListener;
    private boolean mExposured;

    NativeADDataRef(String posId, int index, NativeAD.NativeAdListener listener) {
        mPosId = posId;
        mIndex = index;
        mListener = listener;
    }

    public String getIconUrl() {
        return StandInAd.creativeUrl("gdt", mPosId, "icon" + mIndex);
    }

    public String getImgUrl() {
        return StandInAd.creativeUrl("gdt", mPosId, "image" + mIndex);
    }

    public String getTitle() {
        return "GDT ad " + mPosId + (mIndex > 0 ? " #" + mIndex : "");
    }

    public String getDesc() {
        return "Native ad " + (mIndex + 1) + " of slot " + mPosId;
    }

    public int getAPPScore() {
        return StandInAd.score(mPosId);
    }

    /** Even slot-id hashes stand for app-download ads. */
    public boolean isAPP() {
        return (mPosId.hashCode() & 1) == 0;
    }

    public void onExposured(View view) {
        mExposured = view != null;
    }

    /** A click on an ad not yet exposed is refused, as the SDK counts only seen ads. */
    public void onClicked(View view) {
        if (mExposured && view != null && mListener != null) {
            mListener.onADStatusChanged(this);
        }
    }
}
