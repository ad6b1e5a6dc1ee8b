// Stand-in for the Kingsoft Ksyun ad SDK (com.ksc.ad.sdk): only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package com.ksc.ad.sdk;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import adsdk.StandInAdActivity;

/** After init with an app id, loadAd fetches one rewarded video for every slot; each plays once. */
public class KsyunAdSdk {
    private static final KsyunAdSdk INSTANCE = new KsyunAdSdk();

    private String mAppId;
    private KsyunAdSdkConfig mConfig;
    private IKsyunAdListener mListener;
    private boolean mLoaded;
    private final Set<String> mPlayed = new HashSet<String>();

    public static KsyunAdSdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, final String appId, final KsyunAdSdkConfig config, final IKsyunAdInitResultListener listener) {
        StandInAdActivity.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || config == null) {
                    listener.onFailure(1001, "empty app id or no config");
                    return;
                }
                mAppId = appId;
                mConfig = config;
                Map<String, String> info = new HashMap<String, String>();
                info.put("appId", appId);
                info.put("environment", String.valueOf(config.sdkEnvironment));
                listener.onSuccess(info);
            }
        });
    }

    public void setAdListener(IKsyunAdListener listener) {
        mListener = listener;
    }

    public boolean hasAd(String adSlotId) {
        return mLoaded && !TextUtils.isEmpty(adSlotId) && !mPlayed.contains(adSlotId);
    }

    public void loadAd(final IKsyunAdLoadListener listener) {
        StandInAdActivity.post(new Runnable() {
            @Override
            public void run() {
                if (mAppId == null) {
                    listener.onAdInfoFailed(1002, "SDK not initialised");
                    return;
                }
                listener.onAdInfoSuccess();
                mLoaded = true;
                mPlayed.clear();
                listener.onAdLoaded(mAppId);
            }
        });
    }

    public void showAd(Activity activity, final String adSlotId) {
        if (mListener == null) {
            return;
        }
        if (!hasAd(adSlotId)) {
            mListener.onShowFailed(adSlotId, 2001, "no ad for slot " + adSlotId);
            return;
        }
        mPlayed.add(adSlotId);
        StandInAdActivity.open(activity, "Kingsoft video " + adSlotId, mConfig.showCloseBtnOfRewardVideo ? 15000 : 5000,
                new StandInAdActivity.Events() {
                    @Override
                    public void onShow() {
                        mListener.onShowSuccess(adSlotId);
                    }

                    @Override
                    public void onClick() {
                        mListener.onADClick(adSlotId);
                    }

                    @Override
                    public void onComplete() {
                        mListener.onADComplete(adSlotId);
                    }

                    @Override
                    public void onClose(boolean completed) {
                        mListener.onADClose(adSlotId);
                    }
                });
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        mListener = null;
    }
}
