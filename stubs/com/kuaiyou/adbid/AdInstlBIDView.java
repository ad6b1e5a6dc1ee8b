// Stand-in for the AdView (Kuaiyou) ad SDK, com.kuaiyou: only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package com.kuaiyou.adbid;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kuaiyou.interfaces.OnAdViewListener;

import adsdk.StandInAdActivity;

/** Interstitial; setting the listener starts the request (AdviewInterstitial reaches it by reflection). */
public class AdInstlBIDView {
    private final Context mContext;
    private final String mAppId;
    private OnAdViewListener mListener;
    private boolean mReceived;

    public AdInstlBIDView(Context context, String appId, boolean autoClose) {
        mContext = context;
        mAppId = appId;
    }

    public void setOnAdInstlListener(OnAdViewListener listener) {
        mListener = listener;
        StandInAdActivity.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mAppId)) {
                    mListener.onAdRecieveFailed(null, "empty app id");
                    return;
                }
                mReceived = true;
                mListener.onAdRecieved(null);
            }
        });
    }

    public void showInstl(Activity activity) {
        if (!mReceived || mListener == null) {
            return;
        }
        mReceived = false;
        StandInAdActivity.open(activity, "AdView interstitial " + mAppId, 0, new StandInAdActivity.Events() {
            @Override
            public void onShow() {
                mListener.onAdDisplayed(null);
            }

            @Override
            public void onClick() {
                mListener.onAdClicked(null);
            }

            @Override
            public void onClose(boolean completed) {
                mListener.onAdClosedAd(null);
            }
        });
    }

    /** Takes a shown ad view out of its parent. */
    public void removeView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
