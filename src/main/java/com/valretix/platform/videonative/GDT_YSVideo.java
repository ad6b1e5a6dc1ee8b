/*
 * Loads one native ad through a third-party SDK and an HTML template in parallel, then shows them
 * together as a video-style ad. preload reads the template URL and a time value from the JSON in
 * appSecret, starts the SDK load, and either uses an already cached template file or downloads it.
 * The flags ad and html record which half has finished, and whichever finishes second sets the
 * status to ready, sends a report and calls onVideoReady. show packs the stored ad bean, template
 * path, time, score and action label into a NativeCustomBean and hands it to VideoNativeManager.
 * Its listener forwards playback events to the SDK's exposure and click tracking, to ReportHelper
 * and to the caller's listener. Finishing playback clears both flags, so the next preload has to
 * complete both halves again.
 */
package com.valretix.platform.videonative;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeCustomBean;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.adx.download.NativeDownloadManager;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.NativeDownloadListener;
import com.valretix.listener.VideoEventListener;
import com.valretix.platform.video.BaseVideoPlatform;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GDT_YSVideo extends BaseVideoPlatform {

    public static final String NAME = "GDT_YS";

    public static final String VERSION = "4.18.569";

    private static final String TAG = "ValretixAds_GDTYSVideo";


    /**
     * preload passes this name to Class.forName, so the platform does nothing when the SDK class
     * cannot be loaded.
     */
    public static final String CLASS_NAME = "com.qq.e.ads.nativ.NativeAD";

    private  int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT; //0 初始 1 加载中 2 准备完成 3 播放完成 4 失败

    private VideoEventListener mVideoEventListener;

    /**
     * Holds the application context rather than the activity, because the asynchronous download
     * callbacks keep using it after preload returns.
     */
    private Context mContext;

    private NativeAD nativeAD;

    private NativeADDataRef nativeADDataRef;

    /**
     * Only show sets this, and only when given a non-empty id. Until then, ready and failure
     * callbacks and reports pass the initial empty string.
     */
    private String mOurBlockId = "";

    /**
     * Set by the native download success callback. show reads it without a null check, so show
     * must follow a ready signal.
     */
    private NativeAdBean mNativeAdBean;

    /**
     * Path handed to the renderer. It is built with getFileNameByUrl, unlike the downloaded
     * archive path, which uses getFileAllNameByUrl.
     */
    private String mHtmlPath = "";

    private String mHtmlUrl = "";

    /**
     * Comes from the "time" key in appSecret and is passed unchanged into NativeCustomBean.
     */
    private String mTime = "";

    /**
     * The SDK's app score turned into a string in onADLoaded.
     */
    private String mScore = "";

    /**
     * Button label picked in onADLoaded by whether the ad is an app.
     */
    private String mAction = "";

    /**
     * True once the template archive exists locally and gunzip has run on it.
     */
    private boolean html = false;

    /**
     * True once the native ad assets have downloaded. Together with html it decides when ready is
     * signalled.
     */
    private boolean ad = false;

    @Override
    public String[] requiredPermission() {
        // Asks for no runtime permissions.
        return new String[0];
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        LogUtil.i(TAG, "GDT_YSVideo getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    @Override
    public void preload(Activity activity, final String appkey, final String blockId, String appSecret, VideoEventListener listener) {
        // If the SDK class cannot be loaded, forName throws, the catch returns, and the status and
        // listener are left as they were.
        try {
            Class gdt_ys = Class.forName(CLASS_NAME);
            if (gdt_ys == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        LogUtil.i(TAG, "GDT_YSVideo preload: " + blockId);
        mVideoEventListener = listener;

        mContext = activity.getApplicationContext();

        // An empty appSecret fails at once, with no listener callback. The caller sees it only
        // through getStatusCode.
        if (TextUtils.isEmpty(appSecret)) {
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
        } else {
            try {
                // appSecret must be a JSON object with "time" and "htmlUrl". A missing key makes
                // getString throw, and the method then returns without changing the status.
                JSONObject jsonObject = new JSONObject(appSecret);
                mTime = jsonObject.getString("time");
                mHtmlUrl = jsonObject.getString("htmlUrl");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            if (TextUtils.isEmpty(mHtmlUrl)) {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            } else {
                // Loading is set before either asynchronous half starts, so a poll of
                // getStatusCode during the wait reports loading.
                mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
                // Event type "03" is reported once for each preload that gets past the URL check.
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("03")
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);

                // A later preload reuses the existing NativeAD and the listener created with it.
                // That listener keeps the blockId captured when the NativeAD was first built.
                if (nativeAD != null) {
                    nativeAD.loadAD(1);
                } else {
                    nativeAD = new NativeAD(activity, appkey, blockId, new NativeAD.NativeAdListener() {
                        @Override
                        public void onADLoaded(List<NativeADDataRef> list) {
                            // loadAD(1) asks for a single ad, and only the first element of the
                            // list is used.
                            LogUtil.d(TAG, "onADLoaded: " + list.size());
                            if (list.get(0) != null) {
                                nativeADDataRef = list.get(0);
                                NativeAdBean nativeAdBean = new NativeAdBean();
                                nativeAdBean.platformName = NAME;
                                nativeAdBean.ourBlockId = blockId;
                                nativeAdBean.iconUrl = nativeADDataRef.getIconUrl();
                                nativeAdBean.imageUrl = nativeADDataRef.getImgUrl();
                                nativeAdBean.title = nativeADDataRef.getTitle();
                                nativeAdBean.desc = nativeADDataRef.getDesc();

                                // Score and action label are captured here, before the asset
                                // download, so they are set even if that download later fails.
                                mScore = String.valueOf(nativeADDataRef.getAPPScore());
                                if (nativeADDataRef.isAPP()) {
                                    mAction = "免费下载";
                                } else {
                                    mAction = "立即打开";
                                }

                                // The assets are downloaded through NativeDownloadManager. The
                                // bean given to its success callback is what show later displays.
                                NativeDownloadManager.getInstance().download(mContext, blockId, nativeAdBean,
                                        new NativeDownloadListener() {
                                            @Override
                                            public void onDownloadSucceeded(NativeAdBean nativeAdBean) {
                                                LogUtil.d(TAG, "onDownloadSucceeded");
                                                ad = true;
                                                mNativeAdBean = nativeAdBean;
                                                // Ready is reached here only if the template half
                                                // finished first. Otherwise the template callback
                                                // does it once it sees ad set to true.
                                                if (html) {
                                                    mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                                                    ReportHelper.Builder builder = new ReportHelper.Builder()
                                                            .setEventType("04")
                                                            .setDspId(NAME)
                                                            .setDspVersion(VERSION);
                                                    ReportHelper.getInstance().reportVideo(builder);
                                                    if (mVideoEventListener != null) {
                                                        mVideoEventListener.onVideoReady(mOurBlockId);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onDownloadFailed(NativeAdBean nativeAdBean) {
                                                LogUtil.d(TAG, "onDownloadFailed");
                                                // An asset download failure only changes the status.
                                                // The listener is not told, and ad stays false.
                                                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                                            }
                                        });

                            } else {
                                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                                if (mVideoEventListener != null) {
                                    // A null first element is the only SDK result reported to the
                                    // listener as a failure.
                                    mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.THIRD_INFO_BEAN_ERROR, NAME + " info bean error");
                                }
                            }
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            LogUtil.d(TAG, "onNoAD: " + adError.getErrorCode() + "   " + adError.getErrorMsg());
                            // With no fill, the status moves to failed without calling the
                            // listener, as in the asset failure path.
                            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;

                        }

                        @Override
                        public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                            LogUtil.d(TAG, "onADError: " + adError.getErrorCode() + "   " + adError.getErrorMsg());
                            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                        }

                        @Override
                        public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                            LogUtil.d(TAG, "onADStatusChanged");
                        }
                    });
                    nativeAD.loadAD(1);
                }

                // Two names come from one URL. The download target and existence check use the
                // full file name, while mHtmlPath uses getFileNameByUrl.
                File file = new File(ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileAllNameByUrl(mHtmlUrl));
                mHtmlPath = ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileNameByUrl(mHtmlUrl);

                // A cached archive skips the download. html is set and gunzip is called right
                // away, and ready follows only if the ad half has already finished.
                if (file.exists()) {
                    html = true;
                    IdsUtil.gunzip(mHtmlUrl);

                    if (ad) {
                        mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                        ReportHelper.Builder builder2 = new ReportHelper.Builder()
                                .setEventType("04")
                                .setDspId(NAME)
                                .setDspVersion(VERSION);
                        ReportHelper.getInstance().reportVideo(builder2);
                        if (mVideoEventListener != null) {
                            mVideoEventListener.onVideoReady(mOurBlockId);
                        }
                    }
                } else {
                    // When no cached copy exists, the archive is range-downloaded to the same
                    // full-name path the existence check uses, so a later preload finds it cached.
                    HttpHelper.getInstance().rangeDownload(mHtmlUrl, ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileAllNameByUrl(mHtmlUrl), new DownloadListener() {
                        @Override
                        public void onDownloadStarted() {

                        }

                        @Override
                        public void onDownloadProcess(double percent, long totalLength) {

                        }

                        @Override
                        public void onDownloadCompleted() {
                            // The completed download takes the same steps as the cached branch:
                            // mark html, gunzip, then signal ready if ad is already true.
                            html = true;
                            IdsUtil.gunzip(mHtmlUrl);

                            if (ad) {
                                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                                ReportHelper.Builder builder = new ReportHelper.Builder()
                                        .setEventType("04")
                                        .setDspId(NAME)
                                        .setDspVersion(VERSION);
                                ReportHelper.getInstance().reportVideo(builder);
                                if (mVideoEventListener != null) {
                                    mVideoEventListener.onVideoReady(mOurBlockId);
                                }
                            }
                        }

                        // An HTML download failure leaves html false and sets the status to 4, so
                        // ready is not signalled this round.
                        @Override
                        public void onDownloadFailed(String error) {
                            LogUtil.d(TAG, "html onDownloadFailed: " + error);
                            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                        }
                    });
                }
            }
        }
    }

    @Override
    public void show(final Activity activity, String blockId, final String ourBlockId) {
        LogUtil.i(TAG, "GDT_YSVideo show: " + ourBlockId);
        // An empty ourBlockId keeps the id from an earlier show, so reports and callbacks still
        // carry a value.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        // Copies the current block id into the shared ad bean before it is wrapped, so the
        // renderer sees the id used for this show.
        mNativeAdBean.ourBlockId = mOurBlockId;

        // Event type "14" is reported when show is called, before the renderer starts.
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("14")
                .setDspId(NAME)
                .setDspVersion(VERSION)
                .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportVideo(builder);

        NativeCustomBean nativeCustomBean = new NativeCustomBean(mOurBlockId, mNativeAdBean, mHtmlPath, mTime, mScore, mAction);

        // The listener passed here is the only path by which playback events reach this class. Its
        // ready and failed callbacks are left empty on purpose.
        VideoNativeManager.getInstance().showAd(activity, nativeCustomBean, new VideoEventListener() {
            @Override
            public void onVideoReady(String ourBlockId) {

            }

            @Override
            public void onVideoStarted(String ourBlockId, String platform) {
                LogUtil.d(TAG, "onVideoStarted");
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("05")
                        .setDspId(NAME)
                        .setDspVersion(VERSION)
                        .setBlockId(mOurBlockId);
                ReportHelper.getInstance().reportVideo(builder);

                if (nativeADDataRef != null) {
                    // Exposure is reported to the SDK with the activity's content root view, and
                    // only if an ad reference was loaded.
                    nativeADDataRef.onExposured(activity.findViewById(android.R.id.content));
                }
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoStarted(ourBlockId, NAME);
                }
            }

            @Override
            public void onVideoFinished(String ourBlockId, boolean isReward) {
                LogUtil.d(TAG, "onVideoFinished: " + isReward);
                // Finishing clears both flags, so a later preload cannot signal ready until the
                // template and the assets have each finished again.
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
                ad = false;
                html = false;
                // For a rewarded finish, event "08" is sent before the "07" finish report. A
                // finish without reward sends only "07".
                if (isReward) {
                    ReportHelper.Builder builder = new ReportHelper.Builder()
                            .setEventType("08")
                            .setDspId(NAME)
                            .setDspVersion(VERSION)
                            .setBlockId(mOurBlockId);
                    ReportHelper.getInstance().reportVideo(builder);
                }
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("07")
                        .setDspId(NAME)
                        .setDspVersion(VERSION)
                        .setBlockId(mOurBlockId);
                ReportHelper.getInstance().reportVideo(builder);
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoFinished(ourBlockId, isReward);
                }
            }

            @Override
            public void onVideoFailed(String ourBlockId, ValretixAdsError error, String errmsg) {

            }

            @Override
            public void onVideoClick(String ourBlockId) {
                LogUtil.d(TAG, "onVideoClick");

                if (nativeADDataRef != null) {
                    // The click is reported to the SDK with the content root view before the local
                    // "06" report and the listener call.
                    nativeADDataRef.onClicked(activity.findViewById(android.R.id.content));
                }

                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("06")
                        .setDspId(NAME)
                        .setDspVersion(VERSION)
                        .setBlockId(mOurBlockId);
                ReportHelper.getInstance().reportVideo(builder);
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoClick(ourBlockId);
                }
            }

            @Override
            public void onPlayFailed(String ourBlockId) {
                LogUtil.d(TAG, "onPlayFailed");
                // A playback failure marks the status as failed but leaves the ad and html flags
                // unchanged.
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                if (mVideoEventListener != null) {
                    mVideoEventListener.onPlayFailed(ourBlockId);
                }
            }
        });
    }

}
