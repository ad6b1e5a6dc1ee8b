package com.valretix.platform.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;

/**
 * What the interstitial adapters over an SDK that reports through a listener share (Yumi, Uniplay):
 * one status for every block (1 on preload, 2 when the ad is ready, 3 when shown, 4 on a failure),
 * the reports, and the calls to the adapter's listener, which the SDK's listener makes.
 */
abstract class ListenedInterstitial extends BasePlatform {

    private final String mTag;
    private final String mName;
    private final String mVersion;
    private final String mClassName;

    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private String mOurBlockId = "";
    private InterstitialAdEventListener mInterstitialAdEventListener;

    ListenedInterstitial(String tag, String name, String version, String className) {
        mTag = tag;
        mName = name;
        mVersion = version;
        mClassName = className;
    }

    /** Asks the SDK for an ad of the app key; runs on the UI thread. */
    abstract void load(Activity activity, String appKey);

    /** Shows the ready ad; runs on the UI thread. */
    abstract void showAd();

    @Override
    public void preload(final Activity activity, final String appKey, String blockId, String appSecret, String ourBlockId, InterstitialAdEventListener interstitialAdEventListener) {
        try {
            Class.forName(mClassName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            if (interstitialAdEventListener != null) {
                interstitialAdEventListener.onAdFailed(ourBlockId, ValretixAdsError.THIRD_PARTY_ERROR, "Could not find <" + mClassName + ">.");
            }
            return;
        }
        mInterstitialAdEventListener = interstitialAdEventListener;
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        LogUtil.i(mTag, mName + " preload: " + appKey + " " + ourBlockId);
        report("03");
        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                load(activity, appKey);
            }
        });
    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(mTag, mName + " show: " + ourBlockId + " status " + mStatusCode);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a ready ad is shown; otherwise nothing is reported and the listener hears nothing.
                if (mStatusCode == ValretixAdsConfig.STATUS_CODE_READY) {
                    report("14");
                    showAd();
                }
            }
        });
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        return mStatusCode;
    }

    private void report(String eventType) {
        ReportHelper.getInstance().reportInterstitial(new ReportHelper.Builder().setEventType(eventType)
                .setDspId(mName).setDspVersion(mVersion).setBlockId(mOurBlockId));
    }

    void onReady() {
        LogUtil.d(mTag, mName + " ready");
        mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
        report("04");
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onCacheReady(mOurBlockId);
        }
    }

    void onFailed(String error) {
        LogUtil.d(mTag, mName + " failed: " + error);
        mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, error);
        }
    }

    void onShown() {
        LogUtil.d(mTag, mName + " shown");
        mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
        report("05");
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdShow(mOurBlockId, mName);
        }
    }

    void onClicked() {
        LogUtil.d(mTag, mName + " clicked");
        report("06");
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdClick(mOurBlockId);
        }
    }

    void onClosed() {
        LogUtil.d(mTag, mName + " closed");
        report("07");
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdClose(mOurBlockId);
        }
    }
}
