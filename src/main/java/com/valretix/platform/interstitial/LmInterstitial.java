/*
 * Gives the platform interface an interstitial class that does no work: preload and show return at
 * once without calling any listener method, so callers receive neither onCacheReady nor
 * onAdFailed, and getStatusCode returns 0 for any block id.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;

import com.valretix.ValretixAdsConfig;
import com.valretix.listener.InterstitialAdEventListener;

/**
 * This class is used for Lmjoy Interstitial Platform.
 */
public class LmInterstitial extends BasePlatform {

    public static final String NAME = "Lmjoy";
    public static final String VERSION = "7.4.0.0";

    /**
     * The class name is empty, unlike the other interstitial classes, which name a class to look
     * up.
     */
    public static final String CLASS_NAME = "";
    //Our blockId
    private String mOurBlockId = "";
    //Lmjoy blockId
    private String mBlockId = "";

    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;


    @Override
    public void preload(final Activity activity, final String appKey, final String blockId, String appSecret, final String ourBlockId, final InterstitialAdEventListener interstitialAdEventListener) {
        return;
    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        return;
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        return 0;
    }
}
