/*
 * Adapts the compiled-in InterstitialAD SDK class to the BasePlatform contract. preload records
 * the ids, sends a report, sets statusCode to 1 and loads an ad on the main thread. Only the first
 * call creates the ad object and attaches a GDTListener; later calls reload that same object. The
 * inner GDTListener shares the outer fields: it writes statusCode (2 received, 3 opened, 4 no ad)
 * and uses mOurBlockId for reports and app callbacks. show reports and displays the loaded ad and
 * needs a completed preload first.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GDTInterstitial extends BasePlatform {

    public static final String CLASS_NAME = "com.qq.e.ads.interstitial.InterstitialAD";

    public static final String NAME = "GDT";
    public static final String VERSION = "4.18.569";

    private static final String TAG = "ValretixAds_GDTInterstitial";

    private InterstitialAD mInterstitialAD;

    private Activity mActivity;
    public int statusCode = 0;

    private String mAppkey = "";
    private String mBlockId = "";
    private String mOurBlockId = "";
    private InterstitialAdEventListener mInterstitialAdEventListener;

    @Override
    public void preload(Activity activity, String appId, String blockId, String appKey, String ourBlockId, InterstitialAdEventListener interstitialAdEventListener) {
        // Checks that the SDK class can be loaded; if it cannot, preload returns before touching
        // any field, so statusCode keeps its earlier value.
        try {
            Class<?> clazz = Class.forName(CLASS_NAME);
            if (clazz == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        this.mInterstitialAdEventListener=interstitialAdEventListener;
        this.mActivity = activity;
        // An empty argument keeps the value stored by an earlier call.
        if(!TextUtils.isEmpty(appId)){
            mAppkey =appId;
        }
        if(!TextUtils.isEmpty(blockId)){
            mBlockId =blockId;
        }
        if(!TextUtils.isEmpty(ourBlockId)){
            this.mOurBlockId =ourBlockId;
        }
        LogUtil.i(TAG, "GDT preload： " + appId + " " + blockId + " "+ourBlockId);
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportInterstitial(builder);
        // Set before the load starts, so a caller polling right away sees 1 until a listener
        // callback changes it.
        statusCode = 1;
        // Reuses the object built by an earlier preload; ids passed in this call are stored, but
        // the existing object keeps the ids it was built with.
        if (null != mInterstitialAD) {
            // Already on the main thread, so the load runs directly instead of being posted.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mInterstitialAD.loadAD();
            } else {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mInterstitialAD.loadAD();
                    }
                });
            }
        } else {
            // The ad object is created and loaded on the main thread
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // mAppkey holds the appId argument and mBlockId holds the blockId argument,
                    // from this call or an earlier one.
                    mInterstitialAD = new InterstitialAD(mActivity, mAppkey,
                            mBlockId);
                    GDTListener gdtListener = new GDTListener();
                    // The listener is attached before loadAD, so callbacks for this first load
                    // reach it.
                    mInterstitialAD.setADListener(gdtListener);
                    mInterstitialAD.loadAD();
                }
            });

        }
    }

    @Override
    public void show(Activity activity,String blockId,String ourBlockId) {
        LogUtil.i(TAG, "GDT show: " + blockId + " "+ourBlockId);
        if(!TextUtils.isEmpty(ourBlockId)){
            this.mOurBlockId =ourBlockId;
        }
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("14").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportInterstitial(builder);

        // Requires a completed preload, because mInterstitialAD is assigned only inside the
        // Runnable that preload posts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mInterstitialAD.show(activity);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialAD.show(activity);
                }
            });
        }
    }


    /**
     * The ourBlockId argument is ignored; the adapter keeps a single status.
     */
    @Override
    public int getStatusCode(String ourBlockId) {
        LogUtil.i(TAG, "GDT getStatusCode: " + statusCode);
        return statusCode;
    }

    /**
     * An inner, non-static class, so its callbacks write the outer adapter's statusCode and read
     * its current mOurBlockId.
     */
    public class GDTListener implements InterstitialADListener {

        @Override
        public void onADReceive() {
            statusCode = 2;
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("04").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportInterstitial(builder);
            if(mInterstitialAdEventListener != null){
                mInterstitialAdEventListener.onCacheReady(mOurBlockId);
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            // The SDK's error code and message are logged here and also forwarded as the failure
            // message text.
            LogUtil.e(TAG, "GDT errorcode： " + adError.getErrorCode() + "   " + adError.getErrorMsg());
            statusCode = 4;
            if(mInterstitialAdEventListener != null){
                mInterstitialAdEventListener.onAdFailed(mOurBlockId,ValretixAdsError.INTERNAL_ERROR,"code:"+adError.getErrorCode()+"   message:"+adError.getErrorMsg());
            }
        }

        @Override
        public void onADOpened() {
            // Sets 3 when the ad opens; the impression report is sent separately in onADExposure.
            statusCode = 3;
            if(mInterstitialAdEventListener != null){
                mInterstitialAdEventListener.onAdShow(mOurBlockId,NAME);
            }

        }

        @Override
        public void onADExposure() {
            // Exposure callback: report the impression event
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("05").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportInterstitial(builder);
        }

        /**
         * Left empty, so nothing is reported or forwarded when the user leaves the app.
         */
        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADClosed() {
            // statusCode is left unchanged on close, and only the report and onAdClose happen.
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("07").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportInterstitial(builder);
            if(mInterstitialAdEventListener != null){
                mInterstitialAdEventListener.onAdClose(mOurBlockId);
            }
        }

        @Override
        public void onADClicked() {
            // Reports the click first, then forwards it with the block id from the last preload or
            // show.
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("06").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportInterstitial(builder);
            if(mInterstitialAdEventListener != null){
                mInterstitialAdEventListener.onAdClick(mOurBlockId);
            }
        }

    }
}
