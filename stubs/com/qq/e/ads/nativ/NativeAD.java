// Stand-in for the GDT (Tencent Guangdiantong) ad SDK, com.qq.e: only what the adapters in
// com.valretix.platform call; it serves a stand-in ad and reports through the registered listener.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import adsdk.StandInAdActivity;

public class NativeAD {

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);
        void onNoAD(AdError adError);
        void onADError(NativeADDataRef nativeADDataRef, AdError adError);
        void onADStatusChanged(NativeADDataRef nativeADDataRef);
    }

    private final String mAppId;
    private final String mPosId;
    private final NativeAdListener mListener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        mAppId = appId;
        mPosId = posId;
        mListener = listener;
    }

    /** Loads count ads (1..10) for the slot and reports them on the main thread. */
    public void loadAD(final int count) {
        StandInAdActivity.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mPosId)) {
                    mListener.onNoAD(new AdError(4001, "empty appId or posId"));
                    return;
                }
                if (count < 1 || count > 10) {
                    mListener.onNoAD(new AdError(4002, "ad count out of range: " + count));
                    return;
                }
                List<NativeADDataRef> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    list.add(new NativeADDataRef(mPosId, i, mListener));
                }
                mListener.onADLoaded(list);
            }
        });
    }
}
