package com.valretix.platform.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;

/**
 * An interstitial adapter that calls no SDK: preload only checks that the SDK's class is present
 * and reports the request; without it the request fails with THIRD_PARTY_ERROR, and with it the
 * ad is not served through this adapter either.
 */
abstract class UnservedInterstitial extends BasePlatform {

    private final String mTag;
    private final String mName;
    private final String mVersion;
    private final String mClassName;

    private int mStatusCode = 0;
    private String mOurBlockId = "";

    UnservedInterstitial(String tag, String name, String version, String className) {
        mTag = tag;
        mName = name;
        mVersion = version;
        mClassName = className;
    }

    @Override
    public void preload(Activity activity, String appKey, String blockId, String appSecret, String ourBlockId, InterstitialAdEventListener interstitialAdEventListener) {
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        LogUtil.i(mTag, mName + " preload: " + appKey + " " + blockId + " " + ourBlockId);
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03").setDspId(mName).setDspVersion(mVersion).setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportInterstitial(builder);
        String message;
        try {
            Class.forName(mClassName);
            message = mName + " interstitial is not served by this adapter.";
        } catch (ClassNotFoundException e) {
            message = "Could not find <" + mClassName + ">.";
        }
        LogUtil.e(mTag, message);
        mStatusCode = 4;
        if (interstitialAdEventListener != null) {
            interstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.THIRD_PARTY_ERROR, message);
        }
    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        // Nothing is ever ready, so there is nothing to show.
        LogUtil.i(mTag, mName + " show: " + ourBlockId + " status " + mStatusCode);
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        return mStatusCode;
    }
}
