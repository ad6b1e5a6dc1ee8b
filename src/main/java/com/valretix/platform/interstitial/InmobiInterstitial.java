/*
 * Connects the InMobi interstitial SDK to the platform's interstitial interface. preload checks
 * its arguments, then on the UI thread creates one SDK ad object (with this class as its listener)
 * and starts a load. The SDK then calls back into this object, which updates mStatusCode, sends
 * report events and passes each event on to the stored InterstitialAdEventListener under
 * mOurBlockId. show does anything only after a successful preload has created the ad object and
 * the SDK reports it ready; getStatusCode returns the shared mStatusCode.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.core.LogMsgConstants;
import com.valretix.platform.inmobi.InMobiWrapper;

import java.util.Map;

/**
 * This class is used for Inmobi Interstitial Platform.
 */
public class InmobiInterstitial extends BasePlatform implements InMobiInterstitial.InterstitialAdListener2 {

    /**
     * Sent as the DSP id in every report and passed as the platform name in onAdShow.
     */
    public static final String NAME = "Inmobi";
    public static final String VERSION = "6.1.1";

    private static final String TAG = "ValretixAds_InmobiInterstitial";
    /**
     * preload looks this class up by reflection to check that the InMobi SDK is present; if the
     * lookup fails, the caller gets THIRD_PARTY_ERROR and nothing else happens.
     */
    public static final String CLASS_NAME = "com.inmobi.ads.InMobiInterstitial";
    private static final int MSG_RELOAD_AD = 0x100;
    // 0 unknown, 1 loading, 2 ready, 3 displayed, 4 failed
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    //Used to initialize the Inmobi SDK
    private String mAppkey = "";
    // The Inmobi blockId as given
    private String mBlockId = "";
    // Corresponds to our own blockId
    private String mOurBlockId = "";
    //The real blockId of Inmobi
    private long realBlockId;
    /**
     * Created once, on the UI thread, by the first preload that passes all checks, then reused for
     * every later load; until then it stays null and show does nothing.
     */
    private InMobiInterstitial mInMobiInterstitial;
    /**
     * Set only after every preload check passes; each callback skips forwarding while it is null.
     */
    private InterstitialAdEventListener mInterstitialAdEventListener;
    private int retryCount = 3;
    private Activity mActivity;
    private Handler mUIHandler = null;

    /**
     * Reset the reload retry counter
     */
    private void resetReloadThreshold() {
        retryCount = 3;
    }

