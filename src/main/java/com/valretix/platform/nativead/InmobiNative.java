package com.valretix.platform.nativead;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.NativeCacheManager;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.adx.download.NativeDownloadManager;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.listener.NativeDownloadListener;
import com.valretix.platform.core.Versions;
import com.valretix.platform.inmobi.InMobiWrapper;

import org.json.JSONObject;

/**
 * Native ads from InMobi. The custom ad content (title, description, icon, screenshots, rating,
 * cta, landingURL) becomes a bean whose images are downloaded, then it is cached in
 * NativeCacheManager under ourBlockId + NAME; show and click are forwarded to InMobiNative.
 */
public class InmobiNative extends BaseNativePlatform {

    private static final String TAG = "ValretixAds_InmobiNative";

    public static final String NAME = "Inmobi";
    public static final String VERSION = Versions.INMOBI_VERSION;
    public static final String CLASS_NAME = "com.inmobi.ads.InMobiNative";

    private Context mContext;
    private InterstitialAdEventListener mInterstitialAdEventListener;
    private InMobiNative mInMobiNative;
    /**
     * 0 before any preload, 1 while loading, 2 when the bean is cached, 3 once shown, 4 after a
     * failure.
     */
    private int mStatusCode = 0;
    private String mOurBlockId = "";

    /**
     * @param appId      InMobi account id
     * @param blockId    InMobi placement id, a decimal long
     * @param order      not used
     * @param ourBlockId our block id, the cache key
     */
    @Override
    public void preload(Activity activity, String appId, String blockId, String order,
                        String ourBlockId, InterstitialAdEventListener interstitialAdEventListener) {
        try {
            Class.forName(CLASS_NAME);
        } catch (Exception e) {
            LogUtil.e(TAG, "Preload failure. Can not find the class of " + CLASS_NAME);
            return;
        }
        mContext = activity.getApplicationContext();
        mInterstitialAdEventListener = interstitialAdEventListener;
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        LogUtil.i(TAG, "Inmobi_Native preload: " + appId + " " + blockId + " " + ourBlockId);
        long placementId;
        try {
            placementId = Long.valueOf(blockId);
        } catch (NumberFormatException e) {
            fail("The param blockId is error.");
            return;
        }
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportNative(builder);
        mStatusCode = 1;
        InMobiWrapper.get().initInMobiSDK(activity, appId);
        mInMobiNative = new InMobiNative(activity, placementId, new InmobiNativeAdListener());
        mInMobiNative.load();
    }

    @Override
    public void show(Activity activity, NativeAdBeanPro bean, View view) {
        LogUtil.i(TAG, "Inmobi_Native show: " + bean + " " + view);
        if (null == bean || null == view || null == mInMobiNative) {
            return;
        }
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("14").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportNative(builder);
        ViewGroup parent = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
        mInMobiNative.getPrimaryViewOfWidth(activity, view, parent, view.getWidth());
        mStatusCode = 3;
        builder = new ReportHelper.Builder().setEventType("05").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportNative(builder);
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdShow(mOurBlockId, NAME);
        }
    }

    /**
     * The click report and onAdClick come from the SDK's onAdClicked.
     */
    @Override
    public void click(View view, NativeAdBeanPro bean) {
        LogUtil.i(TAG, "Inmobi_Native click: " + bean + " " + view);
        if (null != bean && null != mInMobiNative) {
            mInMobiNative.reportAdClickAndOpenLandingPage();
        }
    }

    @Override
    public void unbindView(View view, NativeAdBeanPro bean) {
        // InMobi binds no view here, so there is nothing to release.
        LogUtil.i(TAG, "Inmobi_Native unbindView: " + view);
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        LogUtil.i(TAG, "Inmobi_Native getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    private void fail(String message) {
        mStatusCode = 4;
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, message);
        }
    }

    private class InmobiNativeAdListener implements InMobiNative.NativeAdListener {

        @Override
        public void onAdLoadSucceeded(InMobiNative inMobiNative) {
            JSONObject json = inMobiNative.getCustomAdContent();
            if (json == null) {
                mStatusCode = 4;
                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.THIRD_INFO_BEAN_ERROR, NAME + " has no custom ad content.");
                }
                return;
            }
            final String ourBlockId = mOurBlockId;
            NativeAdBean nativeAdBean = new NativeAdBean();
            nativeAdBean.platformName = NAME;
            nativeAdBean.ourBlockId = ourBlockId;
            nativeAdBean.title = json.optString("title");
            nativeAdBean.desc = json.optString("description");
            JSONObject icon = json.optJSONObject("icon");
            nativeAdBean.iconUrl = icon == null ? "" : icon.optString("url");
            JSONObject screenshots = json.optJSONObject("screenshots");
            nativeAdBean.imageUrl = screenshots == null ? "" : screenshots.optString("url");
            nativeAdBean.clickUrl = json.optString("landingURL");
            final float score = (float) json.optDouble("rating", 0);
            final String action = json.optString("cta");
            NativeDownloadManager.getInstance().download(mContext, ourBlockId, nativeAdBean, new NativeDownloadListener() {
                @Override
                public void onDownloadSucceeded(NativeAdBean bean) {
                    NativeAdBeanPro beanPro = new NativeAdBeanPro();
                    beanPro.exchange(bean);
                    beanPro.score = score;
                    beanPro.actionText = action;
                    NativeCacheManager.getInstance().putNativeBeanPro(ourBlockId, beanPro);
                    mStatusCode = 2;
                    ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("04").setDspId(NAME).setDspVersion(VERSION).setBlockId(ourBlockId);
                    ReportHelper.getInstance().reportNative(builder);
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onCacheReady(ourBlockId);
                    }
                }

                @Override
                public void onDownloadFailed(NativeAdBean bean) {
                    fail("NativeAdBean DownloadFailed");
                }
            });
        }

        @Override
        public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus status) {
            fail("code:" + String.valueOf(status.getStatusCode()) + "   message:" + status.getMessage());
        }

        @Override
        public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
        }

        @Override
        public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
        }

        @Override
        public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
        }

        @Override
        public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
        }

        @Override
        public void onAdImpressed(InMobiNative inMobiNative) {
        }

        @Override
        public void onAdClicked(InMobiNative inMobiNative) {
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("06").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportNative(builder);
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdClick(mOurBlockId);
            }
        }

        @Override
        public void onMediaPlaybackComplete(InMobiNative inMobiNative) {
        }

        @Override
        public void onAdStatusChanged(InMobiNative inMobiNative) {
        }

        @Override
        public void onUserSkippedMedia(InMobiNative inMobiNative) {
        }
    }
}
