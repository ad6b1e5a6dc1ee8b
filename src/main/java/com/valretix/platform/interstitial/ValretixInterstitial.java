/*
 * Connects the in-house ADX interstitial SDK singleton to the platform interface. preload stores
 * the listener and ids, sets the loading state and, on its first call, takes the singleton and
 * initializes it with an inner listener; later calls only call loadAd again. The inner listener
 * updates mStatusCode from SDK events and passes them on under mOurBlockId. show works only when
 * the state is ready and the SDK holds a cached ad, and it reports event 14 on the UI thread
 * before showing.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adx.AdxAdInterstitialSDK;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;

/**
 * This class is used for Valretix Interstitial Platform.
 */

public class ValretixInterstitial extends BasePlatform {

    public static final String NAME = "Valretix";
    public static final String VERSION = "3.11.0";

    private static final String TAG = "ValretixAds_ValretixInterstitial";
    public static final String CLASS_NAME = "com.valretix.platform.interstitial.ValretixInterstitial";
    // 0 unknown, 1 loading, 2 ready, 3 displayed, 4 failed
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    //Our blockId
    private String mOurBlockId = "";
    //Valretix blockId
    private String mBlockId = "";
    private InterstitialAdEventListener mInterstitialAdEventListener;
    private AdxAdInterstitialSDK mAdxAdInterstitialSDK;


    @Override
    public void preload(Activity activity, String appKey, String blockId, String appSecret, String ourBlockId, InterstitialAdEventListener interstitialAdEventListener) {
        // A null listener or empty id keeps the previous value instead of failing, so preload
        // never reports invalid arguments; on a first call with empty ids they stay "".
        if (interstitialAdEventListener != null) {
            mInterstitialAdEventListener = interstitialAdEventListener;
        }
        if (!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
        }
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        LogUtil.i(TAG, "ValretixInterstitial preload: " + appKey + " " + blockId + " " + ourBlockId);
        // Set on every call, even if an ad is already ready, so show refuses to show until
        // onCacheReady sets ready again.
        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
        // The SDK is set up once per instance. The inner listener reads the fields when each event
        // arrives, so later changes to the listener or block id still take effect.
        if (mAdxAdInterstitialSDK == null) {
            mAdxAdInterstitialSDK = AdxAdInterstitialSDK.getInstance();
            // On the first call the activity must not be null, since its application context is
            // passed to init.
            mAdxAdInterstitialSDK.init(activity.getApplicationContext(), appKey, new InterstitialAdEventListener() {
                @Override
                public void onAdShow(String ourBlockId, String ourRequestId) {
                    LogUtil.d(TAG, "onAdShow");
                    if (mInterstitialAdEventListener != null) {
                        // The SDK's own arguments are replaced with mOurBlockId and NAME.
                        // mOurBlockId is assigned in preload and show.
                        mInterstitialAdEventListener.onAdShow(mOurBlockId, NAME);
                    }
                }

                @Override
                public void onAdClick(String ourBlockId) {
                    LogUtil.d(TAG, "onAdClick");
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onAdClick(mOurBlockId);
                    }
                }

                @Override
                public void onAdClose(String ourBlockId) {
                    LogUtil.d(TAG, "onAdClose");
                    // Closing sets the finished state; a ready state is needed again before show
                    // will display anything.
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onAdClose(mOurBlockId);
                    }
                }

                @Override
                public void onAdFailed(String ourBlockId, ValretixAdsError error, String detailMsg) {
                    LogUtil.d(TAG, "onAdFailed: " + detailMsg);
                    // Whatever error the SDK reports is passed on as INTERNAL_ERROR, keeping only
                    // its detail message.
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, detailMsg);
                    }
                }

                @Override
                public void onCacheReady(String ourBlockId) {
                    LogUtil.d(TAG, "onCacheReady");
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                    }
                }
            });
            mAdxAdInterstitialSDK.loadAd();
        } else {
            mAdxAdInterstitialSDK.loadAd();
        }
    }

    @Override
    public void show(final Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "ValretixInterstitial show: " + blockId + " " + ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        if (!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
        }
        // The state is checked first, so a show before any preload (state still init) never calls
        // getAdInfoCache on the null SDK field. When the check fails, nothing is shown and no
        // listener method is called.
        if (mStatusCode == ValretixAdsConfig.STATUS_CODE_READY && mAdxAdInterstitialSDK.getAdInfoCache() != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ReportHelper.Builder builder =
                            new ReportHelper.Builder()
                                    .setEventType("14")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION)
                                    .setBlockId(mOurBlockId);
                    ReportHelper.getInstance().reportInterstitial(builder);
                    // Passes the provider's block id, not mOurBlockId.
                    mAdxAdInterstitialSDK.show(activity, mBlockId);
                }
            });
        }
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        LogUtil.i(TAG, "ValretixInterstitial getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

}
