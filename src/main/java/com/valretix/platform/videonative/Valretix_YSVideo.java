/*
 * Pairs a native ad loaded through AdxAdNativeSDK with a downloaded HTML template, and offers the
 * pair as a video ad. preload reads the time and template URL from the JSON and starts the ad
 * load. At the same time it makes sure the zipped template is on disk and unpacked. The ad and
 * html flags record which half has arrived, and whichever finishes second sets READY and calls
 * onVideoReady. show packs the ad fields and template path into a NativeCustomBean and passes it
 * to VideoNativeManager, whose activity renders it and reports playback events back through the
 * wrapper listener built in show.
 */
package com.valretix.platform.videonative;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.NativeCacheManager;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.adutil.parser.NativeCustomBean;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.adx.AdxAdNativeSDK;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.listener.VideoEventListener;
import com.valretix.platform.video.BaseVideoPlatform;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Valretix_YSVideo extends BaseVideoPlatform {
    private static final String TAG = "ValretixAds_Valretix_YSVideo";
    public static final String NAME = "Valretix_YS";
    public static final String VERSION = "3.11.0";
    public static final String CLASS_NAME = "com.valretix.platform.nativead.ValretixNative";

    // 广告状态
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    // 我方块id
    private String mOurBlockId = "";
    /**
     * Created and initialised only on the first preload that gets past the argument and JSON
     * checks. Later preloads reuse it and only call loadAd again, so its listener keeps the
     * realBlockId captured from that first call.
     */
    private AdxAdNativeSDK mAdxAdNativeSDK;
    // 原生广告数据
    private NativeAdBean mNativeAdBean;
    // 原生回调广告数据的类
    private NativeAdBeanPro mNativeAdBeanPro;

    // 事件回调
    private VideoEventListener mVideoEventListener;
    /**
     * Display time read from the preload JSON and passed unchanged to the template through
     * NativeCustomBean.
     */
    private String mTime = "";
    /**
     * Remote address of the zipped template; IdsUtil derives both the download target name and the
     * unpacked directory name from it.
     */
    private String mHtmlUrl = "";
    /**
     * Directory the activity searches for index.html. It is built with getFileNameByUrl, whereas
     * the downloaded archive itself is named with getFileAllNameByUrl.
     */
    private String mHtmlPath = "";
    /**
     * Score and action text are copied from the cached native ad in onCacheReady; the score is
     * turned into a string with String.valueOf.
     */
    private String mScore = "";
    private String mAction = "";
    /**
     * Set once the template archive is on disk and unpacked; together with ad it gates readiness.
     * Both flags are cleared when playback finishes, so the next preload must gather both halves
     * again.
     */
    private boolean html = false;
    /**
     * Set when the SDK reports its cache ready; it is the other half of the readiness check
     * described for html.
     */
    private boolean ad = false;

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        LogUtil.i(TAG, NAME + " getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    /**
     * Returns an empty array, so this platform asks for no runtime permissions.
     */
    @Override
    public String[] requiredPermission() {
        String[] strings = new String[0];
        return strings;
    }

    @Override
    public void preload(Activity activity, String appkey, String realBlockId, String json, final VideoEventListener videoEventListener) {
        this.mVideoEventListener = videoEventListener;
        // The listener is stored before this check, but with an empty block id or JSON nothing
        // else happens: no status change and no callback.
        if (!TextUtils.isEmpty(realBlockId) && !TextUtils.isEmpty(json)) {
            LogUtil.i(TAG, NAME + " preload: " + activity + " " + appkey + " " + realBlockId);

            try {
                // getString throws when "time" or "htmlUrl" is missing. The catch then returns
                // before the status moves to LOADING, so a malformed config leaves the status as
                // it was and fires no callback.
                JSONObject jsonObject = new JSONObject(json);
                mTime = jsonObject.getString("time");
                mHtmlUrl = jsonObject.getString("htmlUrl");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }


            // The status becomes LOADING and the "03" report is sent only after the JSON parsed,
            // once per load attempt.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("03")
                    .setDspId(Valretix_YSVideo.NAME)
                    .setDspVersion(Valretix_YSVideo.VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            if (mAdxAdNativeSDK == null) {
                mAdxAdNativeSDK = new AdxAdNativeSDK();
                // Show, click and close are only logged here; the SDK listener matters for failure
                // and cache readiness alone.
                mAdxAdNativeSDK.init(activity, appkey, realBlockId, new InterstitialAdEventListener() {
                    @Override
                    public void onAdShow(String ourBlockId, String platformName) {
                        LogUtil.d(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdClick(String ourBlockId) {
                        LogUtil.d(TAG, "onAdClick");
                    }

                    @Override
                    public void onAdClose(String ourBlockId) {
                        LogUtil.d(TAG, "onAdClose");
                    }

                    @Override
                    public void onAdFailed(String ourBlockId, ValretixAdsError valretixAdError, String platformName) {
                        LogUtil.d(TAG, "onAdFailed:" + platformName);
                        // A failed ad load marks the platform FAILED but does not call the video
                        // listener.
                        mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    }

                    @Override
                    public void onCacheReady(String ourBlockId) {
                        LogUtil.d(TAG, "onCacheReady");
                        ad = true;
                        // The native ad is read from NativeCacheManager under the first preload's
                        // realBlockId and the "Valretix" key, then flattened into mNativeAdBean.
                        // Only the first entry of imageUrl is taken.
                        mNativeAdBeanPro = NativeCacheManager.getInstance().getNativeCache(realBlockId, "Valretix");
                        if (mNativeAdBean == null) {
                            mNativeAdBean = new NativeAdBean();
                        }
                        mNativeAdBean.platformName = NAME;
                        mNativeAdBean.desc = mNativeAdBeanPro.desc;
                        mNativeAdBean.iconUrl = mNativeAdBeanPro.iconUrl;
                        mNativeAdBean.imageUrl = mNativeAdBeanPro.imageUrl.get(0);
                        mNativeAdBean.title = mNativeAdBeanPro.title;
                        mScore = String.valueOf(mNativeAdBeanPro.score);
                        mAction = mNativeAdBeanPro.actionText;
                        // If the template was already unpacked, this callback is the second half
                        // and completes readiness. Otherwise the template path completes it later,
                        // when it finds ad already set.
                        if (html) {
                            mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("04")
                                    .setDspId(Valretix_YSVideo.NAME)
                                    .setDspVersion(Valretix_YSVideo.VERSION);
                            ReportHelper.getInstance().reportVideo(builder);
                            if (mVideoEventListener != null) {
                                // mOurBlockId is assigned only in show, so before the first show
                                // this passes its initial value.
                                mVideoEventListener.onVideoReady(mOurBlockId);
                            }
                        }
                    }
                });
                mAdxAdNativeSDK.loadAd();
            } else {
                mAdxAdNativeSDK.loadAd();
            }

            // The archive is stored under AD_HTML_ROOT_PATH with the URL's full file name. If an
            // earlier load left it there, it is reused without downloading.
            File file = new File(ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileAllNameByUrl(mHtmlUrl));
            mHtmlPath = ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileNameByUrl(mHtmlUrl);

            if (file.exists()) {
                html = true;
                // The archive is unpacked again on every preload that finds it, before readiness
                // is checked.
                IdsUtil.gunzip(mHtmlUrl);
                // Example: on a repeat load the file exists, so html becomes true here at once. ad
                // is normally still false because loadAd answers through its callback, so
                // readiness then comes from onCacheReady.
                if (ad) {
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                    ReportHelper.Builder builder2 = new ReportHelper.Builder()
                            .setEventType("04")
                            .setDspId(Valretix_YSVideo.NAME)
                            .setDspVersion(Valretix_YSVideo.VERSION);
                    ReportHelper.getInstance().reportVideo(builder2);
                    if (mVideoEventListener != null) {
                        mVideoEventListener.onVideoReady(mOurBlockId);
                    }
                }
            } else {
                // rangeDownload writes to the same path checked above. On completion the archive
                // is unpacked and readiness is checked exactly as in the cached branch.
                HttpHelper.getInstance().rangeDownload(mHtmlUrl, ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileAllNameByUrl(mHtmlUrl), new DownloadListener() {
                    @Override
                    public void onDownloadStarted() {

                    }

                    @Override
                    public void onDownloadProcess(double progress, long interval) {

                    }

                    @Override
                    public void onDownloadCompleted() {
                        LogUtil.d(TAG, "onDownloadCompleted");
                        html = true;
                        IdsUtil.gunzip(mHtmlUrl);
                        if (ad) {
                            mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("04")
                                    .setDspId(Valretix_YSVideo.NAME)
                                    .setDspVersion(Valretix_YSVideo.VERSION);
                            ReportHelper.getInstance().reportVideo(builder);
                            if (mVideoEventListener != null) {
                                mVideoEventListener.onVideoReady(mOurBlockId);
                            }
                        }
                    }

                    @Override
                    public void onDownloadFailed(String error) {
                        LogUtil.d(TAG, "html onDownloadFailed: " + error);
                        // A failed download marks the platform FAILED without telling the
                        // listener. html stays false, so a later cache-ready event will not report
                        // READY.
                        mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    }
                });
            }
        }
    }

    @Override
    public void show(final Activity activity, String realBlockId, String ourBlockId) {
        LogUtil.i(TAG, NAME + " show: " + activity + " " + ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        // show relies on onCacheReady having filled mNativeAdBean. The block id given here is
        // stored on the bean and reused for all later reports and ready callbacks.
        mNativeAdBean.ourBlockId = mOurBlockId;
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("14")
                .setDspId(Valretix_YSVideo.NAME)
                .setDspVersion(Valretix_YSVideo.VERSION)
                .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportVideo(builder);
        //自定义封装数据
        NativeCustomBean nativeCustomBean = new NativeCustomBean(mOurBlockId, mNativeAdBean, mHtmlPath, mTime, mScore, mAction);
        // Events from the activity arrive here through VideoNativeManager. Each is first passed to
        // the SDK for its own tracking and then forwarded to the caller's listener.
        VideoNativeManager.getInstance().showAd(activity, nativeCustomBean, new VideoEventListener() {
            @Override
            public void onVideoStarted(String blockId, String platformName) {
                LogUtil.d(TAG, "onVideoStarted");
                if (mAdxAdNativeSDK != null) {
                    // Exposure is recorded when the activity has loaded the template page and
                    // injected the data, because that is when it reports a start.
                    mAdxAdNativeSDK.onAdExposure(mNativeAdBeanPro);
                }
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoStarted(blockId, NAME);
                }
            }

            @Override
            public void onVideoFinished(String blockId, boolean obtainReward) {
                LogUtil.d(TAG, "onVideoFinished:" + obtainReward);
                if (mAdxAdNativeSDK != null) {
                    mAdxAdNativeSDK.onAdClose(mNativeAdBeanPro);
                }
                // 清除准备好的缓存状态
                ad = false;
                html = false;
                // The status becomes FINISHED whether or not a reward was earned; the "08" report
                // is sent only when obtainReward is true.
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;

                if (obtainReward) {
                    ReportHelper.Builder builder = new ReportHelper.Builder()
                            .setEventType("08")
                            .setDspId(NAME)
                            .setDspVersion(VERSION)
                            .setBlockId(mOurBlockId);
                    ReportHelper.getInstance().reportVideo(builder);
                }
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoFinished(blockId, obtainReward);
                }
            }

            @Override
            public void onVideoClick(String blockId) {
                LogUtil.d(TAG, "onVideoClick");
                // The SDK click needs the live playback activity, which registers itself with the
                // manager in onCreate. If that activity is gone or finishing, only the caller's
                // listener hears of the click.
                Activity ac = VideoNativeManager.getInstance().getActivity();
                if (mAdxAdNativeSDK != null && ac != null && !ac.isFinishing()) {
                    mAdxAdNativeSDK.onAdClick(ac, mNativeAdBeanPro);
                }
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoClick(blockId);
                }
            }

            @Override
            public void onVideoReady(String blockId) {

            }

            @Override
            public void onPlayFailed(String blockId) {
                LogUtil.d(TAG, "onPlayFailed");
                // A template that cannot be found or loaded ends here: the status becomes FAILED
                // and the caller is told.
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                if (mVideoEventListener != null) {
                    mVideoEventListener.onPlayFailed(blockId);
                }
            }

            @Override
            public void onVideoFailed(String blockId, ValretixAdsError error, String errorMsg) {

            }
        });
    }
}
