/*
 * Serves as the single shared hand-off point between the platform wrapper and the playback
 * activity. showAd stores the listener and the ad bean and starts the activity, which reads the
 * bean back and reports its events here for forwarding. Only one listener and one bean are held,
 * so each showAd replaces the previous ones.
 */
package com.valretix.platform.videonative;

import android.app.Activity;
import android.content.Intent;

import com.valretix.adutil.parser.NativeCustomBean;
import com.valretix.listener.VideoEventListener;

import java.lang.ref.WeakReference;

public class VideoNativeManager {
    private static final String TAG = "ValretixAds_VideoNativeManager";
    private static VideoNativeManager sInstance;
    private VideoEventListener mVideoEventListener;

    private NativeCustomBean mNativeCustomBean;
    /**
     * Held weakly so the manager does not keep a closed activity alive. getActivity returns null
     * once the activity has been collected, and it needs setActivity to have run first.
     */
    private WeakReference<Activity> cache;

    private VideoNativeManager() {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static VideoNativeManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoNativeManager();
        }
        return sInstance;
    }

    public void showAd(Activity activity, NativeCustomBean nativeCustomBean, VideoEventListener videoEventListener) {
        this.mVideoEventListener = videoEventListener;
        this.mNativeCustomBean = nativeCustomBean;
        // The activity is started without extras and depends on the bean stored just above.
        activity.startActivity(new Intent(activity, VideoNativeActivity.class));
    }

    /**
     * The forwarding methods do nothing until a showAd call has supplied a listener.
     */
    public void onVideoStarted(String blockId, String platformName) {
        if (mVideoEventListener != null) {
            mVideoEventListener.onVideoStarted(blockId, platformName);
        }
    }

    public void onVideoFinished(String blockId, boolean isFinished) {
        if (mVideoEventListener != null) {
            mVideoEventListener.onVideoFinished(blockId, isFinished);
        }
    }

    public void onVideoClick(String blockId) {
        if (mVideoEventListener != null) {
            mVideoEventListener.onVideoClick(blockId);
        }
    }

    public void onPlayFailed(String blockId) {
        if (mVideoEventListener != null) {
            mVideoEventListener.onPlayFailed(blockId);
        }
    }

    public NativeCustomBean getNativeCustomBean() {
        return mNativeCustomBean;
    }

    public void setActivity(Activity activity) {
        cache = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return cache.get();
    }
}
