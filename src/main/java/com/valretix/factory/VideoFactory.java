/*
 * Builds video ad adapters by platform name and keeps those that pass their environment check, as
 * one shared instance for the process. createAdPlatform first fills mPlatformName by probing for
 * each SDK's classes through getPlatformList. It then creates the adapter whose name matches, but
 * only if that SDK was detected, and registers it in mPlatforms through checkEnv. getCacheReady
 * and getPlatform read from mPlatforms. The lifecycle methods pass onResume, onPause and onDestroy
 * on to each registered adapter that implements the matching UI interface.
 */
package com.valretix.factory;

import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.platform.core.IUIDestroy;
import com.valretix.platform.core.IUIDisplay;
import com.valretix.platform.video.AdviewVideo;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.platform.video.CentrixLinkVideo;
import com.valretix.platform.video.InMobiVideo;
import com.valretix.platform.video.KingsoftVideo;
import com.valretix.platform.video.LmjoyVideo;
import com.valretix.platform.video.ValretixVideo;
import com.valretix.platform.video.MobvistaVideo;
import com.valretix.platform.video.OnewayVideo;
import com.valretix.platform.video.ToutiaoVideo;
import com.valretix.platform.video.UniplayVideo;
import com.valretix.platform.video.VungleVideo;
import com.valretix.platform.video.YumiVideo;
import com.valretix.platform.videonative.GDT_YSVideo;
import com.valretix.platform.videonative.Valretix_YSVideo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoFactory {

    /**
     * Holds the one shared instance, created on the first getInstance call.
     */
    private static VideoFactory sInstance;
    /**
     * 平台
     * key = 平台的名称
     */
    private Map<String,BaseVideoPlatform> mPlatforms = new HashMap<String, BaseVideoPlatform>();
    /**
     * Names of the SDKs found by the last getPlatformList call, in probe order; createAdPlatform
     * accepts a name only if it appears here.
     */
    private List<String> mPlatformName = Collections.synchronizedList(new ArrayList<String>());

    private VideoFactory(){

    }

    public static VideoFactory getInstance(){
        if(sInstance == null){
            // The second null check inside the lock stops a thread that waited on the lock from
            // building another instance.
            synchronized (VideoFactory.class){
                if(sInstance == null){
                    sInstance = new VideoFactory();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns false for any name not in mPlatforms, so a platform that was never created, or whose
     * environment check failed, is never reported as ready.
     */
    public boolean getCacheReady(String thirdPartyName){
        boolean isReady = false;
        // The map lookup is exact and case-sensitive, so "vungle" does not find an entry stored
        // under "Vungle".
        if(!mPlatforms.isEmpty() && mPlatforms.containsKey(thirdPartyName)){
            BaseVideoPlatform baseVideoPlatform = mPlatforms.get(thirdPartyName);
            // status code 2 means the video is cached and ready
            if(baseVideoPlatform.getStatusCode() == ValretixAdsConfig.STATUS_CODE_READY){
                isReady = true;
            }
        }
        return isReady;
    }

    /**
     * Returns null for a null or empty name and for any name not registered through checkEnv.
     */
    public BaseVideoPlatform getPlatform(String thirdPartyName){
        if(!TextUtils.isEmpty(thirdPartyName) && mPlatforms.containsKey(thirdPartyName)) {
            return mPlatforms.get(thirdPartyName);
        } else {
            return null;
        }
    }

    /**
     * 检测App开发者的Env是否正确
     */
    private void checkEnv(String thirdPartyName, BaseVideoPlatform platform) {
        // A platform whose check fails is still returned by createAdPlatform, but it is not
        // stored, so getPlatform, getCacheReady and the lifecycle methods never see it. A passing
        // one replaces any adapter already stored under the same name.
        if(platform.checkEnv()) {
            mPlatforms.put(thirdPartyName, platform);
        }
    }

    /**
     * 创建指定的广告平台
     */
    public BaseVideoPlatform createAdPlatform(String thirdPartyName){
        if(TextUtils.isEmpty(thirdPartyName)){
            return null;
        }

        // Probes only while the list is empty; if no SDK was found, every call probes the
        // classpath again.
        if(mPlatformName.isEmpty()){
            getPlatformList();
        }

        BaseVideoPlatform baseVideoPlatform = null;

        // Matching is exact and case-sensitive and no two names are equal, so at most one branch
        // fires. For example, "Inmobi" with that SDK present gives an InMobiVideo, while "inmobi"
        // or an undetected SDK gives null.
        if("Yumi".equals(thirdPartyName) && mPlatformName.contains("Yumi")){
            baseVideoPlatform = new YumiVideo();
        }
        if("Vungle".equals(thirdPartyName) && mPlatformName.contains("Vungle")){
            baseVideoPlatform = new VungleVideo();
        }
        if("CentrixLink".equals(thirdPartyName) && mPlatformName.contains("CentrixLink")){
            baseVideoPlatform = new CentrixLinkVideo();
        }
        if("Uniplay".equals(thirdPartyName) && mPlatformName.contains("Uniplay")){
            baseVideoPlatform = new UniplayVideo();
        }
        if("Oneway".equals(thirdPartyName) && mPlatformName.contains("Oneway")){
            baseVideoPlatform = new OnewayVideo();
        }
        if("Adview".equals(thirdPartyName) && mPlatformName.contains("Adview")){
            baseVideoPlatform = new AdviewVideo();
        }
        if("Mobvista".equals(thirdPartyName) && mPlatformName.contains("Mobvista")){
            baseVideoPlatform = new MobvistaVideo();
        }
        if("Lmjoy".equals(thirdPartyName) && mPlatformName.contains("Lmjoy")){
            baseVideoPlatform = new LmjoyVideo();
        }
        if("Valretix".equals(thirdPartyName) && mPlatformName.contains("Valretix")){
            baseVideoPlatform = new ValretixVideo();
        }
        if("GDT_YS".equals(thirdPartyName) && mPlatformName.contains("GDT_YS")){
            baseVideoPlatform = new GDT_YSVideo();
        }
        if("Valretix_YS".equals(thirdPartyName) && mPlatformName.contains("Valretix_YS")){
            baseVideoPlatform = new Valretix_YSVideo();
        }
        if("Kingsoft".equals(thirdPartyName)
                && mPlatformName.contains("Kingsoft")){
            baseVideoPlatform = new KingsoftVideo();
        }
        if("Toutiao".equals(thirdPartyName)
                && mPlatformName.contains("Toutiao")){
            baseVideoPlatform = new ToutiaoVideo();
        }
        if("Inmobi".equals(thirdPartyName)
                && mPlatformName.contains("Inmobi")){
            baseVideoPlatform = new InMobiVideo();
        }

        // Only a created adapter goes through the environment check; a null result is returned
        // without touching the map.
        if (baseVideoPlatform != null) {
            checkEnv(thirdPartyName, baseVideoPlatform);
        }
        return baseVideoPlatform;
    }

    /**
     * Detects each SDK by loading one of its classes. An absent SDK shows up as
     * ClassNotFoundException and is skipped. Each call rebuilds mPlatformName.
     */
    public String getPlatformList() {
        StringBuilder platformDataJson = new StringBuilder();
        // Clearing first keeps repeated calls from adding the same name twice.
        mPlatformName.clear();
        try{
            // Class.forName loads the class and runs its static initializer, so detection can have
            // side effects inside the SDK.
            Class<?> yumi = Class.forName("com.yumi.android.sdk.ads.publish.YumiMedia");
            if(yumi != null)
                mPlatformName.add("Yumi");
        }catch(ClassNotFoundException e){
            e.printStackTrace();
        }
        try{
            Class<?> vungle = Class.forName("com.vungle.publisher.VunglePub");
            if(vungle != null)
                mPlatformName.add("Vungle");
        }catch(ClassNotFoundException e){
            e.printStackTrace();
        }
        try{
            Class<?> centrixLink = Class.forName("com.centrixlink.SDK.Centrixlink");
            if(centrixLink != null)
                mPlatformName.add("CentrixLink");
        }catch(ClassNotFoundException e){
            e.printStackTrace();
        }
        try{
            Class<?> uniplay = Class.forName("com.uniplay.adsdk.VideoAd");
            if(uniplay != null)
                mPlatformName.add("Uniplay");
        }catch(ClassNotFoundException e){
            e.printStackTrace();
        }
        try{
            Class<?> oneway = Class.forName("mobi.oneway.sdk.OnewaySdk");
            if(oneway != null)
                mPlatformName.add("Oneway");
        }catch(ClassNotFoundException e){
            e.printStackTrace();
        }
        try{
            Class<?> adview = Class.forName("com.kuaiyou.video.AdViewVideoManager");
            if(adview != null)
                mPlatformName.add("Adview");
        }catch(ClassNotFoundException e){
            e.printStackTrace();
        }
        try{
            Class<?> mobvista = Class.forName("com.mobvista.msdk.out.MVRewardVideoHandler");
            if(mobvista != null)
                mPlatformName.add("Mobvista");
        }catch(ClassNotFoundException e){
            e.printStackTrace();
        }
        try{
            Class<?> lmjoy = Class.forName("com.lm.videosdkshell.VideoSdk");
            if(lmjoy != null)
                mPlatformName.add("Lmjoy");
        }catch(ClassNotFoundException e){
            e.printStackTrace();
        }
        try{
            Class<?> valretix = Class.forName("com.valretix.platform.video.ValretixVideo");
            if(valretix != null)
                mPlatformName.add("Valretix");
        }catch(ClassNotFoundException e){
            e.printStackTrace();
        }

        try{
            // GDT_YS is detected by a native ad class from that SDK, not by a video class.
            Class<?> gdt_ys = Class.forName("com.qq.e.ads.nativ.NativeAD");
            if(gdt_ys != null)
                mPlatformName.add("GDT_YS");
        }catch(ClassNotFoundException e){
            e.printStackTrace();
        }
        try{
            // Valretix_YS is detected by the native ad class, while Valretix above is detected by
            // the video adapter class.
            Class<?> valretix_ys = Class.forName("com.valretix.platform.nativead.ValretixNative");
            if(valretix_ys != null)
                mPlatformName.add("Valretix_YS");
        } catch(ClassNotFoundException e){
            e.printStackTrace();
        }
        try{
            Class<?> kingsoft = Class.forName("com.ksc.ad.sdk.KsyunAdSdk");
            if(kingsoft != null)
                mPlatformName.add("Kingsoft");
        }catch(ClassNotFoundException e){
            e.printStackTrace();
        }
        try{
            Class<?> toutiao = Class.forName("com.bytedance.sdk.openadsdk.TTRewardVideoAd");
            if(toutiao != null)
                mPlatformName.add("Toutiao");
        }catch(ClassNotFoundException e){
            e.printStackTrace();
        }
        try{
            Class<?> inmobi = Class.forName("com.inmobi.ads.InMobiInterstitial");
            if(inmobi != null)
                mPlatformName.add("Inmobi");
        }catch(ClassNotFoundException e){
            e.printStackTrace();
        }
        // Joins names in probe order, e.g. Vungle and Valretix give "Vungle,Valretix,".
        if (!mPlatformName.isEmpty()){
            for(String platform:mPlatformName){
                platformDataJson.append(platform).append(",");
            }
        }
        String platformData = platformDataJson.toString();
        if(!TextUtils.isEmpty(platformData)){
            // Drops the trailing comma: "Vungle,Valretix," becomes "Vungle,Valretix". With no SDK found
            // the result is "".
            platformData = platformData.substring(0,platformData.length() - 1);
        }

        return platformData;
    }

    /**
     * Visits only registered adapters; those that do not implement IUIDisplay are skipped.
     */
    public void onResume(){
        Collection<BaseVideoPlatform> values = mPlatforms.values();
        for(BaseVideoPlatform value:values){
            if (value instanceof IUIDisplay) {
                ((IUIDisplay)value).onResume();
            }
        }
    }

    public void onPause(){
        Collection<BaseVideoPlatform> values = mPlatforms.values();
        for(BaseVideoPlatform value:values){
            if (value instanceof IUIDisplay) {
                ((IUIDisplay)value).onPause();
            }
        }
    }

    /**
     * Calls onDestroy on each registered IUIDestroy adapter but leaves mPlatforms unchanged, so
     * those adapters stay registered afterwards.
     */
    public void onDestroy(){
        Collection<BaseVideoPlatform> values = mPlatforms.values();
        for(BaseVideoPlatform value:values){
            if (value instanceof IUIDestroy) {
                ((IUIDestroy)value).onDestroy();
            }
        }
    }
}
