/*
 * Builds an ad event report from an ad record and posts it through ReportHelper. report fills a
 * builder with the record's identifiers, price and charge fields, adds the used time for event
 * "16" and the ready platforms for event "05". addExtraInfo then stamps user type and config id
 * from the ServerInfo of the config manager for the ad's type. Managers come from the
 * AdConfigAnalysis singleton by ad type code; a missing manager or ServerInfo just leaves those
 * fields unset.
 */
package com.valretix.adutil.network;

import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.ServerInfo;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.config.InterstitialConfigManager;
import com.valretix.config.NativeConfigManager;
import com.valretix.config.SplashConfigManager;
import com.valretix.config.VideoConfigManager;

public class AdxReportHelper {

    public static void report(AdData.AdInfo adInfo, String eventType) {
        // Reports with a null block id, so the native lookups below also receive null.
        report(adInfo, null, eventType);
    }

    public static void report(AdData.AdInfo adInfo, String ourBlockId, String eventType) {
        // The SSP type is fixed at 1 for every report built here.
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setSspType(1)
                .setAdType(adInfo.getpAdType())
                .setBidId(adInfo.getpBidId())
                .setDspId(adInfo.getpDspId())
                .setOutBidId(adInfo.getpOutBidId())
                .setAdId(adInfo.getBasicInfo().getAdId())
                .setEventType(eventType)
                .setBlockId(ourBlockId)
                .setPrice(adInfo.getBasicInfo().getPrice())
                .setCurrency(adInfo.getBasicInfo().getCurrency())
                .setOriginalityId(adInfo.getBasicInfo().getOriginalityId())
                .setChargeType(adInfo.getBasicInfo().getChargeType());
        // The used time is added only for event "16"; all other events leave it unset.
        if ("16".equals(eventType)) {
            builder.setUserTime(adInfo.getpUsedTime());
        }
        // 设置事件值
        if ("05".equals(eventType)) {
            // For types other than 1, 2 and 5 the event value stays unset. Interstitial passes the
            // block id to getReadyPlatforms, while native passes it to the manager lookup.
            switch (adInfo.getpAdType()) {
                case 1: // 视频
                    VideoConfigManager videoConfigManager
                            = (VideoConfigManager) AdConfigAnalysis.getInstance().getConfigProcessor(1, null);
                    if (videoConfigManager != null) {
                        builder.setEventValue(videoConfigManager.getReadyPlatforms());
                    }
                    break;
                case 2: // 插屏
                    InterstitialConfigManager interstitialConfigManager
                            = (InterstitialConfigManager) AdConfigAnalysis.getInstance().getConfigProcessor(2, null);
                    if (interstitialConfigManager != null) {
                        builder.setEventValue(interstitialConfigManager.getReadyPlatforms(builder.getBlockId()));
                    }
                    break;
                case 5: // 原生
                    NativeConfigManager nativeConfigManager
                            = (NativeConfigManager) AdConfigAnalysis.getInstance().getConfigProcessor(5, builder.getBlockId());
                    if (nativeConfigManager != null) {
                        builder.setEventValue(nativeConfigManager.getReadyPlatforms());
                    }
                    break;
                default:
                    break;
            }
        }
        // Extra info is added last, after the event fields, and the same builder instance is
        // posted.
        ReportHelper.getInstance().postReport(addExtraInfo(adInfo.getpAdType(), builder));
    }


    /**
     * Returns the builder it was given, after setting user type and config id when both the
     * manager for adType and its ServerInfo exist. Types other than 1, 2, 4 and 5 return it
     * unchanged. The method is synchronized on the class, so concurrent calls run one at a time.
     */
    public static synchronized ReportHelper.Builder addExtraInfo(int adType, ReportHelper.Builder builder) {
        switch (adType) {
            case 1: // 视频
                VideoConfigManager videoConfigManager
                        = (VideoConfigManager) AdConfigAnalysis.getInstance().getConfigProcessor(1, null);
                if (videoConfigManager != null) {
                    ServerInfo serverInfo = videoConfigManager.getServerInfo();
                    if (serverInfo != null) {
                        builder.setUserType(serverInfo.getUserType());
                        builder.setConfigId(serverInfo.getConfigId());
                    }
                }
                break;
            case 2: // 插屏
                InterstitialConfigManager interstitialConfigManager
                        = (InterstitialConfigManager) AdConfigAnalysis.getInstance().getConfigProcessor(2, null);
                if (interstitialConfigManager != null) {
                    ServerInfo serverInfo = interstitialConfigManager.getServerInfo();
                    if (serverInfo != null) {
                        builder.setUserType(serverInfo.getUserType());
                        builder.setConfigId(serverInfo.getConfigId());
                    }
                }
                break;
            case 4: // 开屏
                SplashConfigManager splashConfigManager
                        = (SplashConfigManager) AdConfigAnalysis.getInstance().getConfigProcessor(4, null);
                if (splashConfigManager != null) {
                    ServerInfo serverInfo = splashConfigManager.getServerInfo();
                    if (serverInfo != null) {
                        builder.setUserType(serverInfo.getUserType());
                        builder.setConfigId(serverInfo.getConfigId());
                    }
                }
                break;
            case 5: // 原生
                NativeConfigManager nativeConfigManager
                        = (NativeConfigManager) AdConfigAnalysis.getInstance().getConfigProcessor(5, builder.getBlockId());
                if (nativeConfigManager != null) {
                    ServerInfo serverInfo = nativeConfigManager.getServerInfo();
                    if (serverInfo != null) {
                        builder.setUserType(serverInfo.getUserType());
                        builder.setConfigId(serverInfo.getConfigId());
                    }
                }
                break;
            default:
                break;
        }
        return builder;
    }
}
