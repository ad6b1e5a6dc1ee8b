// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package com.uniplay.adsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import adsdk.StandInAdActivity;

/** Serves numbered native ads for the app id of the last init; counts displays and clicks by index. */
public class AdNative {
    private static final AdNative INSTANCE = new AdNative();

    private String mAppId;
    private int mServed;
    private final Set<Integer> mDisplayed = new HashSet<Integer>();
    private final Set<Integer> mClicked = new HashSet<Integer>();

    public static AdNative getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        mAppId = appId;
    }

    public void loadAdNativeData(final AdNativeListener listener) {
        final String appId = mAppId;
        StandInAdActivity.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onAdFailed("empty app id");
                    return;
                }
                listener.onAdRecieved("native", new NativeAdInfo(appId, mServed++));
            }
        });
    }

    /** Counts the display of a served ad; an unknown index is refused. */
    public void onDisplay(int index) {
        if (index < 0 || index >= mServed) {
            throw new IllegalArgumentException("no native ad with index " + index);
        }
        mDisplayed.add(index);
    }

    /** A click counts only on a displayed ad. */
    public void setOnClickListener(int index) {
        if (!mDisplayed.contains(index)) {
            throw new IllegalStateException("native ad " + index + " clicked before display");
        }
        mClicked.add(index);
    }

    public void setOnClickListener(int index, float downX, float downY, float upX, float upY) {
        setOnClickListener(index);
    }
}
