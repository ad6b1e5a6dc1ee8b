package com.valretix.platform.nativead;

import android.app.Activity;
import android.view.View;

import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.inteface.NativePlatformInterface;
import com.valretix.listener.InterstitialAdEventListener;

/**
 * Common base for native adapters. Each subclass supplies preload, show, click, unbindView and
 * getStatusCode, and no state is shared here.
 */
public abstract class BaseNativePlatform implements NativePlatformInterface {

    @Override
    public abstract void preload(Activity activity, String appId, String blockId, String appKey, String ourBlockId, InterstitialAdEventListener interstitialAdEventListener);

    @Override
    public abstract void show(Activity activity, NativeAdBeanPro adBean, View adView);

    @Override
    public abstract void click(View adView, NativeAdBeanPro adBeanPro);

    @Override
    public abstract void unbindView(View view, NativeAdBeanPro adBeanPro);

    @Override
    public abstract int getStatusCode(String ourBlockId);
}
