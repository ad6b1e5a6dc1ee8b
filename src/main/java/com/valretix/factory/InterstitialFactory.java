/*
 * Picks and caches the interstitial ad adapter for an ad block and a platform name. createPlatform
 * first fills the detected-platform list by probing for each platform's SDK class with
 * Class.forName. It then builds the adapter for the requested name only if that SDK was found, and
 * records it under the block id joined to the name so getPlatform can return it later. The three
 * static collections are shared by all callers with no locking, and onDestory empties them so the
 * next createPlatform call runs detection again.
 */
package com.valretix.factory;

import android.text.TextUtils;

import com.valretix.platform.interstitial.AdviewInterstitial;
import com.valretix.platform.interstitial.BasePlatform;
import com.valretix.platform.interstitial.GDTInterstitial;
import com.valretix.platform.interstitial.InmobiInterstitial;
import com.valretix.platform.interstitial.ValretixInterstitial;
import com.valretix.platform.interstitial.MobvistaInterstitial;
import com.valretix.platform.interstitial.ToutiaoInterstitial;
import com.valretix.platform.interstitial.UniplayInterstitial;
import com.valretix.platform.interstitial.YumiInterstitial;
import com.valretix.platform.interstitialnative.GDT_YSInterstitial;
import com.valretix.platform.interstitialnative.Valretix_YSInterstitial;

import java.util.ArrayList;
import java.util.HashMap;

public class InterstitialFactory {

    /**
     * Names whose SDK class was found, in probe order; empty means detection has not run yet or
     * found nothing.
     */
    static private ArrayList<String> mPlatformName = new ArrayList<String>();
    /**
     * Holds one shared adapter per platform name for the platforms that reuse instances, and it is
     * not tied to any block.
     */
    static private HashMap<String,BasePlatform> mSingleMap = new HashMap<String,BasePlatform>();
    /**
     * Adapters keyed by block id plus platform name, e.g. block "b1" with "Yumi" gives the key
     * "b1Yumi"; each key holds the first adapter stored for it.
     */
    static private HashMap<String,BasePlatform> mPlatformMap = new HashMap<String,BasePlatform>();

    /**
     * Only reads the cache: it returns null for a null or empty argument or for a key
     * createPlatform never stored, and it never creates an adapter.
     */
    static public BasePlatform getPlatform(String blockid,String platformName) {
        if (!TextUtils.isEmpty(blockid) && !TextUtils.isEmpty(platformName) && mPlatformMap.containsKey(blockid+platformName)) {//广告位有缓存数据，直接返回
            return mPlatformMap.get(blockid+platformName);
        }
        return null;
    }

    public static BasePlatform createPlatform(String blockid,String platformName) {
        //将SDK中所有的第三方渠道平台检查出来
        BasePlatform basePlatform = null;
        // Detection runs lazily here; when no SDK is present the list stays empty, so every call
        // probes all the classes again.
        if (mPlatformName.isEmpty()) {
            judgeThirdPartyPlatform();
        }

        // A null or unknown name matches no branch and leaves the result null, and so does a known
        // name whose SDK was not detected.
        if ("GDT".equals(platformName)) {
            if (mPlatformName.contains("GDT")) {
                basePlatform = new GDTInterstitial();
            }
        } else if ("Inmobi".equals(platformName)) {
            if (mPlatformName.contains("Inmobi")) {
                basePlatform = new InmobiInterstitial();
            }
        } else if ("Adview".equals(platformName)) {
            if (mPlatformName.contains("Adview")) {
                // Adview, Yumi, Uniplay, Mobvista, Valretix and Valretix_YS hand out one shared instance
                // for all blocks, while GDT, Inmobi, Toutiao and GDT_YS get a new instance on
                // every call.
                if (!mSingleMap.containsKey("Adview")) {
                    basePlatform = new AdviewInterstitial();
                    mSingleMap.put("Adview",basePlatform);
                } else {
                    basePlatform = mSingleMap.get("Adview");
                }
            }
        } else if ("Yumi".equals(platformName)) {
            if (mPlatformName.contains("Yumi")) {
                if (!mSingleMap.containsKey("Yumi")) {
                    basePlatform = new YumiInterstitial();
                    mSingleMap.put("Yumi",basePlatform);
                } else {
                    basePlatform = mSingleMap.get("Yumi");
                }
            }
        } else if ("Uniplay".equals(platformName)) {
            if (mPlatformName.contains("Uniplay")) {
                if (!mSingleMap.containsKey("Uniplay")) {
                    basePlatform = new UniplayInterstitial();
                    mSingleMap.put("Uniplay",basePlatform);
                } else {
                    basePlatform = mSingleMap.get("Uniplay");
                }
            }
        } else if ("Mobvista".equals(platformName)) {
            if (mPlatformName.contains("Mobvista")) {
                if (!mSingleMap.containsKey("Mobvista")) {
                    basePlatform = new MobvistaInterstitial();
                    mSingleMap.put("Mobvista",basePlatform);
                } else {
                    basePlatform = mSingleMap.get("Mobvista");
                }
            }
        } else if ("Valretix".equals(platformName)) {
            if (mPlatformName.contains("Valretix")) {
                if (!mSingleMap.containsKey("Valretix")) {
                    basePlatform = new ValretixInterstitial();
                    mSingleMap.put("Valretix",basePlatform);
                } else {
                    basePlatform = mSingleMap.get("Valretix");
                }
            }
        } else if ("Toutiao".equals(platformName)) {
            if (mPlatformName.contains("Toutiao")) {
                basePlatform = new ToutiaoInterstitial();
            }
        } else if ("Valretix_YS".equals(platformName)) {
            if (mPlatformName.contains("Valretix_YS")) {
                if (!mSingleMap.containsKey("Valretix_YS")) {
                    basePlatform = new Valretix_YSInterstitial();
                    mSingleMap.put("Valretix_YS",basePlatform);
                } else {
                    basePlatform = mSingleMap.get("Valretix_YS");
                }
            }
        } else if ("GDT_YS".equals(platformName)) {
            if (mPlatformName.contains("GDT_YS")) {
                basePlatform = new GDT_YSInterstitial();
            }
        }
        // The containsKey check keeps the first adapter stored for a key: for a platform that
        // builds a new object per call, a second call for the same block returns a fresh adapter
        // while getPlatform keeps returning the first one. Undetected names are never cached, and
        // every detected name has a branch above, so null is never stored.
        if (mPlatformName.contains(platformName) && !mPlatformMap.containsKey(blockid+platformName)) {//sdk存在该第三方平台，且没有缓存，才添加
            mPlatformMap.put(blockid+platformName,basePlatform);
        }
        return basePlatform;
    }

