/*
 * Adapts an interstitial SDK that is reached only through reflection to the BasePlatform contract,
 * so its classes are looked up by name at run time. preload posts work to the UI thread that
 * builds the SDK's AdInstlBIDView with the activity and stored key, then attaches an
 * AdviewListener that receives the SDK's callbacks. show later calls showInstl on that same
 * instance. getStatusCode returns statusCode, which preload sets to 1 and the listener moves to 2,
 * 3 or 4. preload must run before show, because show does nothing while the instance is null.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class AdviewInterstitial extends BasePlatform {

    private static final String TAG = "ValretixAds_AdviewInterstitial";

    /**
     * Loaded by name in preload; if the class is absent, Class.forName throws, the exception is
     * caught there, and the instance stays null.
     */
    public static final String CLASS_NAME = "com.kuaiyou.adbid.AdInstlBIDView";

    public static final String NAME = "Adview";
    public static final String VERSION = "3.4.2";

    private InterstitialAdEventListener mInterstitialAdEventListener;
    /**
     * Public so AdviewListener can write it: 0 before setup, 1 once preload builds the view, 2
     * when an ad is received, 3 after display and 4 after a receive failure.
     */
    public int statusCode = 0;
    private Activity mActivity;
    /**
     * Public so AdviewListener can call removeView on it when the ad closes; it stays null until
     * preload's reflective setup succeeds.
     */
    public Object mAdInstlBIDViewInstance;
    private String mAppkey = "";
    private String mOurBlockId = "";

    public Class<?> adInstlBIDView = null;
    private Class<?> onAdViewListener = null;


    /**
     * Created at most once and reused, so the SDK always reports to the same bridge.
     */
    private AdviewListener mAdviewListener = null;


    @Override
    public void preload(Activity activity, String appid, String blockid, String appKey, String ourBlockId, InterstitialAdEventListener interstitialAdEventListener) {
        this.mInterstitialAdEventListener=interstitialAdEventListener;
        this.mActivity = activity;
        // An empty argument keeps the earlier value, so a later call with an empty appid reuses
        // the previous key.
        if(!TextUtils.isEmpty(appid)){
            mAppkey =appid;
        }
        if(!TextUtils.isEmpty(ourBlockId)){
            this.mOurBlockId =ourBlockId;
        }
        LogUtil.i(TAG, "AdView prelaod: " + appid + " " + ourBlockId);
        // Runs asynchronously, so preload returns before the view exists and before statusCode
        // changes.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Adview SDK is only set up once per process
                if (ValretixAdsConfig.adviewStatus) {
                    // Cleared before the setup work, so any later preload in the process takes the
                    // else branch, even if the reflection below fails.
                    ValretixAdsConfig.adviewStatus = false;
                    ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03").setDspId(NAME).setDspVersion(VERSION);
                    ReportHelper.getInstance().reportInterstitial(builder);
                    // Skips building a new view when an ad has already been received.
                    if (statusCode != 2) {
                        try {
                            adInstlBIDView = Class.forName(CLASS_NAME);
                            Constructor<?> constructor = adInstlBIDView.getConstructor(
                                    Context.class,
                                    String.class,
                                    boolean.class);
                            mAdInstlBIDViewInstance = constructor.newInstance(mActivity, mAppkey, true);
                            onAdViewListener = Class.forName("com.kuaiyou.interfaces.OnAdViewListener");
                            if (mAdviewListener == null) {
                                mAdviewListener = new AdviewListener(mActivity, mInterstitialAdEventListener,AdviewInterstitial.this);
                            }
                            // Set before the listener is attached, so if getMethod or invoke below
                            // throws, statusCode still reads 1.
                            statusCode = 1;
                            Method setOnAdInstlListener = adInstlBIDView.getMethod("setOnAdInstlListener", onAdViewListener);
                            setOnAdInstlListener.invoke(mAdInstlBIDViewInstance, mAdviewListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    LogUtil.e(TAG, "Do not retry!!!");
                }
            }
        });
    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "AdView show: " + ourBlockId);
        // Updated before posting, so the listener's later reports and callbacks carry this block
        // id.
        if(!TextUtils.isEmpty(ourBlockId)){
            this.mOurBlockId =ourBlockId;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Without a built instance the call silently does nothing and sends no report.
                    if (null != mAdInstlBIDViewInstance) {
                        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("14").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                        ReportHelper.getInstance().reportInterstitial(builder);
                        // getDeclaredMethod finds only methods declared on AdInstlBIDView itself,
                        // not inherited ones.
                        Method showInstl = adInstlBIDView.getDeclaredMethod("showInstl", Activity.class);
                        showInstl.invoke(mAdInstlBIDViewInstance, activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The ourBlockId argument is ignored; one status is kept for the whole adapter.
     */
    @Override
    public int getStatusCode(String ourBlockId) {
        LogUtil.i(TAG, "Adview getStatusCode: " + statusCode);
        return statusCode;
    }

    /**
     * Read by AdviewListener at callback time, so each report carries the latest block id set by
     * preload or show.
     */
    public String getOurBlockId() {
        return mOurBlockId;
    }

}
