/*
 * Wraps the Toutiao (bytedance open ad SDK) interstitial behind the platform's interstitial calls.
 * preload configures the shared TTAdManager once per process, creates a TTAdNative on the UI
 * thread and calls loadAd. loadAd requests one interaction ad, stores the ad when it arrives and
 * attaches its display callbacks. show plays the stored ad only while the status is 2, and
 * getStatusCode returns the single status this instance holds. The status goes from 0 to 1 on
 * preload, to 2 when an ad loads, to 3 when it displays, and to 4 on a load error. Every callback
 * sends a ReportHelper report tagged with NAME, VERSION and the platform block id, then calls the
 * listener if one is set.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PackageUtil;
import com.valretix.listener.InterstitialAdEventListener;

public class ToutiaoInterstitial extends BasePlatform {
    private static final String TAG = "ValretixAds_ToutiaoInterstitial";
    /**
     * Sent as the DSP id in every report and passed to onAdShow.
     */
    public static final String NAME = "Toutiao";

    /**
     * Reported as the DSP version with each event; it is a fixed string and is not read from the
     * SDK.
     */
    public static final String VERSION = "1.9.3";

    /**
     * preload loads this class by name and returns before doing anything when the load fails.
     */
    public static final String CLASS_NAME = "com.bytedance.sdk.openadsdk.TTInteractionAd";

    //本对象的状态
    private int statusCode = 0;

    /**
     * Application context of the preload activity, used to get the TTAdManager and the app name.
     */
    private Context mContext;
    private Activity mActivity;
    private InterstitialAdEventListener mInterstitialAdEventListener;

    /**
     * appkey and ourBlockId are stored only when blockId is non-empty, and each keeps its old
     * value when passed an empty string.
     */
    private String mAppkey = "";
    private String mBlockId = "";
    private String mOurBlockId = "";

    /**
     * Fetched again on every preload run; only the first run in the process sets the app id and
     * name on it.
     */
    private TTAdManager mTTAdManager;
    /**
     * Recreated on every preload with the latest activity; loadAd uses it, so it must be assigned
     * before loadAd runs.
     */
    private TTAdNative mTTAdNative;
    /**
     * Set only when a non-null ad arrives; show needs it together with status 2.
     */
    private TTInteractionAd mTTInteractionAd;

    /**
     * Requires a non-null activity. With an empty blockId nothing else happens and the status
     * keeps its value. Otherwise the 03 report is sent and the status set to 1 on the calling
     * thread before the UI-thread setup starts.
     */
    @Override
    public void preload(Activity activity, String appkey, String blockId, String appSecret, String ourBlockId, final InterstitialAdEventListener interstitialAdEventListener) {

        try {
            // Class.forName throws when the SDK is absent, and the catch returns before the
            // listener or any other field is set.
            Class clazz = Class.forName(CLASS_NAME);
            if (clazz == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        this.mInterstitialAdEventListener = interstitialAdEventListener;

        mActivity = activity;
        mContext = activity.getApplicationContext();
        if (!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
            if (!TextUtils.isEmpty(appkey)) {
                mAppkey = appkey;
            }
            if (!TextUtils.isEmpty(ourBlockId)) {
                mOurBlockId = ourBlockId;
            }
            LogUtil.i(TAG, "Toutiao preload： " + appkey + " " + blockId + " " + ourBlockId);
            //-----日志上报03----------------------------------------
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("03")
                    .setDspId(NAME)
                    .setDspVersion(VERSION)
                    .setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportInterstitial(builder);
            // Set before the UI-thread work runs, so getStatusCode right after preload already
            // returns 1.
            statusCode = 1;

            //在主线程进行预加载
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTTAdManager = TTAdManagerFactory.getInstance(mContext);
                    //初始化一次
                    if (!ValretixAdsConfig.toutiaoStatus) {
                        // The static flag is shared process-wide, so only the first preload's
                        // appkey becomes the app id; it is set before configuring, so later
                        // preloads skip this block.
                        ValretixAdsConfig.toutiaoStatus = true;
                        String appName = PackageUtil.getAppName(mContext);
                        mTTAdManager.setAppId(mAppkey).setName(appName).setTitleBarTheme(1)
                                .setAllowShowNotifiFromSDK(true)
                                .setAllowLandingPageShowWhenScreenLock(true)
                                .setDirectDownloadNetworkType(4);
                    }
                    //创建TTAdNative对象用于请求广告
                    mTTAdNative = mTTAdManager.createAdNative(mActivity);

                    //开始加载
                    loadAd();
                }
            });
        }
    }

    /**
     * blockId is not read; ourBlockId replaces the stored id when non-empty. Without a stored ad
     * at status 2, the runnable does nothing and no callback fires.
     */
    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        //日志
        LogUtil.i(TAG, "Toutiao show: " + ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        // The try covers only the posting of the runnable; anything thrown inside run happens
        // later on the UI thread, outside this catch.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mTTInteractionAd != null && statusCode == 2) {
                        //上报14标签-----------
                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setEventType("14")
                                .setDspId(NAME)
                                .setDspVersion(VERSION)
                                .setBlockId(mOurBlockId);
                        ReportHelper.getInstance().reportInterstitial(builder);

                        // Shows over the activity passed to show, which may differ from the one
                        // preload used.
                        mTTInteractionAd.showInteractionAd(activity);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One status per instance: the ourBlockId argument is ignored, so every block id gets the same
     * value.
     */
    @Override
    public int getStatusCode(String ourBlockId) {
        LogUtil.i(TAG, "Toutiao getStatusCode： " + statusCode);
        return statusCode;
    }


    //请求广告
    private void loadAd() {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(mBlockId)

                .setSupportDeepLink(true)
                //申请的广告张数
                .setAdCount(1)
                //期望广告大小
                .setImageAcceptedSize(600, 900)
                .setUserID("user123") //用户id
                .build();

        //请求广告，调用插屏广告异步请求接口
        mTTAdNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
            // A load error sets 4 and joins the SDK code and message into one string; for example,
            // code 5 with message "no ad" becomes "code:5   message:no ad".
            @Override
            public void onError(int code, String message) {
                LogUtil.d(TAG, "onError:" + code + "   " + message);
                statusCode = 4;
                if (null != mInterstitialAdEventListener) {
                    mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "code:" + code + "   message:" + message);
                }
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {
                LogUtil.d(TAG, "onInteractionAdLoad");
                // A null ad returns with no report or callback and leaves the status at 1, so the
                // listener hears neither ready nor failed.
                if (ttInteractionAd == null) {
                    return;
                }
                // Both this status and the stored ad are set within this callback, so show's two
                // checks pass by the time onCacheReady fires.
                statusCode = 2;
                //------------上报04------------------------
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("04")
                        .setDspId(NAME)
                        .setDspVersion(VERSION)
                        .setBlockId(mOurBlockId);
                ReportHelper.getInstance().reportInterstitial(builder);

                mTTInteractionAd = ttInteractionAd;
                mTTInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                    // A click also counts as a close: it sends 06 then 07 and calls onAdClick then
                    // onAdClose. onAdDismiss, if it also fires, reports 07 and calls onAdClose on
                    // its own.
                    @Override
                    public void onAdClicked() {
                        //点击广告
                        LogUtil.d(TAG, "onAdClicked");
                        //------------点击回调上报06---------------------
                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setEventType("06")
                                .setDspId(NAME)
                                .setDspVersion(VERSION)
                                .setBlockId(mOurBlockId);
                        ReportHelper.getInstance().reportInterstitial(builder);
                        if (null != mInterstitialAdEventListener) {
                            mInterstitialAdEventListener.onAdClick(mOurBlockId);
                        }
                        //---------------------穿山甲点击回调上报07，视为关闭-----------------
                        ReportHelper.Builder builder1 = new ReportHelper.Builder()
                                .setEventType("07")
                                .setDspId(NAME)
                                .setDspVersion(VERSION)
                                .setBlockId(mOurBlockId);
                        ReportHelper.getInstance().reportInterstitial(builder1);
                        if (null != mInterstitialAdEventListener) {
                            mInterstitialAdEventListener.onAdClose(mOurBlockId);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        //广告显示
                        LogUtil.d(TAG, "onAdShow");
                        // Moving to 3 stops show from displaying this ad again; a new preload has
                        // to load another one.
                        statusCode = 3;
                        //--------------展示回调上报05---------------------
                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setEventType("05")
                                .setDspId(NAME)
                                .setDspVersion(VERSION)
                                .setBlockId(mOurBlockId);
                        ReportHelper.getInstance().reportInterstitial(builder);
                        if (null != mInterstitialAdEventListener) {
                            mInterstitialAdEventListener.onAdShow(mOurBlockId, NAME);
                        }
                    }

                    // Dismissal leaves the status at 3, so the next show does nothing until a
                    // fresh ad loads.
                    @Override
                    public void onAdDismiss() {
                        //广告关闭
                        LogUtil.d(TAG, "onAdDismiss");
                        //--------------关闭回调上报07---------------------
                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setEventType("07")
                                .setDspId(NAME)
                                .setDspVersion(VERSION)
                                .setBlockId(mOurBlockId);
                        ReportHelper.getInstance().reportInterstitial(builder);

                        if (null != mInterstitialAdEventListener) {
                            mInterstitialAdEventListener.onAdClose(mOurBlockId);
                        }
                    }
                });
                // The listener hears onCacheReady only once the new ad is stored, so a show() from
                // inside the callback shows this ad.
                if (null != mInterstitialAdEventListener) {
                    mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                }
            }
        });
    }
}
