// Stand-in for the Mobvista ad SDK (com.mobvista.msdk): only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package com.mobvista.msdk.out;

import android.app.Activity;

import adsdk.StandInAdActivity;

/** Rewarded video; a view to the end earns one unit of the reward named in show(). */
public class MVRewardVideoHandler {
    private final Activity mActivity;
    private final String mUnitId;
    private RewardVideoListener mListener;
    private boolean mReady;

    public MVRewardVideoHandler(Activity activity, String unitId) {
        mActivity = activity;
        mUnitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        mListener = listener;
    }

    public void load() {
        final String failure = MobVistaSDKFactory.getMobVistaSDK().checkLoad(mUnitId);
        StandInAdActivity.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (failure != null) {
                    mListener.onVideoLoadFail(failure);
                    return;
                }
                mReady = true;
                mListener.onVideoLoadSuccess(mUnitId);
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void show(final String rewardId, String userId) {
        if (!mReady) {
            mListener.onShowFail("no video loaded for unit " + mUnitId);
            return;
        }
        mReady = false;
        StandInAdActivity.open(mActivity, "Mobvista video " + mUnitId, 15000, new StandInAdActivity.Events() {
            @Override
            public void onShow() {
                mListener.onAdShow();
            }

            @Override
            public void onClick() {
                mListener.onVideoAdClicked(mUnitId);
            }

            @Override
            public void onClose(boolean completed) {
                mListener.onAdClose(completed, rewardId, completed ? 1f : 0f);
            }
        });
    }
}
