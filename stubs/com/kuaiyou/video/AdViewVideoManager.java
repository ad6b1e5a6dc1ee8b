// Stand-in for the AdView (Kuaiyou) ad SDK, com.kuaiyou: only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package com.kuaiyou.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import adsdk.StandInAd;
import adsdk.StandInAdActivity;

/** Constructing it requests a video of the app's position; playVideo shows it once. */
public class AdViewVideoManager {
    private final String mAppId;
    private final String mPosId;
    private final AdViewVideoInterface mListener;
    private int mOrientation;
    private boolean mReady;

    public AdViewVideoManager(Context context, String appId, String posId, AdViewVideoInterface listener, boolean debug) {
        mAppId = appId;
        mPosId = posId;
        mListener = listener;
        StandInAdActivity.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mPosId)) {
                    mListener.onFailedReceivedVideo("empty app id or position id");
                    return;
                }
                mListener.onReceivedVideo(StandInAd.creativeUrl("adview", mPosId, "video"));
                mReady = true;
                mListener.onVideoReady();
            }
        });
    }

    public void setVideoOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void playVideo(Activity activity) {
        if (!mReady || activity == null) {
            mListener.onPlayedError("no video ready");
            return;
        }
        mReady = false;
        StandInAdActivity.open(activity, "AdView video " + mPosId, 15000, new StandInAdActivity.Events() {
            @Override
            public void onShow() {
                mListener.onVideoStartPlayed();
            }

            @Override
            public void onComplete() {
                mListener.onVideoFinished();
            }

            @Override
            public void onClose(boolean completed) {
                mListener.onVideoClosed();
            }
        });
    }
}
