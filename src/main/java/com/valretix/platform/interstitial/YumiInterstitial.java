package com.valretix.platform.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.core.PlatformConfigs;
import com.valretix.platform.core.Versions;

/**
 * Yumi interstitial adapter. Nothing here calls the Yumi interstitial SDK (com.yumi.android.sdk.ads.publish.YumiInterstitial), so preload
 * only checks that it is present and reports the request; without it the request fails with
 * THIRD_PARTY_ERROR, and with it the ad is not served through this adapter either.
 */
public class YumiInterstitial extends BasePlatform {

    public static final String NAME = "Yumi";
    public static final String VERSION = Versions.YUMI_VERSION;
    public static final String CLASS_NAME = PlatformConfigs.Yumi.CLASS_NAME_INTERSTITIAL;

    private static final String TAG = "ValretixAds_YumiInterstitial";

    private int mStatusCode = 0;
    private String mOurBlockId = "";

    @Override
    public void preload(Activity activity, String appKey, String blockId, String appSecret, String ourBlockId, InterstitialAdEventListener interstitialAdEventListener) {
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        LogUtil.i(TAG, "Yumi preload: " + appKey + " " + blockId + " " + ourBlockId);
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportInterstitial(builder);
        String message;
        try {
            Class.forName(CLASS_NAME);
            message = NAME + " interstitial is not served by this adapter.";
        } catch (ClassNotFoundException e) {
            message = "Could not find <" + CLASS_NAME + ">.";
        }
        LogUtil.e(TAG, message);
        mStatusCode = 4;
        if (interstitialAdEventListener != null) {
            interstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.THIRD_PARTY_ERROR, message);
        }
    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        // Nothing is ever ready, so there is nothing to show.
        LogUtil.i(TAG, "Yumi show: " + ourBlockId + " status " + mStatusCode);
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        return mStatusCode;
    }
}