    @Override
    public void preload(final Activity activity, final String appKey, String blockId, String appSecret, String ourBlockId, final InterstitialAdEventListener interstitialAdEventListener) {

        Class<?> inmobi = null;
        // Any exception from the lookup, such as ClassNotFoundException, is reported to the
        // listener with the caller's ourBlockId, and preload returns before touching any field.
        try {
            inmobi = Class.forName(CLASS_NAME);
        } catch (Exception e) {
            LogUtil.e(TAG, "The third-party platform core class was not found.");
            e.printStackTrace();
            if (interstitialAdEventListener != null) {
                interstitialAdEventListener.onAdFailed(ourBlockId, ValretixAdsError.THIRD_PARTY_ERROR, "The third-party platform core class was not found.");
            }
            return;
        }
        // Class.forName either returns a class or throws, so this branch always runs once the
        // lookup succeeds.
        if (inmobi != null) {
            // Each failed check reports INVALID_ARGUMENT and returns, but fields assigned by
            // earlier checks (mActivity, mAppkey, mBlockId) keep their new values.
            if (activity == null) {
                String parameterEmptyLogger = LogMsgConstants.getParameterEmptyLogger("activity");
                LogUtil.e(TAG, parameterEmptyLogger);
                if (interstitialAdEventListener != null) {
                    interstitialAdEventListener.onAdFailed(ourBlockId, ValretixAdsError.INVALID_ARGUMENT, parameterEmptyLogger);
                }
                return;
            }
            mActivity = activity;
            if (TextUtils.isEmpty(appKey)) {
                String parameterEmptyLogger = LogMsgConstants.getParameterEmptyLogger("appKey");
                LogUtil.e(TAG, parameterEmptyLogger);
                if (interstitialAdEventListener != null) {
                    interstitialAdEventListener.onAdFailed(ourBlockId, ValretixAdsError.INVALID_ARGUMENT, parameterEmptyLogger);
                }
                return;
            }
            mAppkey = appKey;
            if (TextUtils.isEmpty(blockId)) {
                String parameterEmptyLogger = LogMsgConstants.getParameterEmptyLogger("blockId");
                LogUtil.e(TAG, parameterEmptyLogger);
                if (interstitialAdEventListener != null) {
                    interstitialAdEventListener.onAdFailed(ourBlockId, ValretixAdsError.INVALID_ARGUMENT, parameterEmptyLogger);
                }
                return;
            } else {
                mBlockId = blockId;
                try {
                    // The id must be a decimal long. For example "1234" becomes 1234L, while "abc"
                    // or a number beyond the long range throws NumberFormatException and is
                    // reported as invalid.
                    realBlockId = Long.valueOf(mBlockId);
                } catch (NumberFormatException e) {
                    String parameterEmptyLogger = LogMsgConstants.getParameterInvalidLogger("blockId");
                    e.printStackTrace();
                    LogUtil.e(TAG, parameterEmptyLogger);
                    if (interstitialAdEventListener != null) {
                        interstitialAdEventListener.onAdFailed(ourBlockId, ValretixAdsError.INVALID_ARGUMENT, parameterEmptyLogger);
                    }
                    return;
                }
            }
            if (TextUtils.isEmpty(ourBlockId)) {
                String s = LogMsgConstants.getParameterEmptyLogger("ourBlockId");
                LogUtil.e(TAG, s);
                if (interstitialAdEventListener != null) {
                    interstitialAdEventListener.onAdFailed(ourBlockId, ValretixAdsError.INVALID_ARGUMENT, s);
                }
                return;
            }
            // The block id and the listener are stored, and the retry counter reset, only once
            // every check has passed.
            mOurBlockId = ourBlockId;
            mInterstitialAdEventListener = interstitialAdEventListener;
            resetReloadThreshold();

            LogUtil.i(TAG, "Inmobi Interstitial Ad preload: " + appKey + " " + blockId + " " + ourBlockId);
            // SDK setup and load run on the UI thread. The runnable reads mActivity and
            // realBlockId when it runs, so a second preload that changes them before then affects
            // this run.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mInMobiInterstitial == null) {
                        //Initialized to Inmobi's SDK
                        InMobiWrapper.get().initInMobiSDK(mActivity, appKey);
                        mInMobiInterstitial = new InMobiInterstitial(mActivity, realBlockId, InmobiInterstitial.this);
                    }

                    // A load starts only from the init, finished or failed states; while loading
                    // or ready, repeated preloads only log. For example, after onAdDisplayed sets
                    // finished, the next preload fetches a fresh ad.
                    if (mStatusCode == ValretixAdsConfig.STATUS_CODE_INIT || mStatusCode == ValretixAdsConfig.STATUS_CODE_FINISHED || mStatusCode == ValretixAdsConfig.STATUS_CODE_FAILED) {
                        // Event 03 is reported just before each load request.
                        reportEvent("03");
                        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
                        mInMobiInterstitial.load();
                    } else {
                        LogUtil.i(TAG, "Inmobi Interstitial ads are loading or has be loaded. -> " + mStatusCode);
                    }
                }
            });
        }
    }

    /**
     * Builds a report from the fixed DSP name and version and the current mOurBlockId. This class
     * sends codes 03 at load, 04 on load success, 14 at show, 05 on display, 06 on interaction and
     * 07 on dismiss.
     */
    private void reportEvent(String type) {
        ReportHelper.Builder builder =
                new ReportHelper.Builder()
                        .setEventType(type)
                        .setDspId(NAME)
                        .setDspVersion(VERSION)
                        .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportInterstitial(builder);
    }

    @Override
    public void show(final Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "Inmobi show: " + ourBlockId);
        // An empty id keeps the one stored by preload; the new id is used by every later callback.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the ad object is missing or not ready, show does nothing and calls no
                // listener method.
                if (mInMobiInterstitial != null && mInMobiInterstitial.isReady()) {
                    reportEvent("14");
                    mInMobiInterstitial.show();
                }
            }
        });
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        LogUtil.i(TAG, "Inmobi getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    /* InMobiInterstitial general event listeners */

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
        LogUtil.d(TAG, "onAdLoadFailed: code=" + String.valueOf(inMobiAdRequestStatus.getStatusCode()) + ", msg=" + inMobiAdRequestStatus.getMessage());
        // The failed state lets the next preload start a new load.
        mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "code:" + String.valueOf(inMobiAdRequestStatus.getStatusCode()) + "   message:" + inMobiAdRequestStatus.getMessage());
        }

    }

    @Override
    public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
        // Only logs; the state stays loading until onAdLoadSucceeded.
        LogUtil.d(TAG, "Inmobi Interstitial ad request success.");
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        LogUtil.d(TAG, "onAdLoadSucceeded");
        // The ready state makes later preloads skip loading until the ad is shown or fails.
        mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
        reportEvent("04");
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onCacheReady(mOurBlockId);
        }
        // Sets retryCount back to 3 after each successful load.
        resetReloadThreshold();
    }

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        LogUtil.d(TAG, "onAdRewardActionCompleted: " + map.size());
    }

    /* InMobiInterstitial presentation listeners */

    @Override
    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
        LogUtil.d(TAG, "onAdDisplayFailed");
        // A display failure also sets the failed state, so the next preload reloads.
        mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "Inmobi display failed.");
        }
    }

    @Override
    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
        LogUtil.d(TAG, "onAdWillDisplay");
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        LogUtil.d(TAG, "onAdDisplayed");
        mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
        reportEvent("05");
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdShow(mOurBlockId, NAME);
        }
    }

    @Override
    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        LogUtil.d(TAG, "onAdInteraction");
        reportEvent("06");
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdClick(mOurBlockId);
        }
    }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        LogUtil.d(TAG, "onAdDismissed");
        // The callback comes from the object created in preload, so the field is set here. The
        // state becomes ready if the SDK still reports an ad ready, otherwise finished.
        if (mInMobiInterstitial.isReady()) {
            mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
        } else {
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
        }
        reportEvent("07");
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdClose(mOurBlockId);
        }
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
        LogUtil.d(TAG, "onUserLeftApplication");
    }

}
