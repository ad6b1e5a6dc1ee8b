/*
 * Serves the platform's own splash ads: it fetches an ad configuration and hands its data to a
 * SplashAdxStrategy, which renders into the given container. preload only stores the non-empty
 * arguments and reports ready at once, with no network work. Each show builds the strategy on
 * first use and then calls syncConfig to request the block's configuration. When that request
 * finishes, the AdData held by the shared SplashConfigManager is reported and passed to the
 * strategy through downloadAd. Events from the strategy are relayed to the listener stored by
 * preload, so preload must come before show for any callback to reach the caller.
 */
package com.valretix.platform.splash;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAds;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.common.utils.LogUtil;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.config.SplashConfigManager;
import com.valretix.listener.AdConfigRequestListener;
import com.valretix.listener.SplashAdListener;
import com.valretix.strategy.SplashAdxStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告平台名字 Valretix
 */
public class ValretixSplash extends BaseSplashPlatform {
    /**
     * Sent with the report posted when the strategy is built.
     */
    public static final String VERSION = "3.11.0";

    public static final String CLASS_NAME = "com.valretix.platform.splash.ValretixSplash";

    public static final String NAME = "Valretix";

    private static final String TAG = "ValretixAds_ValretixSplash";

    // 0 not start; 2 ready
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;

    // Ourblockid
    private String mOurBlockId = "";

    // Valretix Splash Ad
    private String mBlockId = "";

    //Appkey
    private String mAppkey = "";

    /**
     * Replaced on every preload, even with null, and read by the relay listener at callback time,
     * so a later preload redirects the events of an existing strategy.
     */
    private SplashAdListener mSplashAdListener;

    private Context mContext;

    private Activity mActivity;

    /**
     * Null until the first show, and null again after onDestory.
     */
    private SplashAdxStrategy mSplashAdxStrategy;

    /**
     * Fetched lazily by getConfigProcessor and kept for later syncs.
     */
    private SplashConfigManager mSplashConfigManager;

    @Override
    public void preload(Activity activity, String pAppKey, String pAppSecret, String pBlockId, String pOurBlockId, SplashAdListener pAdListener) {
        mSplashAdListener = pAdListener;
        // Null or empty arguments are skipped, so values from an earlier preload stay in place.
        if (activity != null){
            mActivity = activity;
            mContext = mActivity.getApplicationContext();
        }
        if (!TextUtils.isEmpty(pAppKey)){
            mAppkey = pAppKey;
        }
        if (!TextUtils.isEmpty(pBlockId)){
            mBlockId = pBlockId;
        }
        if (!TextUtils.isEmpty(pOurBlockId)){
            mOurBlockId = pOurBlockId;
        }

        LogUtil.i(TAG, "ValretixSplash preload: " + pAppKey + "   " + pBlockId + "   " + pOurBlockId);
        // Marked ready before any ad data exists; the fetch itself starts in show.
        mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
        if (mSplashAdListener != null) {
            mSplashAdListener.onAdsReady(mOurBlockId);
        }
    }

