package com.valretix.platform.nativead;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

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
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Native ads from GDT. The loaded ad's images are downloaded, then the bean is cached in
 * NativeCacheManager under ourBlockId + NAME for the caller to render; show and click are
 * forwarded to the GDT ad.
 */
public class GDTNative extends BaseNativePlatform {

    private static final String TAG = "ValretixAds_GDTNative";

    public static final String NAME = "GDT";
    public static final String VERSION = Versions.GDT_VERSION;
    public static final String CLASS_NAME = "com.qq.e.ads.nativ.NativeAD";

    private Context mContext;
    private InterstitialAdEventListener mInterstitialAdEventListener;
    private NativeAD mNativeAD;
    private NativeADDataRef mNativeADDataRef;
    /**
     * 0 before any preload, 1 while loading, 2 when the bean is cached, 3 once shown, 4 after a
     * failure.
     */
    private int mStatusCode = 0;
    private String mOurBlockId = "";

    /**
     * @param appId      GDT app id
     * @param blockId    GDT position id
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
        LogUtil.i(TAG, "GDT_Native preload: " + appId + " " + blockId + " " + ourBlockId);
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportNative(builder);
        mStatusCode = 1;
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
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("14").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportNative(builder);
        mNativeADDataRef.onExposured(view);
        mStatusCode = 3;
        builder = new ReportHelper.Builder().setEventType("05").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportNative(builder);
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdShow(mOurBlockId, NAME);
        }
    }

    @Override
    public void click(View view, NativeAdBeanPro bean) {
        LogUtil.i(TAG, "GDT_Native click: " + bean + " " + view);
        if (null == bean || null == view || null == mNativeADDataRef) {
            return;
        }
        mNativeADDataRef.onClicked(view);
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("06").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportNative(builder);
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdClick(mOurBlockId);
        }
    }

    @Override
    public void unbindView(View view, NativeAdBeanPro bean) {
        // GDT binds no view here, so there is nothing to release.
        LogUtil.i(TAG, "GDT_Native unbindView: " + view);
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        LogUtil.i(TAG, "GDT_Native getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    private void fail(String message) {
        mStatusCode = 4;
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, message);
        }
    }

    private class GDTNativeListener implements NativeAD.NativeAdListener {

        @Override
        public void onADLoaded(List<NativeADDataRef> list) {
            if (list == null || list.isEmpty() || list.get(0) == null) {
                mStatusCode = 4;
                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.THIRD_INFO_BEAN_ERROR, NAME + " AD data list is null or empty.");
                }
                return;
            }
            mNativeADDataRef = list.get(0);
            final String ourBlockId = mOurBlockId;
            NativeAdBean nativeAdBean = new NativeAdBean();
            nativeAdBean.platformName = NAME;
            nativeAdBean.ourBlockId = ourBlockId;
            nativeAdBean.iconUrl = mNativeADDataRef.getIconUrl();
            nativeAdBean.imageUrl = mNativeADDataRef.getImgUrl();
            nativeAdBean.title = mNativeADDataRef.getTitle();
            nativeAdBean.desc = mNativeADDataRef.getDesc();
            final float score = mNativeADDataRef.getAPPScore();
            final String action = mNativeADDataRef.isAPP() ? "免费下载" : "立即打开";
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
