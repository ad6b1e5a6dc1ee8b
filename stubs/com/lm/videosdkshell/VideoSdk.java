// Stand-in for the Lmjoy video SDK (com.lm): only what the adapters in com.valretix.platform call;
// it serves a stand-in ad and reports through the registered listener.
package com.lm.videosdkshell;

import android.content.Context;
import android.text.TextUtils;

import com.lm.listener.OnPlayListenner;

import adsdk.StandInAdActivity;

/** Initialised with an app key and channel; then one stimulate (rewarded) video can play at a time. */
public class VideoSdk {
    private static Context sContext;
    private static String sAppKey;
    private static boolean sCanPlay;

    public static void init(Context context, String appKey, String channelId) {
        sContext = context;
        sAppKey = appKey;
        sCanPlay = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(channelId);
    }

    public static boolean isCanPlay() {
        return sCanPlay;
    }

    public static void playStimulateVideo(boolean landscape, final OnPlayListenner listener) {
        if (!sCanPlay) {
            listener.onPlayFail("no video for app key " + sAppKey);
            return;
        }
        sCanPlay = false;
        StandInAdActivity.open(sContext, "Lmjoy video " + sAppKey + (landscape ? " (landscape)" : ""), 15000,
                new StandInAdActivity.Events() {
                    @Override
                    public void onClick() {
                        listener.onDownloadAction();
                    }

                    @Override
                    public void onComplete() {
                        listener.onPlayFinish();
                    }

                    @Override
                    public void onClose(boolean completed) {
                        sCanPlay = true;
                        listener.onVideoDetailClose();
                    }
                });
    }
}
