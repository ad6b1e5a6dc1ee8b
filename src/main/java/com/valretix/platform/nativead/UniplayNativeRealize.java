/*
 * A single shared instance queues native ad requests by our block id and loads them one at a time
 * through the Uniplay AdNative SDK on the main looper. init stores the block's listener and app
 * id, appends the block to the queue, and posts a DOWNLOAD_NEXTONE message only when the queue was
 * empty; the handler loads the head, and each load callback removes the head and posts the next
 * message. A received ad becomes a NativeAdBean whose clickUrl holds the SDK's ad index; its
 * assets are downloaded and cached before the block's listener hears onCacheReady. show and click
 * parse that index back to an int for the SDK.
 */
package com.valretix.platform.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.NativeCacheManager;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adx.download.NativeDownloadManager;
import com.valretix.bean.MotionEventWrapper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.listener.NativeDownloadListener;
import com.uniplay.adsdk.AdNative;
import com.uniplay.adsdk.AdNativeListener;
import com.uniplay.adsdk.NativeAdInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class UniplayNativeRealize {

    private static final String TAG = "ValretixAds_UniplayNativeRealize";

    public static final String NAME = "Uniplay";
    public static final String VERSION = "5.7.4";
    private static final int DOWNLOAD_NEXTONE = 1;

    private static UniplayNativeRealize sInstance = null;

    /**
     * Keyed by our block id; a later init for the same id replaces the listener, so callbacks
     * still pending for that id reach the newest listener.
     */
    private Map<String, InterstitialAdEventListener> mListenerMap = Collections.synchronizedMap(new HashMap<String, InterstitialAdEventListener>());
    private Handler mHandler;
    /**
     * Block ids waiting to load; the head is the request in flight. The same id may be queued
     * twice and is then loaded twice.
     */
    private LinkedList<String> mDownloadList = new LinkedList<>();
    /**
     * Only the first app id seen for a block id is kept, because init skips the put when the key
     * already exists.
     */
    private HashMap<String, String> appidMap = new HashMap<>();
    /**
     * Last context passed to init; every load uses it, including loads queued by earlier init
     * calls.
     */
    private Context mContext;

    private UniplayNativeRealize() {
        handler();
    }

    /**
     * Lazy creation under the class lock; the constructor binds the handler to the main looper, so
     * queued loads start on the main thread whatever thread calls init.
     */
    public static synchronized UniplayNativeRealize getInstance() {
        if (sInstance == null) {
            sInstance = new UniplayNativeRealize();
        }
        return sInstance;
    }

    private void handler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case DOWNLOAD_NEXTONE:
                            // Requests are handled one at a time, in the order they were queued
                            if (!mDownloadList.isEmpty() && mDownloadList.size() > 0) {
                                // The head is only read here, not removed; it stays queued until a
                                // load callback removes it, which keeps the size above zero so
                                // init posts no second message meanwhile.
                                String ourBlockId = mDownloadList.getFirst();
                                String appId = appidMap.get(ourBlockId);
                                if (!TextUtils.isEmpty(ourBlockId)) {
                                    loadAd(ourBlockId, appId);
                                }
                            }
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
    }

    public void init(Context context, String appId, final String ourBlockId,
                     InterstitialAdEventListener interstitialAdEventListener) {

        mContext = context;
        mListenerMap.put(ourBlockId, interstitialAdEventListener);
        if (!appidMap.containsKey(ourBlockId)) {
            appidMap.put(ourBlockId, appId);
        }
        mDownloadList.add(ourBlockId);
        // A size of 1 means the queue was empty and nothing is loading. Example: init A then init
        // B posts once for A; when A's callback removes A, its posted message loads B.
        if (mDownloadList.size() == 1) {
            Message msg = new Message();
            msg.what = DOWNLOAD_NEXTONE;
            mHandler.sendMessage(msg);
        }
    }

    private void loadAd(final String ourBlockId, String appId) {
        LogUtil.i(TAG, "loadAd:" + ourBlockId + "   " + appId);
        // The SDK is initialised again on every load because each block can carry its own app id.
        AdNative.getInstance().init(mContext, appId);
        AdNative.getInstance().loadAdNativeData(new AdNativeListener() {
            @Override
            public void onAdFailed(String s) {
                LogUtil.d(TAG, "onAdFailed:" + s);
                // The queue advances before the listener is told, so the next block starts loading
                // whatever the listener does.
                if (!mDownloadList.isEmpty() && mDownloadList.size() > 0) {
                    mDownloadList.removeFirst();
                    Message msg = new Message();
                    msg.what = DOWNLOAD_NEXTONE;
                    mHandler.sendMessage(msg);
                }
                if (mListenerMap.containsKey(ourBlockId)) {
                    mListenerMap.get(ourBlockId).onAdFailed(ourBlockId, ValretixAdsError.INTERNAL_ERROR, s);
                }
            }

            @Override
            public void onAdRecieved(String adType, NativeAdInfo nativeAdInfo) {
                LogUtil.d(TAG, "onAdRecieved");
                if (!mDownloadList.isEmpty() && mDownloadList.size() > 0) {
                    mDownloadList.removeFirst();
                    Message msg = new Message();
                    msg.what = DOWNLOAD_NEXTONE;
                    mHandler.sendMessage(msg);
                }
                // With no ad info the queue still advances but the block's listener gets no
                // callback.
                if (nativeAdInfo != null) {
                    LogUtil.d(TAG, "icon：" + nativeAdInfo.getIcon_url() + "   image:" + nativeAdInfo.getImage_url()
                            + "   title:" + nativeAdInfo.getTitle() + "   desc:" + nativeAdInfo.getDesc());
                    NativeAdBean nativeAdBean = new NativeAdBean();
                    nativeAdBean.platformName = NAME;
                    nativeAdBean.iconUrl = nativeAdInfo.getIcon_url();
                    nativeAdBean.imageUrl = nativeAdInfo.getImage_url();
                    nativeAdBean.title = nativeAdInfo.getTitle();
                    nativeAdBean.desc = nativeAdInfo.getDesc();
                    nativeAdBean.adId = "";
                    // The SDK ad index is kept as text in clickUrl; index 3 becomes "3", and show
                    // and click turn it back into 3.
                    nativeAdBean.clickUrl = String.valueOf(nativeAdInfo.getIndex());
                    nativeAdBean.ourBlockId = ourBlockId;

                    // Download the ad resources before reporting the cache as ready
                    NativeDownloadManager.getInstance().download(mContext, ourBlockId, nativeAdBean, new NativeDownloadListener() {

                        @Override
                        public void onDownloadSucceeded(NativeAdBean bean) {
                            // The bean is cached before onCacheReady so the listener can read it
                            // from NativeCacheManager at once.
                            NativeCacheManager.getInstance().putNativeBean(ourBlockId, bean);
                            if (mListenerMap.containsKey(ourBlockId)) {
                                mListenerMap.get(ourBlockId).onCacheReady(ourBlockId);
                            }
                        }

                        @Override
                        public void onDownloadFailed(NativeAdBean bean) {
                            if (mListenerMap.containsKey(ourBlockId)) {
                                mListenerMap.get(ourBlockId).onAdFailed(ourBlockId, ValretixAdsError.INTERNAL_ERROR, "NativeAdBean DownloadFailed");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * A non-numeric index is caught and logged, and no display is reported to the SDK.
     */
    public void show(String index) {
        LogUtil.i(TAG, "show:" + index);
        try {
            AdNative.getInstance().onDisplay(Integer.valueOf(index));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void click(String index) {
        LogUtil.i(TAG, "click:" + index);
        try {
            AdNative.getInstance().setOnClickListener(Integer.valueOf(index));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the touch down and up coordinates to the SDK; a null motionEvent throws inside the
     * try and ends in the general catch.
     */
    public void click(String index,MotionEventWrapper motionEvent) {
        LogUtil.i(TAG, "new click:" + index);
        try {
            AdNative.getInstance().setOnClickListener(Integer.valueOf(index),motionEvent.downX,motionEvent.downY,motionEvent.upX,motionEvent.upY);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
