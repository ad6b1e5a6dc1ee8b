/*
 * Declares the three InterstitialPlatformInterface methods, preload, show and getStatusCode, as
 * abstract, and each interstitial adapter here implements them.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;

import com.valretix.inteface.InterstitialPlatformInterface;
import com.valretix.listener.InterstitialAdEventListener;

public abstract class BasePlatform implements InterstitialPlatformInterface{

    @Override
    public abstract void preload(Activity activity, String appId, String blockId, String appKey, String ourBlockId, InterstitialAdEventListener interstitialAdEventListener);

    @Override
    public abstract void show(Activity activity, String blockId, String ourBlockId);

    @Override
    public abstract int getStatusCode(String ourBlockID);
}
