/*
 * Re-declares six SplashPlatformInterface methods as abstract, so each splash adapter extending it
 * implements preload, show, status lookup and the three lifecycle hooks itself; the class holds no
 * state or shared behavior.
 */
package com.valretix.platform.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.valretix.inteface.SplashPlatformInterface;
import com.valretix.listener.SplashAdListener;

public abstract class BaseSplashPlatform implements SplashPlatformInterface {
    @Override
    public abstract void preload(Activity activity, String appKey,
            String appSecret, String blockId, String ourBlockId,
            final SplashAdListener splashAdListener);

    @Override
    public abstract void show(ViewGroup container, String blockId,
            String ourBlockId);

    @Override
    public abstract int getStatusCode(String ourBlockId);

    @Override
    public abstract void onPause();

    @Override
    public abstract void onResume();

    @Override
    public abstract void onDestory();
}
