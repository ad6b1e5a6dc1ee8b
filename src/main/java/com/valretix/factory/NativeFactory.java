/*
 * Selects and caches native ad adapters per ad block, with four platforms and no shared instances.
 * createPlatform runs SDK detection whenever the detected list is empty. It builds a new adapter
 * for the name only if that SDK was found, and stores the first one per block-and-name key for
 * getPlatform to return later. onDestory clears both static collections, so detection runs again
 * on the next call.
 */
package com.valretix.factory;

import android.text.TextUtils;

import com.valretix.platform.nativead.BaseNativePlatform;
import com.valretix.platform.nativead.GDTNative;
import com.valretix.platform.nativead.InmobiNative;
import com.valretix.platform.nativead.ValretixNative;
import com.valretix.platform.nativead.UniplayNative;

import java.util.ArrayList;
import java.util.HashMap;

public class NativeFactory {

    /**
     * Detected names in probe order (GDT, Inmobi, Valretix, Uniplay), each present only if its
     * class was found.
     */
    static private ArrayList<String> mPlatformName = new ArrayList<String>();
    static private HashMap<String,BaseNativePlatform> mPlatformMap = new HashMap<String,BaseNativePlatform>();

    /**
     * Returns null for empty arguments or uncached keys; it never creates an adapter.
     */
    static public BaseNativePlatform getPlatform(String blockid, String platformName) {
        if (!TextUtils.isEmpty(blockid) && !TextUtils.isEmpty(platformName) && mPlatformMap.containsKey(blockid+platformName)) {
            return mPlatformMap.get(blockid+platformName);
        }
        return null;
    }

    public static BaseNativePlatform createPlatform(String blockid,String platformName) {
        BaseNativePlatform basePlatform = null;
        // With no SDK found the list stays empty, so detection repeats on every call.
        if (mPlatformName.isEmpty()) {
            judgeThirdPartyPlatform();
        }

        // Each call builds a new adapter; a null or unsupported name, or one whose SDK is missing,
        // yields null.
        if ("GDT".equals(platformName)) {
            if (mPlatformName.indexOf("GDT") >= 0) {
                basePlatform = new GDTNative();
            }
        } else if ("Inmobi".equals(platformName)) {
            if (mPlatformName.indexOf("Inmobi") >= 0) {
                basePlatform = new InmobiNative();
            }
        } else if ("Valretix".equals(platformName)) {
            if (mPlatformName.indexOf("Valretix") >= 0) {
                basePlatform = new ValretixNative();
            }
        } else if ("Uniplay".equals(platformName)) {
            if (mPlatformName.indexOf("Uniplay") >= 0) {
                basePlatform = new UniplayNative();
            }
        }
        // The test indexOf >= 0 checks membership; the first adapter stored for a key is kept, so
        // repeated calls for one block return new objects that are not cached.
        if (mPlatformName.indexOf(platformName) >= 0 && !mPlatformMap.containsKey(blockid+platformName)) {
            mPlatformMap.put(blockid+platformName,basePlatform);
        }
        return basePlatform;
    }

    /**
     * Rebuilds the detected list from scratch and returns it comma-joined, e.g. "GDT,Valretix", or ""
     * when none is found. A missing class only skips that platform.
     */
    static public String judgeThirdPartyPlatform() {
        StringBuilder sb = new StringBuilder("");
        if (!mPlatformName.isEmpty()) {
            mPlatformName.clear();
        }

        Class<?extends Object> cls = null;
        try {
            cls = Class.forName("com.qq.e.ads.nativ.NativeAD");
            if (cls != null) {
                mPlatformName.add("GDT");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            cls = Class.forName("com.inmobi.ads.InMobiNative");
            if (cls != null) {
                mPlatformName.add("Inmobi");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            cls = Class.forName("com.valretix.platform.nativead.ValretixNative");
            if (cls != null) {
                mPlatformName.add("Valretix");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            cls = Class.forName("com.uniplay.adsdk.AdNative");
            if (cls != null) {
                mPlatformName.add("Uniplay");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if(!mPlatformName.isEmpty() && mPlatformName.size() > 0){
            for(String platform : mPlatformName) {
                sb.append(platform).append(",");
            }
        }
        String supportAds = sb.toString();
        if (!TextUtils.isEmpty(supportAds)) {
            supportAds = supportAds.substring(0, supportAds.length() - 1);
        }
        return supportAds;
    }

    /**
     * After this, getPlatform returns null until createPlatform is called again.
     */
    public static void onDestory() {
        mPlatformName.clear();
        mPlatformMap.clear();
    }
}