    //检查SDK中存在的第三方渠道平台，返回以逗号分隔的平台列表
    static public String judgeThirdPartyPlatform() {
        StringBuilder sb = new StringBuilder("");
        // The list is cleared first so that a repeated call does not add duplicate names.
        if (!mPlatformName.isEmpty()) {
            mPlatformName.clear();
        }

        Class<?extends Object> cls = null;
        try {
            // Class.forName either returns the class or throws, so each try adds its name only
            // when that SDK is on the classpath; a throw is printed and skipped, so the later
            // probes still run.
            cls = Class.forName("com.qq.e.ads.interstitial.InterstitialAD");
            if (cls != null) {
                mPlatformName.add("GDT");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            cls = Class.forName("com.kuaiyou.adbid.AdInstlBIDView");
            if (cls != null) {
                mPlatformName.add("Adview");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            cls = Class.forName("com.yumi.android.sdk.ads.publish.YumiInterstitial");
            if (cls != null) {
                mPlatformName.add("Yumi");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            cls = Class.forName("com.inmobi.ads.InMobiInterstitial");
            if (cls != null) {
                mPlatformName.add("Inmobi");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            cls = Class.forName("com.uniplay.adsdk.InterstitialAd");
            if (cls != null) {
                mPlatformName.add("Uniplay");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            cls = Class.forName("com.mobvista.msdk.out.MVInterstitialHandler");
            if (cls != null) {
                mPlatformName.add("Mobvista");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            cls = Class.forName("com.valretix.platform.interstitial.ValretixInterstitial");
            if (cls != null) {
                mPlatformName.add("Valretix");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            cls = Class.forName("com.bytedance.sdk.openadsdk.TTInteractionAd");
            if (cls != null) {
                mPlatformName.add("Toutiao");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            cls = Class.forName("com.valretix.platform.interstitialnative.Valretix_YSInterstitial");
            if (cls != null) {
                mPlatformName.add("Valretix_YS");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // GDT_YS is detected through a different class than GDT, so either name can be present
            // without the other.
            cls = Class.forName("com.qq.e.ads.nativ.NativeAD");
            if (cls != null) {
                mPlatformName.add("GDT_YS");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if(!mPlatformName.isEmpty() && mPlatformName.size() > 0){
            for(String platform : mPlatformName) {
                sb.append(platform).append(",");//存sdk中存在的第三方渠道
            }
        }
        // Names are joined in probe order, e.g. "GDT,Yumi" when only those two are found; with
        // none found the empty string is returned unchanged, because the substring step is
        // skipped.
        String supportAds = sb.toString();
        if (!TextUtils.isEmpty(supportAds)) {
            supportAds = supportAds.substring(0, supportAds.length() - 1);
        }
        return supportAds;
    }

    /**
     * Resets all shared state; the next createPlatform call reruns detection and builds new shared
     * adapters, and getPlatform returns null until adapters are created again.
     */
    public static void onDestory() {
        mPlatformName.clear();
        mSingleMap.clear();
        mPlatformMap.clear();
    }
}
