/*
 * Turns the reflectively attached SDK's callbacks for one AdviewInterstitial into ReportHelper
 * reports and calls on the app's InterstitialAdEventListener, tagging each with the adapter's
 * current block id. Received, displayed and failed callbacks also write the adapter's statusCode
 * as 2, 3 and 4. Closing removes the ad view through the adapter's reflected class and instance
 * before reporting. Several callbacks only log.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kuaiyou.interfaces.OnAdViewListener;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Bridges Adview callbacks to the Valretix listener. It also updates the owning adapter's statusCode,
 * which preload and getStatusCode rely on.
 */
public class AdviewListener implements OnAdViewListener {
    private InterstitialAdEventListener mInterstitialAdEventListener;
    private static final String TAG = "ValretixAds_AdviewListener";
    private AdviewInterstitial mAdviewInterstitial;

    /**
     * The activity argument is accepted but not kept.
     */
    public AdviewListener(Activity activity, InterstitialAdEventListener interstitialAdEventListener, AdviewInterstitial adviewInterstitial) {
        mInterstitialAdEventListener = interstitialAdEventListener;
        mAdviewInterstitial = adviewInterstitial;
    }

    @Override
    public void onAdClicked(View view) {
        LogUtil.d(TAG, "onAdClicked");
        // The block id is read when the click arrives, so it reflects the latest preload or show
        // call.
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("06").setDspId(AdviewInterstitial.NAME).setDspVersion(AdviewInterstitial.VERSION).setBlockId(mAdviewInterstitial.getOurBlockId());
        ReportHelper.getInstance().reportInterstitial(builder);
        if(mInterstitialAdEventListener != null){
            mInterstitialAdEventListener.onAdClick(mAdviewInterstitial.getOurBlockId());
        }
    }

    @Override
    public void onAdDisplayed(View view) {
        LogUtil.d(TAG, "onAdDisplayed: " + view);
        // getStatusCode callers now see 3 while the ad is shown.
        mAdviewInterstitial.statusCode = 3;
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("05").setDspId(AdviewInterstitial.NAME).setDspVersion(AdviewInterstitial.VERSION).setBlockId(mAdviewInterstitial.getOurBlockId());
        ReportHelper.getInstance().reportInterstitial(builder);
        if(mInterstitialAdEventListener != null){
            mInterstitialAdEventListener.onAdShow(mAdviewInterstitial.getOurBlockId(), AdviewInterstitial.NAME);
        }
    }


    @Override
    public void onAdClosedAd(View view) {
        LogUtil.d(TAG, "onAdClosedAd: " + view);
        try {
            // Both fields come from preload; if either is null, removal is skipped but the close
            // is still reported and forwarded.
            if (null != mAdviewInterstitial.adInstlBIDView && null != mAdviewInterstitial.mAdInstlBIDViewInstance) {
                Method removeView = mAdviewInterstitial.adInstlBIDView.getMethod("removeView", View.class);
                removeView.invoke(mAdviewInterstitial.mAdInstlBIDViewInstance, view);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("07").setDspId(AdviewInterstitial.NAME).setDspVersion(AdviewInterstitial.VERSION).setBlockId(mAdviewInterstitial.getOurBlockId());
        ReportHelper.getInstance().reportInterstitial(builder);
        if(mInterstitialAdEventListener != null){
            mInterstitialAdEventListener.onAdClose(mAdviewInterstitial.getOurBlockId());
        }
    }

    /**
     * Only logged; the close report and onAdClose come solely from onAdClosedAd.
     */
    @Override
    public void onAdClosedByUser() {
        LogUtil.d(TAG, "onAdClosedByUser");
    }

    @Override
    public void onAdNotifyCustomCallback(ViewGroup viewGroup, int param1, int param2) {
        LogUtil.d(TAG, "onAdNotifyCustomCallback");
    }

    @Override
    public void onAdRecieveFailed(View view, String message) {
        LogUtil.d(TAG, "onAdRecieveFailed: " + view + "   " + message);
        // Marks the failure with 4. No report is sent here, and the SDK's message is passed on
        // with INTERNAL_ERROR.
        mAdviewInterstitial.statusCode = 4;
        if(mInterstitialAdEventListener != null){
            mInterstitialAdEventListener.onAdFailed(mAdviewInterstitial.getOurBlockId(), ValretixAdsError.INTERNAL_ERROR,message);
        }

    }

    @Override
    public void onAdRecieved(View view) {
        LogUtil.d(TAG, "onAdRecieved: " + view);
        // 2 is what getStatusCode returns once an ad is cached and ready to show.
        mAdviewInterstitial.statusCode = 2;
        // Unlike the other reports in this class, this one sets no block id.
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("04").setDspId(AdviewInterstitial.NAME).setDspVersion(AdviewInterstitial.VERSION);
        ReportHelper.getInstance().reportInterstitial(builder);
        if(mInterstitialAdEventListener != null){
            mInterstitialAdEventListener.onCacheReady(mAdviewInterstitial.getOurBlockId());
        }
    }

    /**
     * Only logged; it has no effect on status or listeners.
     */
    @Override
    public void onAdSpreadPrepareClosed() {
        LogUtil.d(TAG, "onAdSpreadPrepareClosed");
    }
}