    @Override
    public void show(ViewGroup pRootContainer, String pGameBlockId, String pOurBlockId) {
        LogUtil.i(TAG, "ValretixSplash show: " + pRootContainer + " " + pGameBlockId + " " + pOurBlockId);

        // The strategy is built on the first show after creation or destroy and stays bound to that
        // container and block id. Later shows reuse it but still call syncConfig.
        if (mSplashAdxStrategy == null){
            // Sent only when the strategy is built.
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("14")
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportSplash(builder);
            // mActivity comes from preload and is still null here if preload received a null
            // activity.
            mSplashAdxStrategy = new SplashAdxStrategy(mActivity, pRootContainer, mBlockId, new SplashAdListener() {
                @Override
                public void onAdSkip(long timeMillis) {
                    LogUtil.d(TAG, "onAdSkip: " + timeMillis);
                    if (mSplashAdListener != null){
                        mSplashAdListener.onAdSkip(timeMillis);
                    }
                }

                @Override
                public void onAdsReady(String pOurBlockId) {
                    // Not forwarded, because the caller already received onAdsReady from preload.
                    LogUtil.d(TAG, "onAdsReady: " + pOurBlockId);
                }

                @Override
                public void onAdsPresent(String pOurBlockId) {
                    LogUtil.d(TAG, "onAdsPresent: " + pOurBlockId);
                    if (mSplashAdListener != null){
                        mSplashAdListener.onAdsPresent(pOurBlockId);
                    }
                }

                @Override
                public void onAdsClick(String pOurBlockId) {
                    LogUtil.d(TAG, "onAdsClick: " + pOurBlockId);
                    if (mSplashAdListener != null){
                        mSplashAdListener.onAdsClick(pOurBlockId);
                    }
                }

                @Override
                public void onAdsDismissed(String pOurBlockId, ValretixAds.FinishState pState) {
                    LogUtil.d(TAG, "onAdsDismissed: " + pOurBlockId);
                    if (mSplashAdListener != null){
                        mSplashAdListener.onAdsDismissed(pOurBlockId, pState);
                    }
                }

                @Override
                public void onAdsFailure(String pOurBlockId, ValretixAdsError error, String pError) {
                    LogUtil.d(TAG, "onAdsFailure: " + pOurBlockId);
                    if (mSplashAdListener != null){
                        mSplashAdListener.onAdsFailure(pOurBlockId, error, pError);
                    }
                }
            });
        }
        // Runs on every show, so each show sends a new config request even when the strategy is
        // reused.
        syncConfig();
    }

    @Override
    public int getStatusCode(String pGameBlockId) {
        // Ignores the block id and returns one status for the instance.
        return mStatusCode;
    }

    @Override
    public void onPause() {
        if (mSplashAdxStrategy != null){
            mSplashAdxStrategy.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mSplashAdxStrategy != null){
            mSplashAdxStrategy.onResume();
        }
    }

    @Override
    public void onDestory() {
        // Delegates, then drops the strategy so a later show builds a new one.
        if (mSplashAdxStrategy != null){
            mSplashAdxStrategy.onDestory();
            mSplashAdxStrategy = null;
        }
    }

    /**
     * 获取DSP配置列表
     */
    private void syncConfig() {
        AdConfigRequestListener listener = new AdConfigRequestListener() {
            @Override
            public void onFinished(String pOurBlockId) {
                // Reads the result from the config manager rather than from the callback, so it
                // uses whatever AdData the manager holds when this fires.
                final AdData adData = getConfigProcessor().getAdData();
                // The first ad info must be non-null; for example, infos [null, x] are treated as
                // an error even though the second entry exists.
                if (adData == null || adData.getAdInfos().get(0) == null) {
                    if (mSplashAdListener != null) {
                        mSplashAdListener.onAdsFailure(pOurBlockId, ValretixAdsError.INTERNAL_ERROR, "Splash adData error!");
                    }
                } else {
                    ReportHelper.Builder builder = new ReportHelper.Builder()
                            .setSspType(1)
                            .setAdType(4)
                            .setBlockId(pOurBlockId)
                            .setEventType("02")
                            .setBidId(adData.getBidId());
                    // addExtraInfo receives the same type value 4 that is used for the builder's
                    // ad type, the config sync and the config processor.
                    ReportHelper.getInstance().postReport(AdxReportHelper.addExtraInfo(4, builder));
                    downloadAd(adData);
                }
            }
        };
        // Arguments 1 and 4 match the SSP type and ad type set on the report built when the
        // request finishes; the listener above runs once the request completes.
        AdConfigAnalysis.getInstance().syncConfig(1, 4, mAppkey, mBlockId, null, listener);
    }

    /**
     * 数据解析
     *
     * @param adData
     */
    private void downloadAd(AdData adData) {
        if (adData == null) {
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "Splash adData error");
            }
        }
        // The strategy receives the data in a map under the key "AdData".
        Map<String, Object> params = new HashMap<>();
        params.put("AdData", adData);
        // If onDestory runs between the sync and its completion, the strategy is null and the data
        // is dropped without a report.
        if (mSplashAdxStrategy != null) {
            mSplashAdxStrategy.parseData(params);
        }
    }

    private SplashConfigManager getConfigProcessor() {
        if (mSplashConfigManager == null) {
            // Requested once with type 4, cast to SplashConfigManager and cached for later calls.
            mSplashConfigManager = (SplashConfigManager) AdConfigAnalysis.getInstance().getConfigProcessor(4, null);
        }
        return mSplashConfigManager;
    }
}
