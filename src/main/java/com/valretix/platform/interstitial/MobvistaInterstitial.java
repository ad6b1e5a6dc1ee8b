/*
 * Wraps the Mobvista interstitial SDK behind the platform's interstitial calls. preload sets up
 * the SDK at most once per process, then builds or reuses one MVInterstitialHandler and starts a
 * load. show plays the ad only after a load has succeeded, and getStatusCode returns the single
 * status this instance holds. The status goes from 0 to 1 when a load is requested, to 2 on load
 * success, to 3 on display, and to 4 on load or show failure. Each SDK callback sends a
 * ReportHelper report tagged with NAME, VERSION and the platform block id, then calls the
 * InterstitialAdEventListener if one is set.
 */
package com.valretix.platform.interstitial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.InterstitialListener;
import com.mobvista.msdk.out.MVInterstitialHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("LongLogUtil.ag")
public class MobvistaInterstitial extends BasePlatform {
    private static final String TAG = "ValretixAds_MobvistaInterstitial";
    /**
     * Sent as the DSP id in every report and passed to onAdShow as the source of the shown ad.
     */
    public static final String NAME = "Mobvista";

    /**
     * Reported as the DSP version with each event; it is a fixed string and is not read from the
     * SDK.
     */
    public static final String VERSION = "8.7.4";

    /**
     * preload loads this class by name and returns early when the load fails, so nothing else runs
     * without the SDK.
     */
    public static final String CLASS_NAME = "com.mobvista.msdk.out.MVInterstitialHandler";

    //本对象的状态
    private int statusCode = 0;

    /**
     * Application context of the preload activity, used only for sdk.init.
     */
    private Context mContext;
    /**
     * Activity from the latest preload; the handler is built with it only once, when the handler
     * is first created.
     */
    private Activity mActivity;
    /**
     * Replaced on every preload that finds the SDK class; every callback null-checks it before
     * use.
     */
    private InterstitialAdEventListener mInterstitialAdEventListener;

    /**
     * Each of these ids keeps its previous value when preload receives an empty string, so a later
     * call with blanks reuses the earlier values.
     */
    private String mAppkey = "";
    private String mAppSecret = "";
    /**
     * Mobvista unit id, read only when the handler is first built, so a later change does not
     * reach an existing handler.
     */
    private String mBlockId = "";
    /**
     * Platform block id carried in every report and listener callback; show may overwrite it.
     */
    private String mOurBlockId = "";
    /**
     * Created on the first UI-thread load and reused afterwards; show needs this to be non-null
     * and the status to be 2.
     */
    private MVInterstitialHandler mMvInterstitialHandler;

