package com.valretix.platform.nativead;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.NativeCacheManager;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.adx.download.NativeDownloadManager;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.listener.NativeDownloadListener;

/**
 * What GDTNative and InmobiNative share: the state of one block, the reports, and the bean whose
 * images are downloaded before it is cached in NativeCacheManager for the caller to render.
 */
abstract class ThirdPartyNativePlatform extends BaseNativePlatform {

    private final String mTag;
    private final String mName;
    private final String mVersion;
    private final String mClassName;

    protected Context mContext;
    protected InterstitialAdEventListener mInterstitialAdEventListener;
    /**
     * 0 before any preload, 1 while loading, 2 when the bean is cached, 3 once shown, 4 after a
     * failure.
     */
    protected int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    protected String mOurBlockId = "";

    ThirdPartyNativePlatform(String tag, String name, String version, String className) {
        mTag = tag;
        mName = name;
        mVersion = version;
        mClassName = className;
    }

    /**
     * Keeps the caller's context, listener and block; false when the SDK's class is missing.
     */
    protected boolean begin(Activity activity, String ourBlockId, InterstitialAdEventListener interstitialAdEventListener) {
        try {
            Class.forName(mClassName);
        } catch (Exception e) {
            LogUtil.e(mTag, "Preload failure. Can not find the class of " + mClassName);
            return false;
        }
        mContext = activity.getApplicationContext();
        mInterstitialAdEventListener = interstitialAdEventListener;
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        return true;
    }

    protected void report(String eventType, String ourBlockId) {
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType(eventType).setDspId(mName).setDspVersion(mVersion).setBlockId(ourBlockId);
        ReportHelper.getInstance().reportNative(builder);
    }

    protected void shown() {
        mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
        report("05", mOurBlockId);
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdShow(mOurBlockId, mName);
        }
    }

    protected void clicked() {
        report("06", mOurBlockId);
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdClick(mOurBlockId);
        }
    }

    @Override
    public void unbindView(View view, NativeAdBeanPro bean) {
        // The SDK binds no view here, so there is nothing to release.
        LogUtil.i(mTag, mName + "_Native unbindView: " + view);
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        LogUtil.i(mTag, mName + "_Native getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    protected void fail(String message) {
        fail(ValretixAdsError.INTERNAL_ERROR, message);
    }

    protected void fail(ValretixAdsError error, String message) {
        mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdFailed(mOurBlockId, error, message);
        }
    }

    /**
     * Downloads the bean's images, then caches it with score and action under the block.
     */
    protected void download(NativeAdBean nativeAdBean, final float score, final String action) {
        final String ourBlockId = mOurBlockId;
        nativeAdBean.platformName = mName;
        nativeAdBean.ourBlockId = ourBlockId;
        NativeDownloadManager.getInstance().download(mContext, ourBlockId, nativeAdBean, new NativeDownloadListener() {
            @Override
            public void onDownloadSucceeded(NativeAdBean bean) {
                NativeAdBeanPro beanPro = new NativeAdBeanPro();
                beanPro.exchange(bean);
                beanPro.score = score;
                beanPro.actionText = action;
                NativeCacheManager.getInstance().putNativeBeanPro(ourBlockId, beanPro);
                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                report("04", ourBlockId);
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
}
