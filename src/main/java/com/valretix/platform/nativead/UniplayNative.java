package com.valretix.platform.nativead;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.bean.MotionEventWrapper;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.ResourceUtil;
import com.valretix.listener.InterstitialAdEventListener;

/**
 * Native ads from Uniplay, loaded through the UniplayNativeRealize singleton. The Uniplay ad index
 * travels in the bean's clickUrl.
 */
public class UniplayNative extends BaseNativePlatform {

    private static final String TAG = "ValretixAds_UniplayNative";

    public static final String NAME = "Uniplay";
    public static final String VERSION = "5.7.4";
    public static final String CLASS_NAME = "com.uniplay.adsdk.AdNative";

    private InterstitialAdEventListener mInterstitialAdEventListener;
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private String mOurBlockId = "";

    /**
     * Preload the AD request
     *
     * @param activity                   Activity context
     * @param id                         Not used
     * @param blockid                    The Uniplay app id
     * @param order                      Not used
     * @param ourBlockId                 This is our block id.
     * @param interstitialAdEventListener Get event callback listener
     */
    @Override
    public void preload(Activity activity, String id, final String blockid, String order,
                        String ourBlockId, final InterstitialAdEventListener interstitialAdEventListener) {

        // Checks that the Uniplay SDK is on the classpath. If it is missing, preload returns
        // before anything is reported, and the status stays as it was (0 on a fresh instance).
        try {
            Class<?> clazz = Class.forName(CLASS_NAME);
            if (null == clazz) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mInterstitialAdEventListener = interstitialAdEventListener;
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        LogUtil.i(TAG, "Uniplay_Native preload: " + blockid + " " + ourBlockId);
        // Event "03" marks the request. It is sent before the status becomes 1 and before the load
        // is queued.
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION)
                .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportNative(builder);

        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;

        // The singleton keeps the latest listener registered for a block id, so a later preload
        // with the same mOurBlockId is served by its own listener.
        UniplayNativeRealize.getInstance().init(activity, blockid, mOurBlockId, new InterstitialAdEventListener() {

            // Show, click and close are raised by show() and click() of this class, so the
            // loader's versions are left empty.
            @Override
            public void onAdShow(String blockId, String platform) {}

            @Override
            public void onAdClick(String blockId) {}

            @Override
            public void onAdClose(String blockId) {}

            @Override
            public void onAdFailed(String blockId, ValretixAdsError error, String msg) {
                LogUtil.d(TAG, "onAdFailed:" + blockId);
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                if (null != mInterstitialAdEventListener) {
                    // Unlike the other callbacks, these two pass on the block id supplied by the
                    // loader, which is the ourBlockId given to init.
                    mInterstitialAdEventListener.onAdFailed(blockId, error, msg);
                }
            }

            @Override
            public void onCacheReady(String blockId) {
                LogUtil.d(TAG, "onCacheReady:" + blockId);
                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;

                // Event "04" is reported before the cache-ready callback goes out.
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("04")
                        .setDspId(NAME)
                        .setDspVersion(VERSION)
                        .setBlockId(mOurBlockId);
                ReportHelper.getInstance().reportNative(builder);

                if (null != mInterstitialAdEventListener) {
                    mInterstitialAdEventListener.onCacheReady(blockId);
                }
            }
        });
    }


    /**
     * Show ads
     *
     * @param activity Activity instance
     * @param bean     The bean of NativeAd
     * @param view     View relative to NativeAd
     */
    @Override
    public void show(Activity activity, NativeAdBeanPro bean, View view) {
        LogUtil.i(TAG, "show: " + view);
        // Needs activity, bean and view. If any is null, nothing is reported and the status is
        // unchanged.
        if (null != activity && null != bean && null != view) {
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("14")
                    .setDspId(NAME)
                    .setDspVersion(VERSION)
                    .setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportNative(builder);

            // Event "14" comes before the status change and "05" after it; both are sent before
            // the display is forwarded.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;

            ReportHelper.Builder showNative = new ReportHelper.Builder()
                    .setEventType("05")
                    .setDspId(NAME)
                    .setDspVersion(VERSION)
                    .setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportNative(showNative);

            // clickUrl holds the Uniplay ad index as a decimal string, for example "2".
            UniplayNativeRealize.getInstance().show(bean.clickUrl);
            if (null != mInterstitialAdEventListener) {
                // This uses the bean's own block id, while the other callbacks use mOurBlockId.
                mInterstitialAdEventListener.onAdShow(bean.ourBlockId, NAME);
            }
        }
    }

    /**
     * Handle a click on the native ad view
     *
     * @param view The view which relative to NativeAd
     * @param bean The bean of NativeAd
     */
    @Override
    public void click(View view, NativeAdBeanPro bean) {
        LogUtil.i(TAG, "click: " + view);
        if (null != view && null != bean) {
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("06")
                    .setDspId(NAME)
                    .setDspVersion(VERSION)
                    .setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportNative(builder);

            // The view may carry a MotionEventWrapper with touch coordinates under this tag id.
            // Anything else stored there fails the cast below.
            int tagId = ResourceUtil.getResourceId(view.getContext(), "valretix_id_uniplay_click_position", "id");
            Object mMotionEventWrapper = view.getTag(tagId);
            if (mMotionEventWrapper != null) {
                MotionEventWrapper eventWrapper = (MotionEventWrapper) mMotionEventWrapper;
                UniplayNativeRealize.getInstance().click(bean.clickUrl, eventWrapper);
                // The tag is cleared after use, so a later click without a fresh touch does not
                // reuse old coordinates.
                view.setTag(tagId, null);
            } else {
                UniplayNativeRealize.getInstance().click(bean.clickUrl);
            }

            if (null != mInterstitialAdEventListener) {
                mInterstitialAdEventListener.onAdClick(mOurBlockId);
            }
        }
    }

    /**
     * Unbind clickable views
     *
     * @param view The view which relative to NativeAd
     * @param bean The bean of NativeAd
     */
    @Override
    public void unbindView(View view, NativeAdBeanPro bean) {
        // Nothing is bound for Uniplay, so there is nothing to release.
        LogUtil.i(TAG, "unbindView: " + view);
    }

    /**
     * Gets the status of the currently requested AD platform
     *
     * @return returns the state constant.
     */
    @Override
    public int getStatusCode(String ourBlockId) {
        // The argument is only logged; the status belongs to this instance.
        LogUtil.i(TAG, "getStatusCode:" + ourBlockId);
        return mStatusCode;
    }

}
