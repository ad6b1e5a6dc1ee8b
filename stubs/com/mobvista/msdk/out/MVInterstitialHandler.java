// Stand-in for the Mobvista ad SDK (com.mobvista.msdk): only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package com.mobvista.msdk.out;

import android.content.Context;

import java.util.Map;

import adsdk.StandInAdActivity;

public class MVInterstitialHandler {
    private final Context mContext;
    private final String mUnitId;
    private InterstitialListener mListener;
    private boolean mLoaded;

    /** properties carries the unit id under "unit_id". */
    public MVInterstitialHandler(Context context, Map<String, Object> properties) {
        mContext = context;
        Object unitId = properties == null ? null : properties.get("unit_id");
        mUnitId = unitId == null ? null : String.valueOf(unitId);
    }

    public void setInterstitialListener(InterstitialListener listener) {
        mListener = listener;
    }

    public void preload() {
        final String failure = MobVistaSDKFactory.getMobVistaSDK().checkLoad(mUnitId);
        StandInAdActivity.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (failure != null) {
                    mListener.onInterstitialLoadFail(failure);
                    return;
                }
                mLoaded = true;
                mListener.onInterstitialLoadSuccess();
            }
        });
    }

    public void show() {
        if (!mLoaded) {
            mListener.onInterstitialShowFail("no ad loaded for unit " + mUnitId);
            return;
        }
        mLoaded = false;
        StandInAdActivity.open(mContext, "Mobvista interstitial " + mUnitId, 0, new StandInAdActivity.Events() {
            @Override
            public void onShow() {
                mListener.onInterstitialShowSuccess();
            }

            @Override
            public void onClick() {
                mListener.onInterstitialAdClick();
            }

            @Override
            public void onClose(boolean completed) {
                mListener.onInterstitialClosed();
            }
        });
    }
}