    /**
     * Requires a non-null activity, because its application context is read unconditionally. With
     * an empty blockId only the stored fields change and statusCode keeps its value. Otherwise the
     * 03 report is sent and the status set to 1 on the calling thread, and SDK init plus loading
     * are posted to the UI thread.
     */
    @Override
    public void preload(Activity activity, String appkey, String blockId, String appSecret, String ourBlockId, final InterstitialAdEventListener interstitialAdEventListener) {

        try {
            // Class.forName throws when the SDK is absent; the catch then returns before any field
            // is touched.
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
        if (!TextUtils.isEmpty(appkey)) {
            mAppkey = appkey;
        }
        if (!TextUtils.isEmpty(appSecret)) {
            mAppSecret = appSecret;
        }
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        if (!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
            //日志
            LogUtil.i(TAG, "Mobvista preload: " + blockId + "   " + ourBlockId);
            //-----日志上报03----------------------------------------
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("03")
                    .setDspId(NAME)
                    .setDspVersion(VERSION)
                    .setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportInterstitial(builder);
            // Set before the UI-thread work runs, so getStatusCode called right after preload
            // already returns 1 even though loading has not begun.
            statusCode = 1;

            //在主线程中进行初始化，加载
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    //初始化一次
                    if (!ValretixAdsConfig.mobvistaStatus) {
                        // The flag is static and shared by the whole process, so only the first
                        // preload's appSecret and appkey reach sdk.init. It is set before init
                        // runs, so later preloads skip init whatever init does.
                        ValretixAdsConfig.mobvistaStatus = true;

                        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
                        Map<String, String> map = sdk.getMVConfigurationMap(mAppSecret, mAppkey);
                        sdk.init(map, mContext);
                    }

                    //开始加载
                    if (mMvInterstitialHandler != null) {
                        // Reuse keeps the listener attached at creation and reloads the same unit.
                        mMvInterstitialHandler.preload();
                    } else {
                        HashMap<String, Object> interstitialProperties = new HashMap<String, Object>();
                        // The unit id is fixed here; a later preload with another blockId still
                        // reloads this unit.
                        interstitialProperties.put("unit_id", mBlockId);
                        mMvInterstitialHandler = new MVInterstitialHandler(mActivity, interstitialProperties);
                        mMvInterstitialHandler.setInterstitialListener(new InterstitialListener() {
                            @Override
                            public void onInterstitialLoadSuccess() {
                                LogUtil.d(TAG, "onInterstitialLoadSuccess");
                                // Status 2 is the only state in which show will display the ad.
                                statusCode = 2;
                                //------------上报04------------------------
                                ReportHelper.Builder buil = new ReportHelper.Builder()
                                        .setEventType("04")
                                        .setDspId(NAME)
                                        .setDspVersion(VERSION)
                                        .setBlockId(mOurBlockId);
                                ReportHelper.getInstance().reportInterstitial(buil);

                                if (null != mInterstitialAdEventListener) {
                                    mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                                }
                            }

                            @Override
                            public void onInterstitialLoadFail(String msg) {
                                LogUtil.d(TAG, "onInterstitialLoadFail: " + msg);
                                // Load failure and show failure both end at status 4 and pass the
                                // SDK message to onAdFailed as INTERNAL_ERROR; neither sends a
                                // report.
                                statusCode = 4;
                                if (null != mInterstitialAdEventListener) {
                                    mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, msg);
                                }
                            }

                            @Override
                            public void onInterstitialShowSuccess() {
                                LogUtil.d(TAG, "onInterstitialShowSuccess");
                                // Moving to 3 stops show from playing the ad again until another
                                // load succeeds.
                                statusCode = 3;
                                //---------展示回调上报05-------------
                                ReportHelper.Builder buil = new ReportHelper.Builder()
                                        .setEventType("05")
                                        .setDspId(NAME)
                                        .setDspVersion(VERSION)
                                        .setBlockId(mOurBlockId);
                                ReportHelper.getInstance().reportInterstitial(buil);

                                if (null != mInterstitialAdEventListener) {
                                    mInterstitialAdEventListener.onAdShow(mOurBlockId, NAME);
                                }
                            }

                            @Override
                            public void onInterstitialShowFail(String s) {
                                LogUtil.d(TAG, "onInterstitialShowFail: " + s);
                                statusCode = 4;
                                if (null != mInterstitialAdEventListener) {
                                    mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, s);
                                }
                            }

                            @Override
                            public void onInterstitialClosed() {
                                // Closing leaves the status at 3, so no further show displays
                                // anything until a new preload loads successfully.
                                LogUtil.d(TAG, "onInterstitialClosed");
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

                            @Override
                            public void onInterstitialAdClick() {
                                LogUtil.d(TAG, "onInterstitialAdClick");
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
                            }
                        });
                        mMvInterstitialHandler.preload();
                    }
                }
            });
        }
    }

    /**
     * blockId is not read; ourBlockId, when non-empty, replaces the stored id so later reports
     * carry it. If the handler is missing or the status is not 2, the posted runnable does nothing
     * and no listener callback fires.
     */
    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        //日志
        LogUtil.i(TAG, "Mobvista show: " + ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        //在主线程中进行展示
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs on the UI thread when the runnable executes, so it sees the
                // status at that moment, not at the time show was called.
                if (mMvInterstitialHandler != null && statusCode == 2) {

                    //-----------14事件上报----------
                    ReportHelper.Builder buil = new ReportHelper.Builder()
                            .setEventType("14")
                            .setDspId(NAME)
                            .setDspVersion(VERSION)
                            .setBlockId(mOurBlockId);
                    ReportHelper.getInstance().reportInterstitial(buil);

                    // The status stays 2 until onInterstitialShowSuccess or onInterstitialShowFail
                    // changes it.
                    mMvInterstitialHandler.show();
                }
            }
        });
    }

    /**
     * One status per instance: the ourBlockId argument is only logged, so every block id gets the
     * same value.
     */
    @Override
    public int getStatusCode(String ourBlockId) {
        LogUtil.i(TAG, "Mobvista getStatusCode: " + ourBlockId + "   " + statusCode);
        return statusCode;
    }
}
