// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package com.uniplay.adsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.uniplay.adsdk.imp.OnVideoLPGListener;

import adsdk.StandInAdActivity;

/** Rewarded video of the app id given to init; progress comes each second while it plays. */
public class VideoAd {
    private static final VideoAd INSTANCE = new VideoAd();
    private static final int DURATION_MS = 15000;

    private Activity mActivity;
    private String mAppId;
    private VideoAdListener mListener;
    private OnVideoLPGListener mLpgListener;
    private boolean mReady;

    public static VideoAd getInstance() {
        return INSTANCE;
    }

    public VideoAd init(Activity activity, String appId, VideoAdListener listener) {
        mActivity = activity;
        mAppId = appId;
        mListener = listener;
        return this;
    }

    public void setOnLPGClickListener(OnVideoLPGListener listener) {
        mLpgListener = listener;
    }

    public void loadVideoAd() {
        StandInAdActivity.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(mAppId)) {
                    mListener.onVideoAdFailed("empty app id");
                    return;
                }
                mReady = true;
                mListener.onVideoAdReady();
            }
        });
    }

    public void playVideoAd() {
        if (!mReady || mActivity == null) {
            mListener.onVideoAdFailed("no video loaded");
            return;
        }
        mReady = false;
        final Handler handler = new Handler(Looper.getMainLooper());
        StandInAdActivity.open(mActivity, "Uniplay video " + mAppId, DURATION_MS, new StandInAdActivity.Events() {
            @Override
            public void onShow() {
                mListener.onVideoAdStart();
                for (int t = 1000; t < DURATION_MS; t += 1000) {
                    final int pos = t;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onVideoAdProgress(pos, DURATION_MS);
                        }
                    }, t);
                }
            }

            @Override
            public void onClick() {
                if (mLpgListener != null) {
                    mLpgListener.onVideoLPGClickListener();
                }
            }

            @Override
            public void onComplete() {
                mListener.onVideoAdComplete();
            }

            @Override
            public void onClose(boolean completed) {
                handler.removeCallbacksAndMessages(null);
                mListener.onVideoAdClose();
            }
        });
    }
}
