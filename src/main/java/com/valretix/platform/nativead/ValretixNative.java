package com.valretix.platform.nativead;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.adx.AdxAdNativeSDK;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;

/**
 * Adapts AdxAdNativeSDK to the native platform interface. Callers always get mOurBlockId and NAME
 * back, never the block id or platform the SDK reports.
 */
public class ValretixNative extends BaseNativePlatform {

    private static final String TAG = "ValretixAds_ValretixNative";

    public static final String NAME = "Valretix";
    public static final String VERSION = "3.11.0";
    public static final String CLASS_NAME = "com.valretix.platform.nativead.ValretixNative";

    private InterstitialAdEventListener mInterstitialAdEventListener;
    private AdxAdNativeSDK mAdxAdNativeSDK;
    /**
     * Values set in this class: 0 before any preload, 1 while loading, 2 when the cache is ready,
     * 3 once shown, 4 after a failure.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private String mOurBlockId = "";

    /**
     * Preload the AD request
     *
     * @param activity                   Activity context
     * @param id                         The platform App ID
     * @param blockid                    The platform ad slot ID
     * @param ourBlockId                 Our block id
     * @param interstitialAdEventListener Get event callback listener
     */
    @Override
    public void preload(Activity activity, String id, final String blockid, String order,
                        String ourBlockId, final InterstitialAdEventListener interstitialAdEventListener) {

        mInterstitialAdEventListener = interstitialAdEventListener;
        // An empty ourBlockId keeps the id from an earlier preload, so events still carry the last
        // non-empty id.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
        LogUtil.i(TAG, "ValretixNative preload: " + activity + " " + id + " " + blockid);
        // The SDK is created and initialised only on the first preload. Later calls only reload,
        // so a new activity, id or blockid is ignored. The listener below reads the field each
        // time, so a listener passed to a later preload still gets the events.
        if (mAdxAdNativeSDK == null) {
            mAdxAdNativeSDK = new AdxAdNativeSDK();
            mAdxAdNativeSDK.init(activity, id, blockid, new InterstitialAdEventListener() {

                @Override
                public void onAdShow(String blockId, String platform) {
                    // The shown state comes from the SDK callback, not from show().
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
                    if (null != mInterstitialAdEventListener) {
                        mInterstitialAdEventListener.onAdShow(mOurBlockId, NAME);
                    }
                }

                @Override
                public void onAdClick(String blockId) {
                    if (null != mInterstitialAdEventListener) {
                        mInterstitialAdEventListener.onAdClick(mOurBlockId);
                    }
                }

                @Override
                public void onAdClose(String blockId) {
                    if (null != mInterstitialAdEventListener) {
                        mInterstitialAdEventListener.onAdClose(mOurBlockId);
                    }
                }

                @Override
                public void onAdFailed(String blockId, ValretixAdsError error, String msg) {
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    if (null != mInterstitialAdEventListener) {
                        // The SDK's error is replaced by INTERNAL_ERROR; only msg is passed
                        // through.
                        mInterstitialAdEventListener.onAdFailed(mOurBlockId,
                                ValretixAdsError.INTERNAL_ERROR, msg);
                    }
                }

                @Override
                public void onCacheReady(String blockId) {
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                    if (null != mInterstitialAdEventListener) {
                        mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                    }
                }
            });
            mAdxAdNativeSDK.loadAd();
        } else {
            mAdxAdNativeSDK.loadAd();
        }
    }


    /**
     * Show ads
     *
     * @param activity Activity instance
     * @param bean     The bean of NativeAd
     * @param view     View relative to NativeAd
     */
    @Override
    public void show(Activity activity, NativeAdBeanPro bean, View view) {
        LogUtil.i(TAG, "ValretixNative show: " + bean + " " + view);
        // Without a bean, or before any preload, nothing is reported and no exposure is forwarded.
        if (null != bean && mAdxAdNativeSDK != null) {
            // Event "14" is reported before the exposure is handed to the SDK.
            ReportHelper.Builder cfo = new ReportHelper.Builder()
                    .setEventType("14")
                    .setDspId(NAME)
                    .setDspVersion(VERSION)
                    .setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportNative(cfo);
            mAdxAdNativeSDK.onAdExposure(bean);
        }
    }

    /**
     * Click on the view instance clickable or clickable views in
     *
     * @param view The view which relative to NativeAd
     * @param bean The bean of NativeAd
     */
    @Override
    public void click(View view, NativeAdBeanPro bean) {
        LogUtil.i(TAG, "ValretixNative click: " + bean + " " + view);
        if (null != bean && mAdxAdNativeSDK != null) {
            mAdxAdNativeSDK.onAdClick(bean);
        }
    }

    /**
     * Unbind clickable views
     *
     * @param view The view which relative to NativeAd
     * @param bean The bean of NativeAd
     */
    @Override
    public void unbindView(View view, NativeAdBeanPro bean) {
        LogUtil.i(TAG, "ValretixNative unbindView: " + bean + " " + view);
        // Unbinding is forwarded as the SDK's close for this bean.
        if (null != bean && mAdxAdNativeSDK != null) {
            mAdxAdNativeSDK.onAdClose(bean);
        }
    }

    /**
     * Gets the status of the currently requested AD platform
     *
     * @return returns the state constant.
     */
    @Override
    public int getStatusCode(String ourBlockId) {
        // The argument is ignored; each instance holds one status for its last preload.
        LogUtil.i(TAG, "ValretixNative getStatusCode: " + mStatusCode);
        return mStatusCode;
    }
}
