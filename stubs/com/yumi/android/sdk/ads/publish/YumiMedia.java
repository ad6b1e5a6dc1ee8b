// Stand-in for the Yumi ad SDK (com.yumi.android.sdk.ads.publish): only what the adapters in
// com.valretix.platform call; it serves a stand-in ad and reports through the registered listener.
package com.yumi.android.sdk.ads.publish;

import android.app.Activity;
import android.text.TextUtils;

import com.yumi.android.sdk.ads.publish.listener.IYumiMediaListener;

import adsdk.StandInAdActivity;

/** Rewarded video of a slot (the app key); a view to the end is incentived. */
public class YumiMedia {
    private final Activity mActivity;
    private final String mSlotId;
    private IYumiMediaListener mListener;
    private boolean mPrepared;
    private boolean mDestroyed;

    public YumiMedia(Activity activity, String slotId) {
        mActivity = activity;
        mSlotId = slotId;
    }

    public void setMediaEventListner(IYumiMediaListener listener) {
        mListener = listener;
    }

    /** Prepares a video unless the slot id is empty; readiness is polled with isMediaPrepared. */
    public void requestYumiMedia() {
        StandInAdActivity.post(new Runnable() {
            @Override
            public void run() {
                mPrepared = !mDestroyed && !TextUtils.isEmpty(mSlotId);
            }
        });
    }

    public boolean isMediaPrepared() {
        return mPrepared;
    }

    public void showMedia() {
        if (!mPrepared || mListener == null) {
            return;
        }
        mPrepared = false;
        StandInAdActivity.open(mActivity, "Yumi video " + mSlotId, 15000, new StandInAdActivity.Events() {
            @Override
            public void onShow() {
                mListener.onMediaExposure();
            }

            @Override
            public void onClick() {
                mListener.onMediaClicked();
            }

            @Override
            public void onComplete() {
                mListener.onMediaIncentived();
            }

            @Override
            public void onClose(boolean completed) {
                mListener.onMediaClosed();
                requestYumiMedia();
            }
        });
    }

    public void onDestory() {
        mDestroyed = true;
        mPrepared = false;
        mListener = null;
    }
}
