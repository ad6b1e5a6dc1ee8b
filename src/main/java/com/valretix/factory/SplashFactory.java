/*
 * Detects which splash ad SDKs are on the classpath, keeps one adapter per detected platform name,
 * and records the names as a comma-joined string. judgeThirdPartySplashPlatform must run before
 * createPlatform or getPlatform can return anything, because it is the only code that fills the
 * map, and lookups never trigger detection. The adapters are shared by all callers and are not
 * tied to an ad block.
 */
package com.valretix.factory;

import android.text.TextUtils;

import com.valretix.common.utils.LogUtil;
import com.valretix.platform.splash.AdviewSplash;
import com.valretix.platform.splash.BaseSplashPlatform;
import com.valretix.platform.splash.CentrixLinkSplash;
import com.valretix.platform.splash.GDTSplash;
import com.valretix.platform.splash.InmobiSplash;
import com.valretix.platform.splash.ValretixSplash;
import com.valretix.platform.splashnative.GDT_YSSplash;
import com.valretix.platform.splashnative.Valretix_YSSplash;

import java.util.HashMap;

public class SplashFactory {

    private static final String TAG = "ValretixAds_SplashFactory";
    /**
     * Maps a platform name to its adapter; only detection fills it, and nothing in this class
     * clears it.
     */
    private static HashMap<String,BaseSplashPlatform> hashMap = new HashMap<String,BaseSplashPlatform>();
    /**
     * Stays empty until detection runs.
     */
    private static String adlist = "";

    /**
     * Does the same lookup as getPlatform but logs a warning when detection has not filled the map
     * or the name is null or empty. It returns null in those cases or for an unknown name, and
     * never builds a new adapter.
     */
    public static BaseSplashPlatform createPlatform(String name) {
        BaseSplashPlatform adSplash = null;
        if(hashMap.size()<1){
            LogUtil.w(TAG,"thirdParty hashmap error!!!");
        }else if (TextUtils.isEmpty(name)) {
            LogUtil.w(TAG,"thirdPartyName error!!!");
        } else {
            if (hashMap.containsKey(name)){
                adSplash = hashMap.get(name);
            }
        }
        return adSplash;
    }

    public static BaseSplashPlatform getPlatform(String name) {
        if (hashMap.containsKey(name)){
            return hashMap.get(name);
        }
        return null;
    }

    /*
    获取第三方渠道平台列表
     */
    public static String getAdList() {
        return adlist;
    }

    public static void judgeThirdPartySplashPlatform() {
        // Calling this again replaces each detected platform's adapter with a new object, while
        // adlist is rebuilt from this call only.
        StringBuilder sb = new StringBuilder();

        Class<?extends Object> cls = null;
        try {
            cls = Class.forName("com.qq.e.ads.splash.SplashAD");
            if (cls != null) {
                sb.append("GDT").append(",");
            }
            // This line is reached only when forName did not throw, so a missing SDK leaves its
            // name out of both adlist and the map.
            hashMap.put("GDT",new GDTSplash());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            cls = Class.forName("com.kuaiyou.adbid.AdSpreadBIDView");
            if (cls != null) {
                sb.append("Adview").append(",");
            }
            hashMap.put("Adview",new AdviewSplash());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // The Inmobi splash entry is detected by probing a native-ad class rather than a
            // splash class.
            cls = Class.forName("com.inmobi.ads.InMobiNative");
            if (cls != null) {
                sb.append("Inmobi").append(",");
            }
            hashMap.put("Inmobi",new InmobiSplash());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            cls = Class.forName("com.centrixlink.SDK.Centrixlink");
            if (cls != null) {
                sb.append("CentrixLink").append(",");
            }
            hashMap.put("CentrixLink",new CentrixLinkSplash());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            cls = Class.forName("com.valretix.platform.splash.ValretixSplash");
            if (cls != null) {
                sb.append("Valretix").append(",");
            }
            hashMap.put("Valretix",new ValretixSplash());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            cls = Class.forName("com.valretix.platform.splashnative.Valretix_YSSplash");
            if (cls != null) {
                sb.append("Valretix_YS").append(",");
            }
            hashMap.put("Valretix_YS",new Valretix_YSSplash());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            cls = Class.forName("com.qq.e.ads.nativ.NativeAD");
            if (cls != null) {
                sb.append("GDT_YS").append(",");
            }
            hashMap.put("GDT_YS",new GDT_YSSplash());//网盟加ys
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // The trailing comma is dropped, e.g. "GDT,Valretix," becomes "GDT,Valretix".
        adlist = sb.toString();
        if (!TextUtils.isEmpty(adlist)) {
            adlist = adlist.substring(0, adlist.length() - 1);
        }
    }
}
