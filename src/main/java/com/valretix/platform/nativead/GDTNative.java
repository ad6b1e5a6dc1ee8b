package com.valretix.platform.nativead;

import android.app.Activity;
import android.view.View;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.core.Versions;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Native ads from GDT. The loaded ad's images are downloaded, then the bean is cached in
 * NativeCacheManager under ourBlockId + NAME for the caller to render; show and click are
 * forwarded to the GDT ad.
 */
public class GDTNative extends ThirdPartyNativePlatform {

    private static final String TAG = "ValretixAds_GDTNative";

    public static final String NAME = "GDT";
    public static final String VERSION = Versions.GDT_VERSION;
    public static final String CLASS_NAME = "com.qq.e.ads.nativ.NativeAD";

    private NativeAD mNativeAD;
    private NativeADDataRef mNativeADDataRef;

    public GDTNative() {
        super(TAG, NAME, VERSION, CLASS_NAME);
    }

    /**
     * @param appId      GDT app id
     * @param blockId    GDT position id
     * @param order      not used
     * @param ourBlockId our block id, the cache key
     */
    @Override
    public void preload(Activity activity, String appId, String blockId, String order,
                        String ourBlockId, InterstitialAdEventListener interstitialAdEventListener) {
        if (!begin(activity, ourBlockId, interstitialAdEventListener)) {
            return;
        }
        LogUtil.i(TAG, "GDT_Native preload: " + appId + " " + blockId + " " + ourBlockId);
        report("03", mOurBlockId);
        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
        // Created on the first preload; the listener reads the fields, so later preloads reuse it.
        if (mNativeAD == null) {
            mNativeAD = new NativeAD(activity, appId, blockId, new GDTNativeListener());
        }
        mNativeAD.loadAD(1);
    }

    @Override
    public void show(Activity activity, NativeAdBeanPro bean, View view) {
        LogUtil.i(TAG, "GDT_Native show: " + bean + " " + view);
        if (null == bean || null == view || null == mNativeADDataRef) {
            return;
        }
        report("14", mOurBlockId);
        mNativeADDataRef.onExposured(view);
        shown();
    }

    @Override
    public void click(View view, NativeAdBeanPro bean) {
        LogUtil.i(TAG, "GDT_Native click: " + bean + " " + view);
        if (null == bean || null == view || null == mNativeADDataRef) {
            return;
        }
        mNativeADDataRef.onClicked(view);
        clicked();
    }

    private class GDTNativeListener implements NativeAD.NativeAdListener {

        @Override
        public void onADLoaded(List<NativeADDataRef> list) {
            if (list == null || list.isEmpty() || list.get(0) == null) {
                fail(ValretixAdsError.THIRD_INFO_BEAN_ERROR, NAME + " AD data list is null or empty.");
                return;
            }
            mNativeADDataRef = list.get(0);
            NativeAdBean nativeAdBean = new NativeAdBean();
            nativeAdBean.iconUrl = mNativeADDataRef.getIconUrl();
            nativeAdBean.imageUrl = mNativeADDataRef.getImgUrl();
            nativeAdBean.title = mNativeADDataRef.getTitle();
            nativeAdBean.desc = mNativeADDataRef.getDesc();
            download(nativeAdBean, mNativeADDataRef.getAPPScore(), mNativeADDataRef.isAPP() ? "免费下载" : "立即打开");
        }

        @Override
        public void onNoAD(AdError adError) {
            fail("code:" + adError.getErrorCode() + "   message:" + adError.getErrorMsg());
        }

        @Override
        public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
            fail("code:" + adError.getErrorCode() + "   message:" + adError.getErrorMsg());
        }

        @Override
        public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
            LogUtil.d(TAG, "onADStatusChanged: " + nativeADDataRef);
        }
    }
}
