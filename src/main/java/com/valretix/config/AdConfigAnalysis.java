package com.valretix.config;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.AdRequestStateListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ServerInfo;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PrefUtil;
import com.valretix.inteface.ConfigInterface;
import com.valretix.listener.AdConfigRequestListener;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fetches ad configs and keeps one config manager per ad type (per block for native). A
 * request that fails, or gets no answer in time, falls back to the last config the server sent.
 */
public class AdConfigAnalysis {

    private static final String TAG = "ValretixAds_AdConfigAnalysis";
    private static final long TIMEOUT = 20 * 1000L;
    private static AdConfigAnalysis sInstance;

    private final Map<String, ConfigInterface> mProcessors = new ConcurrentHashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private AdConfigAnalysis() {
    }

    public static synchronized AdConfigAnalysis getInstance() {
        if (sInstance == null) {
            sInstance = new AdConfigAnalysis();
        }
        return sInstance;
    }

    /**
     * The manager of an ad type (1 video, 2 interstitial, 4 splash, 5 native by block); made on
     * first use and kept, so callers may hold it.
     */
    public synchronized ConfigInterface getConfigProcessor(int adType, String ourBlockId) {
        String key = adType == 5 ? adType + "_" + ourBlockId : String.valueOf(adType);
        ConfigInterface processor = mProcessors.get(key);
        if (processor == null) {
            switch (adType) {
                case 1:
                    processor = new VideoConfigManager();
                    break;
                case 2:
                    processor = new InterstitialConfigManager();
                    break;
                case 4:
                    processor = new SplashConfigManager();
                    break;
                case 5:
                    processor = new NativeConfigManager();
                    break;
                default:
                    return null;
            }
            mProcessors.put(key, processor);
        }
        return processor;
    }

    /**
     * apiType 1 asks the DSP for ads (AdData), 2 the mediation for platforms. The listener hears
     * onFinished(ourBlockId) once, after the manager was updated or the request failed.
     */
    public void syncConfig(final int apiType, final int adType, String appKey, final String ourBlockId,
                           String platformList, final AdConfigRequestListener listener) {
        final ConfigInterface processor = getConfigProcessor(adType, ourBlockId);
        final AtomicBoolean done = new AtomicBoolean(false);
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (done.compareAndSet(false, true)) {
                    LogUtil.w(TAG, "config request got no answer, adType " + adType);
                    useCache(apiType, adType, ourBlockId, processor);
                    finish(listener, ourBlockId);
                }
            }
        };
        HttpHelper.getInstance().getConfig(apiType, adType, appKey, ourBlockId, platformList, new AdRequestStateListener() {
            @Override
            public void onRequestStart() {
                mHandler.postDelayed(timeout, TIMEOUT);
            }

            @Override
            public void onRequestSuccess(int type, Map<String, Object> dataMap) {
                if (done.compareAndSet(false, true)) {
                    mHandler.removeCallbacks(timeout);
                    apply(apiType, dataMap, processor);
                    finish(listener, ourBlockId);
                }
            }

            @Override
            public void onRequestFailed(int type, ValretixAdsError error) {
                if (done.compareAndSet(false, true)) {
                    mHandler.removeCallbacks(timeout);
                    LogUtil.w(TAG, "config request failed: " + error);
                    useCache(apiType, adType, ourBlockId, processor);
                    finish(listener, ourBlockId);
                }
            }
        });
    }

    private static void finish(AdConfigRequestListener listener, String ourBlockId) {
        if (listener != null) {
            listener.onFinished(ourBlockId);
        }
    }

    @SuppressWarnings("unchecked")
    private static void apply(int apiType, Map<String, Object> dataMap, ConfigInterface processor) {
        if (apiType != ValretixAdsConfig.TYPE_AGGR) {
            Object data = dataMap.get("AdData");
            if (data instanceof JSONObject) {
                AdData adData = new AdData();
                adData.decode((JSONObject) data);
                processor.setAdData(adData);
            }
            return;
        }
        processor.setGlobalConfig((GlobalConfig) dataMap.get("globalConfig"));
        processor.setThirdPartyAppInfos((List<ThirdPartyAppInfo>) dataMap.get("thirdPartyAppInfo"));
        processor.setThirdPartyBlockInfos((List<ThirdPartyBlockInfo>) dataMap.get("thirdBlockList"));
        processor.setAppBlockInfos((List<AppBlockInfo>) dataMap.get("appBlockIdList"));
        processor.setServerInfo((ServerInfo) dataMap.get("serverInfo"));
    }

    /**
     * Applies the config HttpHelper stored for this request kind, if there is one.
     */
    private static void useCache(int apiType, int adType, String ourBlockId, ConfigInterface processor) {
        boolean aggr = apiType == ValretixAdsConfig.TYPE_AGGR;
        String key;
        switch (adType) {
            case 1:
                key = aggr ? HttpHelper.VIDEO_DATA : HttpHelper.DSP_VIDEO_DATA;
                break;
            case 2:
                key = aggr ? HttpHelper.INTERSTITIAL_DATA : HttpHelper.DSP_INTERSTITIAL_DATA;
                break;
            case 4:
                key = aggr ? HttpHelper.SPLASH_DATA : HttpHelper.DSP_SPLASH_DATA;
                break;
            case 5:
                key = (aggr ? HttpHelper.NATIVE_DATA : HttpHelper.DSP_NATIVE_DATA) + ourBlockId;
                break;
            default:
                return;
        }
        String cached = PrefUtil.getString(key);
        if (TextUtils.isEmpty(cached)) {
            return;
        }
        try {
            JSONObject data = new JSONObject(cached);
            if (aggr) {
                apply(apiType, HttpHelper.parseMediationConfig(data), processor);
            } else {
                AdData adData = new AdData();
                adData.decode(data);
                processor.setAdData(adData);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "bad cached config: " + e);
        }
    }
}
