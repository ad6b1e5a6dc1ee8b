package com.valretix.platform.nativead;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.core.Versions;
import com.valretix.platform.inmobi.InMobiWrapper;

import org.json.JSONObject;

/**
 * Native ads from InMobi. The custom ad content (title, description, icon, screenshots, rating,
 * cta, landingURL) becomes a bean whose images are downloaded, then it is cached in
 * NativeCacheManager under ourBlockId + NAME; show and click are forwarded to InMobiNative.
 */
public class InmobiNative extends ThirdPartyNativePlatform {

    private static final String TAG = "ValretixAds_InmobiNative";

    public static final String NAME = "Inmobi";
    public static final String VERSION = Versions.INMOBI_VERSION;
    public static final String CLASS_NAME = "com.inmobi.ads.InMobiNative";

    private InMobiNative mInMobiNative;

    public InmobiNative() {
        super(TAG, NAME, VERSION, CLASS_NAME);
    }

    /**
     * @param appId      InMobi account id
     * @param blockId    InMobi placement id, a decimal long
     * @param order      not used
     * @param ourBlockId our block id, the cache key
     */
    @Override
    public void preload(Activity activity, String appId, String blockId, String order,
                        String ourBlockId, InterstitialAdEventListener interstitialAdEventListener) {
        if (!begin(activity, ourBlockId, interstitialAdEventListener)) {
            return;
        }
        LogUtil.i(TAG, "Inmobi_Native preload: " + appId + " " + blockId + " " + ourBlockId);
        long placementId;
        try {
            placementId = Long.valueOf(blockId);
        } catch (NumberFormatException e) {
            fail("The param blockId is error.");
            return;
        }
        report("03", mOurBlockId);
        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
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
        report("14", mOurBlockId);
        ViewGroup parent = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
        mInMobiNative.getPrimaryViewOfWidth(activity, view, parent, view.getWidth());
        shown();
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

    private class InmobiNativeAdListener implements InMobiNative.NativeAdListener {

        @Override
        public void onAdLoadSucceeded(InMobiNative inMobiNative) {
            JSONObject json = inMobiNative.getCustomAdContent();
            if (json == null) {
                fail(ValretixAdsError.THIRD_INFO_BEAN_ERROR, NAME + " has no custom ad content.");
                return;
            }
            NativeAdBean nativeAdBean = new NativeAdBean();
            nativeAdBean.title = json.optString("title");
            nativeAdBean.desc = json.optString("description");
            JSONObject icon = json.optJSONObject("icon");
            nativeAdBean.iconUrl = icon == null ? "" : icon.optString("url");
            JSONObject screenshots = json.optJSONObject("screenshots");
            nativeAdBean.imageUrl = screenshots == null ? "" : screenshots.optString("url");
            nativeAdBean.clickUrl = json.optString("landingURL");
            download(nativeAdBean, (float) json.optDouble("rating", 0), json.optString("cta"));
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
            clicked();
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
