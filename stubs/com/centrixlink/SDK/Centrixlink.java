// Stand-in for the Centrixlink ad SDK (com.centrixlink.SDK): only what the adapters in
// com.valretix.platform call; it serves a stand-in ad and reports through the registered listener.
package com.centrixlink.SDK;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adsdk.StandInAd;
import adsdk.StandInAdActivity;

/** Once started with an app id and secret it keeps one video ad ready; a played ad is replaced. */
public class Centrixlink {
    private static final Centrixlink INSTANCE = new Centrixlink();

    private final List<CentrixlinkVideoADListener> mListeners = new ArrayList<CentrixlinkVideoADListener>();
    private String mAppId;
    private boolean mPlayable;
    private Object mDebugCallBack;

    public static Centrixlink sharedInstance() {
        return INSTANCE;
    }

    public void startWithAppID(Context context, String appId, String appSecret) {
        mAppId = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret) ? null : appId;
        mPlayable = false;
        StandInAdActivity.post(new Runnable() {
            @Override
            public void run() {
                setPlayable(mAppId != null);
            }
        });
    }

    private void setPlayable(boolean playable) {
        mPlayable = playable;
        for (CentrixlinkVideoADListener l : new ArrayList<CentrixlinkVideoADListener>(mListeners)) {
            l.centrixLinkAdPlayability(playable);
        }
    }

    public void addEventListeners(CentrixlinkVideoADListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeEventListeners(CentrixlinkVideoADListener listener) {
        mListeners.remove(listener);
    }

    public void setDebugCallBack(Object debugCallBack) {
        mDebugCallBack = debugCallBack;
    }

    public boolean isAdPlayable() {
        return mPlayable;
    }

    public void playAD(Activity activity) {
        final Map<String, Object> info = new HashMap<String, Object>();
        info.put("appId", mAppId);
        if (!mPlayable || activity == null) {
            info.put("error", mAppId == null ? "SDK not started with an app id and secret" : "no ad playable");
            for (CentrixlinkVideoADListener l : new ArrayList<CentrixlinkVideoADListener>(mListeners)) {
                l.centrixLinkVideoADShowFail(info);
            }
            return;
        }
        mPlayable = false;
        for (CentrixlinkVideoADListener l : new ArrayList<CentrixlinkVideoADListener>(mListeners)) {
            l.centrixLinkVideoADWillShow(info);
        }
        StandInAdActivity.open(activity, "Centrixlink video " + mAppId, 15000, new StandInAdActivity.Events() {
            @Override
            public void onShow() {
                for (CentrixlinkVideoADListener l : new ArrayList<CentrixlinkVideoADListener>(mListeners)) {
                    l.centrixLinkVideoADDidShow(info);
                }
            }

            @Override
            public void onClick() {
                for (CentrixlinkVideoADListener l : new ArrayList<CentrixlinkVideoADListener>(mListeners)) {
                    l.centrixLinkVideoADAction(info);
                }
            }

            @Override
            public void onClose(boolean completed) {
                info.put("playFinished", completed);
                for (CentrixlinkVideoADListener l : new ArrayList<CentrixlinkVideoADListener>(mListeners)) {
                    l.centrixLinkVideoADClose(info);
                }
                setPlayable(true);
            }
        });
    }

    /** Shows a 5 s splash ad in the container. */
    public void playSplashAD(Activity activity, ViewGroup container, final SplashADEventListener listener) {
        if (mAppId == null || container == null) {
            listener.centrixlinkSplashADShowFail(new AD_PlayError(mAppId == null ? "SDK not started with an app id and secret" : "no container"));
            return;
        }
        final Map<String, Object> info = new HashMap<String, Object>();
        info.put("appId", mAppId);
        StandInAd.splash(container, "Centrixlink splash " + mAppId, 5000, new StandInAd.SplashEvents() {
            @Override
            public void onShow() {
                listener.centrixlinkSplashADDidShow(info);
            }

            @Override
            public void onClick() {
                listener.centrixlinkSplashADAction(info);
            }

            @Override
            public void onDismiss(boolean skipped) {
                if (skipped) {
                    listener.centrixlinkSplashADSkip(info);
                }
                listener.centrixlinkSplashADClosed(info);
            }
        });
    }
}
