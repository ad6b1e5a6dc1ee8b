/*
 * Keeps native ad entries in a process-wide synchronized map, keyed by our block id joined to the
 * ad's platform name. Callers store either a raw NativeAdBean, which is converted through
 * exchange, or a ready NativeAdBeanPro. They read entries back by block id and platform name, and
 * each read returns a clone.
 */
package com.valretix.adutil;

import android.text.TextUtils;

import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeAdBeanPro;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * native缓存
 *
 */
public class NativeCacheManager {

    private static final String TAG = "ValretixAds_NativeCacheManager";

    /**
     * Keys are plain concatenations, e.g. block "b1" and platform "x" give "b1x". A second put
     * with the same pair replaces the first.
     */
    private Map<String, NativeAdBeanPro> mCacheMap;

    private static NativeCacheManager sInstance;

    private NativeCacheManager() {
        mCacheMap = Collections.synchronizedMap(new HashMap<String, NativeAdBeanPro>());
    }

    public static synchronized NativeCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new NativeCacheManager();
        }
        return sInstance;
    }

    /**
     * Returns the live map itself, so changes made through it act on the cache directly.
     */
    public Map<String, NativeAdBeanPro> getNativeCache() {
        return mCacheMap;
    }

    /**
     * Returns null when either argument is empty, when the key is absent, or when cloning throws.
     * Otherwise it returns clone() of the stored entry rather than the entry itself.
     */
    public NativeAdBeanPro getNativeCache(String ourBlockId, String thirdPartyName) {
        NativeAdBeanPro value = null;
        if (TextUtils.isEmpty(ourBlockId) || TextUtils.isEmpty(thirdPartyName)) {
            return null;
        }
        String key = ourBlockId + thirdPartyName;
        if (mCacheMap != null && !mCacheMap.isEmpty() && mCacheMap.containsKey(key)) {
            try {
                value = mCacheMap.get(key).clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public synchronized void putNativeBean(String ourBlockId, NativeAdBean value) {
        if (null == value) {
            return;
        }
        // The raw bean is not stored; a new NativeAdBeanPro filled by exchange(value) is stored in
        // its place.
        NativeAdBeanPro nativeAdBeanPro = new NativeAdBeanPro();
        nativeAdBeanPro.exchange(value);
        mCacheMap.put(ourBlockId + value.platformName, nativeAdBeanPro);
    }

    public synchronized void putNativeBeanPro(String ourBlockId, NativeAdBeanPro value) {
        if (null == value) {
            return;
        }
        mCacheMap.put(ourBlockId + value.platformName, value);
    }

}
