/*
 * Builds ad event reports as JSON and posts them to a statistics endpoint. A caller fills a
 * ReportHelper.Builder with per-event fields and an EventType code, then passes it to one of the
 * report methods. Each report method sets the SSP type and ad type, copies bid, user-type and
 * config ids from the matching config manager's ServerInfo, and hands off to postReport.
 * postReport merges the builder fields with device data cached by init, adds per-ad-type sequence
 * numbers from three in-memory maps, computes event and client times, and sends the string through
 * HttpHelper. init must run on the shared instance before any report, because postReport reads the
 * context and device fields it stores.
 */
package com.valretix.adutil.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.parser.ServerInfo;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.PackageUtil;
import com.valretix.common.utils.SystemUtil;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.config.InterstitialConfigManager;
import com.valretix.config.NativeConfigManager;
import com.valretix.config.SplashConfigManager;
import com.valretix.config.VideoConfigManager;
import com.valretix.properties.ClientProperties;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A process-wide singleton: the device values cached by init and the event counters live on the
 * one instance that getInstance returns, so every report shares that state until onDestory drops
 * the reference.
 */
public class ReportHelper {

    /**
     * JSON key names used in the report body; postReport writes each value under one of these
     * keys, so renaming a constant changes what the server receives.
     */
    private static final String KEY_PROVIDER_ID = "providerId";
    private static final String KEY_BID_ID = "bidId";
    private static final String KEY_OUT_BID_ID = "outBidId";
    private static final String KEY_DSP_ID = "dspId";
    private static final String KEY_AD_ID = "adId";
    private static final String KEY_BLOCK_ID = "blockId";
    private static final String KEY_APP_KEY = "appKey";
    private static final String KEY_AD_TYPE = "adType";
    private static final String KEY_EVENT_TYPE = "eventType";
    private static final String KEY_BRAND = "brand";
    private static final String KEY_MODEL = "model";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_IMSI = "imsi";
    private static final String KEY_NET_TYPE = "netType";
    private static final String KEY_OPERATOR = "operator";
    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_RESOLUTION = "resolution";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_APP_VERSION = "appVersion";
    private static final String KEY_SDK_VERSION = "sdkVersion";
    private static final String KEY_PRICE = "price";
    private static final String KEY_CURRENCY = "currency";
    private static final String KEY_CHARGE_TYPE = "chargeType";
    private static final String KEY_DSP_VERSION = "dspVersion";
    private static final String KEY_SSP_TYPE = "sspType";
    private static final String KEY_CHANNEL_ID = "cid";
    private static final String KEY_ORIGINALITY_ID = "originalityId";
    private static final String KEY_AD_SUB_TYPE = "adSubType";
    private static final String KEY_USED_TIME = "usedTime";
    private static final String KEY_POINT_X = "pointX";
    private static final String KEY_POINT_Y = "pointY";
    private static final String KEY_EVENT_SORT = "eventSort";
    private static final String KEY_EVENT_TIME = "eventTime";
    private static final String KEY_CLIENT_TIME = "clientTime";
    private static final String KEY_EVENT_VALUE = "eventValue";
    private static final String KEY_SESSION_ID = "sessionId";
    private static final String KEY_USER_TYPE = "userType";
    private static final String KEY_CONFIG_ID = "configId";
    private static final String KEY_VH = "vh";

    //当前平台 1:android
    private static final int PLATFORM_ANDROID = 1;

    /**
     * Created lazily by getInstance and cleared by onDestory; an instance rebuilt after clearing
     * starts empty and needs init again.
     */
    private static ReportHelper sInstance;
    /**
     * The application context stored by init; postReport passes it to SystemUtil for network type,
     * operator and resolution, so it must be set before the first report.
     */
    private Context mContext;
    private String mBrand;
    private String mModel;
    private String mIMEI;
    private String mIMSI;
    private String mUUID;
    private String mVersionName;
    private String appKey;
    private String mChannelId;

    /**
     * Running counts per ad type for PLAY events; postReport increments the entry for
     * builder.adType and sends it as eventSort. clickMap does the same for CLICK events, and
     * cacheReadyMap for any event code starting with "17". The counts live only in memory and
     * restart when clearMap runs or the instance is replaced.
     */
    private HashMap<Integer, Integer> playMap = new HashMap<Integer, Integer>();
    private HashMap<Integer, Integer> clickMap = new HashMap<Integer, Integer>();
    private HashMap<Integer, Integer> cacheReadyMap = new HashMap<Integer, Integer>();

    /**
     * Private, so instances come only from getInstance.
     */
    private ReportHelper() {
    }

    /**
     * Double-checked lock: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static ReportHelper getInstance() {
        if (sInstance == null) {
            synchronized (ReportHelper.class) {
                if (sInstance == null) {
                    sInstance = new ReportHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Validates its inputs and caches the device and app values that postReport sends with every
     * event. A null context or an empty appkey throws RuntimeException before any field changes.
     * Calling init again overwrites all cached values.
     */
    public void init(Context context, String appkey) {
        if (context == null) {
            throw new RuntimeException("context not be null");
        }
        if (TextUtils.isEmpty(appkey)) {
            throw new RuntimeException("appkey not be null");
        }
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to a short-lived component such as an Activity.
        mContext = context.getApplicationContext();
        appKey = appkey;
        mBrand = Build.BRAND;
        // The raw Build value goes through ContextUtil.stringClean, and if the result is empty the
        // placeholder "UNKNOWN" is stored, so brand and model are never empty after init.
        mBrand = ContextUtil.stringClean(mBrand);
        if (TextUtils.isEmpty(mBrand)) {
            mBrand = "UNKNOWN";
        }
        mModel = Build.MODEL;
        mModel = ContextUtil.stringClean(mModel);
        if (TextUtils.isEmpty(mModel)) {
            mModel = "UNKNOWN";
        }
        // IMEI, IMSI, UUID, version name and channel are read once here and may be empty;
        // postReport turns empty ones into null, which leaves those keys out of the JSON.
        mIMEI = ContextUtil.getIMEI(mContext);
        mIMSI = ContextUtil.getIMSI(mContext);
        mUUID = ContextUtil.getUUID(mContext);
        mVersionName = PackageUtil.getVersionName(mContext);
        mChannelId = IdsUtil.getChannel(mContext);
    }

    /**
     * Report path for adType 1: forces sspType 2, fetches config processor 1 and, when its
     * ServerInfo exists, overwrites bidId, userType and configId, replacing anything the caller
     * set. For PLAY events it also fills eventValue from getReadyPlatforms. With no processor or
     * ServerInfo, the builder is posted with the caller's values. A null builder is ignored.
     */
    public void reportVideo(Builder builder) {
        if (builder != null) {
            builder.setSspType(2)
                    .setAdType(1);
            //增加BidId . UserType
            VideoConfigManager videoConfigManager = (VideoConfigManager) AdConfigAnalysis.getInstance().getConfigProcessor(1, null);
            if (videoConfigManager != null) {
                ServerInfo serverInfo = videoConfigManager.getServerInfo();
                if (serverInfo != null) {
                    builder.setBidId(serverInfo.getBidId());
                    builder.setUserType(serverInfo.getUserType());
                    builder.setConfigId(serverInfo.getConfigId());
                }
                //补充EventValue 属性
                if (EventType.PLAY.equals(builder.getEventType())) {
                    // Only PLAY events get eventValue here; other events keep whatever the caller
                    // set, and postReport sends "-1" when it is empty.
                    builder.setEventValue(videoConfigManager.getReadyPlatforms());
                }
            }
            postReport(builder);
        }
    }

    /**
     * Same flow as reportVideo with adType 2 and processor 2; for PLAY events the ready-platform
     * list is looked up by the builder's blockId, so blockId should be set before calling.
     */
    public void reportInterstitial(Builder builder) {
        if (builder != null) {
            builder.setSspType(2)
                    .setAdType(2);
            //增加BidId . UserType
            InterstitialConfigManager interstitialConfigManager = (InterstitialConfigManager) AdConfigAnalysis.getInstance().getConfigProcessor(2, null);
            if (interstitialConfigManager != null) {
                ServerInfo serverInfo = interstitialConfigManager.getServerInfo();
                if (serverInfo != null) {
                    builder.setBidId(serverInfo.getBidId());
                    builder.setUserType(serverInfo.getUserType());
                    builder.setConfigId(serverInfo.getConfigId());
                }
                //补充EventValue 属性
                if (EventType.PLAY.equals(builder.getEventType())) {
                    builder.setEventValue(interstitialConfigManager.getReadyPlatforms(builder.getBlockId()));
                }
            }
            postReport(builder);
        }
    }

    /**
     * Same flow with adType 4 and processor 4, but without the eventValue step, so splash PLAY
     * events carry only the caller's eventValue.
     */
    public void reportSplash(Builder builder) {
        if (builder != null) {
            builder.setSspType(2)
                    .setAdType(4);
            //增加BidId . UserType
            SplashConfigManager splashConfigManager = (SplashConfigManager) AdConfigAnalysis.getInstance().getConfigProcessor(4, null);
            if (splashConfigManager != null) {
                ServerInfo serverInfo = splashConfigManager.getServerInfo();
                if (serverInfo != null) {
                    builder.setBidId(serverInfo.getBidId());
                    builder.setUserType(serverInfo.getUserType());
                    builder.setConfigId(serverInfo.getConfigId());
                }
            }
            postReport(builder);
        }
    }

    /**
     * Same flow with adType 5. Unlike the other paths, the config processor is looked up with the
     * builder's blockId, so each native block resolves its own ServerInfo and ready platforms.
     */
    public void reportNative(Builder builder) {
        if (builder != null) {
            builder.setSspType(2)
                    .setAdType(5);
            //增加BidId . UserType
            NativeConfigManager nativeConfigManager = (NativeConfigManager) AdConfigAnalysis.getInstance().getConfigProcessor(5, builder.getBlockId());
            if (nativeConfigManager != null) {
                ServerInfo serverInfo = nativeConfigManager.getServerInfo();
                if (serverInfo != null) {
                    builder.setBidId(serverInfo.getBidId());
                    builder.setUserType(serverInfo.getUserType());
                    builder.setConfigId(serverInfo.getConfigId());
                }
                //补充EventValue 属性
                if (EventType.PLAY.equals(builder.getEventType())) {
                    builder.setEventValue(nativeConfigManager.getReadyPlatforms());
                }
            }
            postReport(builder);
        }
    }


    /**
     * post请求上报
     *
     * @param builder
     */
    public void postReport(Builder builder) {
        // postReport can be called directly, in which case sspType and adType stay as the caller
        // set them and no ServerInfo fields are added. Null or empty builder strings are sent as
        // "-1", while empty device values are sent as null; org.json's put with a null value
        // removes the key, so those keys are omitted. eventType must be set, since the eventSort
        // step calls equals on it.
        JSONObject jsonObject = new JSONObject();
        // providerId is always the string "1", and brand, model, IMEI, IMSI, UUID and app version
        // come from the values cached by init, not from the builder's fields of the same names.
        try {
            /**公共字段*/
            // 1.	providerId 平台id
            jsonObject.put(KEY_PROVIDER_ID, "1");
            // 2.	bidId 竞价Id
            jsonObject.put(KEY_BID_ID, TextUtils.isEmpty(builder.bidId) ? "-1" : builder.bidId);
            // 3.	outBidId 外部竞价id
            jsonObject.put(KEY_OUT_BID_ID, TextUtils.isEmpty(builder.outBidId) ? "-1" : builder.outBidId);
            // 4.	dspId Dsp id
            jsonObject.put(KEY_DSP_ID, TextUtils.isEmpty(builder.dspId) ? "-1" : builder.dspId);
            // 5.	adId 广告Id
            jsonObject.put(KEY_AD_ID, TextUtils.isEmpty(builder.adId) ? "-1" : builder.adId);
            // 6.	blockId 广告位Id
            jsonObject.put(KEY_BLOCK_ID, TextUtils.isEmpty(builder.blockId) ? "-1" : builder.blockId);
            // 7.	appKey appkey
            jsonObject.put(KEY_APP_KEY, TextUtils.isEmpty(appKey) ? "-1" : appKey);
            // 8.	adType 广告类型
            jsonObject.put(KEY_AD_TYPE, builder.adType);
            // 9.	eventType 事件类型
            jsonObject.put(KEY_EVENT_TYPE, TextUtils.isEmpty(builder.eventType) ? "-1" : builder.eventType);
            // 10.	brand 手机品牌
            jsonObject.put(KEY_BRAND, TextUtils.isEmpty(mBrand) ? "-1" : mBrand);
            // 11.	model 手机型号
            jsonObject.put(KEY_MODEL, TextUtils.isEmpty(mModel) ? "-1" : mModel);
            // 12.	imei 国际移动设备识别码
            jsonObject.put(KEY_IMEI, TextUtils.isEmpty(mIMEI) ? null : mIMEI);
            // 13.	imsi 国际移动用户识别码
            jsonObject.put(KEY_IMSI, TextUtils.isEmpty(mIMSI) ? null : mIMSI);
            // 14.	netType 网络类型
            jsonObject.put(KEY_NET_TYPE, SystemUtil.getNetworkType(mContext));
            // 15.	operator 运营商
            jsonObject.put(KEY_OPERATOR, SystemUtil.getOperator(mContext));
            // 16.	platform 平台
            jsonObject.put(KEY_PLATFORM, PLATFORM_ANDROID);
            // 17.	resolution 分辨率
            int[] resolution = SystemUtil.getResolution(mContext);
            // Resolution is sent as width and height joined by an asterisk, reading entries 0 and
            // 1 of the array: {1080, 1920} becomes "1080*1920".
            StringBuilder sb = new StringBuilder();
            sb.append(resolution[0]).append("*").append(resolution[1]);
            jsonObject.put(KEY_RESOLUTION, sb.toString());
            // 18.	uuid UUID
            jsonObject.put(KEY_UUID, TextUtils.isEmpty(mUUID) ? null : mUUID);
            // 19.	appVersion 游戏app版本号
            jsonObject.put(KEY_APP_VERSION, TextUtils.isEmpty(mVersionName) ? null : mVersionName);
            // 20.	sdkVersion ValretixSDK的版本号
            jsonObject.put(KEY_SDK_VERSION, "3.11.0");
            // 21.	price 价格
            jsonObject.put(KEY_PRICE, builder.price);
            // 22.	currency 货币
            jsonObject.put(KEY_CURRENCY, builder.currency);
            // 23.	chargeType 计费类型
            jsonObject.put(KEY_CHARGE_TYPE, builder.chargeType);
            // 24.	dspVersion DspSDK的版本号
            jsonObject.put(KEY_DSP_VERSION, TextUtils.isEmpty(builder.dspVersion) ? "-1" : builder.dspVersion);
            // 25.	sspType ssp类型
            jsonObject.put(KEY_SSP_TYPE, builder.sspType);
            //  26.渠道id
            jsonObject.put(KEY_CHANNEL_ID, TextUtils.isEmpty(mChannelId) ? null : mChannelId);

            /**非必需字段*/
            // originalityId创意ID
            jsonObject.put(KEY_ORIGINALITY_ID, TextUtils.isEmpty(builder.originalityId) ? "-1" : builder.originalityId);
            // usedTime耗时
            jsonObject.put(KEY_USED_TIME, builder.userTime);
            // pointX坐标x
            jsonObject.put(KEY_POINT_X, builder.pointX);
            // pointY坐标y
            jsonObject.put(KEY_POINT_Y, builder.pointY);
            // sessionId
            if (!TextUtils.isEmpty(builder.getSessionId())) {
                // A session id on the builder wins; otherwise the process-wide ClientProperties
                // session id is sent.
                jsonObject.put(KEY_SESSION_ID, builder.getSessionId());
            } else {
                jsonObject.put(KEY_SESSION_ID, ClientProperties.getSessionId());
            }
            // eventSort事件序号
            //判断map中是否存在key为adtype的值，存在即在原值的基础上加1，重新放入map中，不存在则置为1
            //再将该值作为参数发送
            int sort = 0;
            // Event codes are compared as strings, so "05" matches PLAY but "5" does not. Trace:
            // the first PLAY for adType 1 finds no entry, stores 1 and sends eventSort 1. The next
            // PLAY for adType 1 reads 1, then stores and sends 2. A PLAY for adType 2 starts again
            // at 1.
            if (builder.eventType.equals(EventType.PLAY)) {
                if (playMap.containsKey(builder.adType)) {
                    sort = playMap.get(builder.adType) + 1;
                    playMap.put(builder.adType, sort);
                } else {
                    sort = sort + 1;
                    playMap.put(builder.adType, sort);
                }
                jsonObject.put(KEY_EVENT_SORT, sort);
            } else if (builder.eventType.equals(EventType.CLICK)) {
                if (clickMap.containsKey(builder.adType)) {
                    sort = clickMap.get(builder.adType) + 1;
                    clickMap.put(builder.adType, sort);
                } else {
                    sort = sort + 1;
                    clickMap.put(builder.adType, sort);
                }
                jsonObject.put(KEY_EVENT_SORT, sort);
            } else if (builder.eventType.startsWith("17")) {
                // Every code with the "17" prefix (the 1700–1706 group in EventType) shares one
                // counter per ad type, so a 1700 followed by a 1703 for the same ad type is sent
                // as 1 and then 2.
                if (cacheReadyMap.containsKey(builder.adType)) {
                    sort = cacheReadyMap.get(builder.adType) + 1;
                    cacheReadyMap.put(builder.adType, sort);
                } else {
                    sort = sort + 1;
                    cacheReadyMap.put(builder.adType, sort);
                }
                // Events matching none of the three branches, such as CLOSE or REWARD, are sent
                // without an eventSort key.
                jsonObject.put(KEY_EVENT_SORT, sort);
            }
            // eventTime事件时间
            if (EventType.INIT_SDK.equals(builder.getEventType()) && builder.getAdType() == 0) {
                // An INIT_SDK event with adType 0 always sends eventTime 0; builder adType
                // defaults to -1, so the caller must set 0 for this case to apply.
                jsonObject.put(KEY_EVENT_TIME, 0);
            } else {
                // A positive eventTime from the caller is sent as is. Zero or negative falls
                // through to the milliseconds elapsed since ClientProperties.getLandingTime():
                // landing at t and reporting at t+4500 ms sends 4500. The difference is cast to
                // int, so it holds at most about 24.8 days of milliseconds.
                if (builder.getEventTime() > 0) {
                    int eventTime = builder.getEventTime();
                    jsonObject.put(KEY_EVENT_TIME, eventTime);
                } else {
                    int eventTime = (int) (System.currentTimeMillis() - ClientProperties.getLandingTime());
                    jsonObject.put(KEY_EVENT_TIME, eventTime);
                }
            }
            // clientTime客户端时间
            int clientTime = (int) ((System.currentTimeMillis() + ClientProperties.sDraftTime) / 1000);
            // clientTime is whole seconds: current millis plus the ClientProperties.sDraftTime
            // offset, divided by 1000 with truncation. An offset of 2,500 ms raises it by 2 or 3
            // seconds, depending on the remainder.
            jsonObject.put(KEY_CLIENT_TIME, clientTime);
            // eventValue事件值
            jsonObject.put(KEY_EVENT_VALUE, TextUtils.isEmpty(builder.getEventValue()) ? "-1" : builder.getEventValue());
            // userType 用户分组信息
            jsonObject.put(KEY_USER_TYPE, builder.userType);
            //configId
            jsonObject.put(KEY_CONFIG_ID, TextUtils.isEmpty(builder.configId) ? null : builder.getConfigId());

            // build报文
            String url = ValretixAdsConfig.STAT_HOST + "adx/v1/reportAdx";
            // The path is appended with no separator, so the trailing slash has to be part of
            // STAT_HOST.
            String entity = jsonObject.toString();
            //发送
            HttpHelper.getInstance().postReport(url, entity);
        } catch (JSONException e) {
            // The send call sits inside the same try block, so a JSONException stops the whole
            // report: the exception is printed and nothing is posted.
            e.printStackTrace();
        }
    }

    /**
     * 反馈到DSP
     *
     * @param pUrl
     */
    public void reportToDsp(String pUrl) {
        // Null or empty URLs are dropped; any other URL is passed unchanged to HttpHelper.
        if (!TextUtils.isEmpty(pUrl)) {
            HttpHelper.getInstance().reportToDsp(pUrl);
        }
    }

    /**
     * 清除内存中数据
     */
    public void clearMap() {
        // Resets all three eventSort counters, so the next PLAY, CLICK or "17"-prefixed event for
        // each ad type is numbered 1 again.
        if (playMap != null) {
            playMap.clear();
        }
        if (clickMap != null) {
            clickMap.clear();
        }
        if (cacheReadyMap != null) {
            cacheReadyMap.clear();
        }
    }

    /**
     * 释放实例
     */
    public void onDestory() {
        // Only drops the static reference. The cached device values and counters go with the old
        // object, and the next getInstance returns a new helper that needs init before reporting.
        if (sInstance != null) {
            sInstance = null;
        }
    }

    /**
     * A mutable per-event holder that callers fill and the report methods and postReport read.
     * Setters that return Builder can be chained. setAdSubType, setPointX, setPointY,
     * setEventSort, setClientTime, setEventValue, setUserType and setConfigId return void and must
     * be called as separate statements.
     */
    public static class Builder {
        /*公共字段*/
        // 1.providerId	平台id
        private int providerId = -1;
        // 2.bidId	竞价Id
        private String bidId;
        // 3.outBidId	外部竞价id
        private String outBidId;
        // 4.dspId	Dsp id
        private String dspId;
        // 5.adId	广告Id
        private String adId;
        // 6.blockId	广告位id
        private String blockId;
        // 7.appKey	appkey
        private String appKey;
        // 8.adType	广告类型
        private int adType = -1;
        // 9.eventType	事件类型
        private String eventType;
        // 10.brand	手机品牌
        private String brand;
        // 11.model	手机型号
        private String model;
        // 12.imei	国际移动设备识别码
        private String imei;
        // 13.imsi	国际移动用户识别码
        private String imsi;
        // 14.netType	网络类型
        private int netType = -1;
        // 15.operator	运营商
        private int operator = -1;
        // 16.platform	平台
        private int platform = -1;
        // 17.resolution	分辨率
        private String resolution;
        // 18.uuid	UUID
        private String uuid;
        // 19.appVersion	游戏app版本号
        private String appVersion;
        // 20.sdkVersion	ValretixSDK的版本号
        private String sdkVersion;
        // 21.price	价格
        private float price;
        // 22.currency	货币
        private int currency = -1;
        // 23.chargeType	计费类型
        private int chargeType = -1;
        // 24.dspVersion	DspSDK的版本号
        private String dspVersion;
        // 25.sspType	ssp类型
        private int sspType = -1;
        // 26.cid	渠道Id
        private String chanenelId;

        /*非必要字段*/
        // originalityId创意ID
        private String originalityId;
        // adSubType子类型
        private int adSubType;
        // usedTime耗时
        private int userTime;
        // pointX坐标x
        private int pointX = -1;
        // pointY坐标y
        private int pointY = -1;
        // sessionId
        private String sessionId;
        // eventSort事件序号
        private int eventSort = 0;
        // eventTime事件时间
        private int eventTime = 0;
        // clientTime客户端时间
        private int clientTime = 0;
        // eventValue事件值
        private String eventValue;
        // userType用户分组信息
        private int userType;
        //configId
        private String configId;


        /**
         * Every field starts at its declared default: -1 for most numeric codes and for pointX and
         * pointY, 0 for price, eventTime, userType and adSubType, and null for strings.
         */
        public Builder() {
        }

        public int getProviderId() {
            return providerId;
        }

        public Builder setProviderId(int pProviderId) {
            providerId = pProviderId;
            return this;
        }

        public String getBidId() {
            return bidId;
        }

        public Builder setBidId(String pBidId) {
            bidId = pBidId;
            return this;
        }

        public String getOutBidId() {
            return outBidId;
        }

        public Builder setOutBidId(String pOutBidId) {
            outBidId = pOutBidId;
            return this;
        }

        public String getDspId() {
            return dspId;
        }

        public Builder setDspId(String pDspId) {
            dspId = pDspId;
            return this;
        }

        public String getAdId() {
            return adId;
        }

        public Builder setAdId(String pAdId) {
            adId = pAdId;
            return this;
        }

        public String getBlockId() {
            return blockId;
        }

        public Builder setBlockId(String pBlockId) {
            blockId = pBlockId;
            return this;
        }

        public String getAppKey() {
            return appKey;
        }

        public Builder setAppKey(String pAppKey) {
            appKey = pAppKey;
            return this;
        }

        public int getAdType() {
            return adType;
        }

        /**
         * The report methods overwrite adType, so a value set here reaches the server only when
         * postReport is called directly; adType also selects which eventSort counter entry is
         * bumped.
         */
        public Builder setAdType(int pAdType) {
            adType = pAdType;
            return this;
        }

        public String getEventType() {
            return eventType;
        }

        /**
         * Takes an EventType code; postReport picks the eventSort counter and the eventTime rule
         * from it, and the report methods check it for PLAY.
         */
        public Builder setEventType(String pEventType) {
            eventType = pEventType;
            return this;
        }

        public String getBrand() {
            return brand;
        }

        public Builder setBrand(String pBrand) {
            brand = pBrand;
            return this;
        }

        public String getModel() {
            return model;
        }

        public Builder setModel(String pModel) {
            model = pModel;
            return this;
        }

        public String getImei() {
            return imei;
        }

        public Builder setImei(String pImei) {
            imei = pImei;
            return this;
        }

        public String getImsi() {
            return imsi;
        }

        public Builder setImsi(String pImsi) {
            imsi = pImsi;
            return this;
        }

        public int getNetType() {
            return netType;
        }

        public Builder setNetType(int pNetType) {
            netType = pNetType;
            return this;
        }

        public int getOperator() {
            return operator;
        }

        public Builder setOperator(int pOperator) {
            operator = pOperator;
            return this;
        }

        public int getPlatform() {
            return platform;
        }

        public Builder setPlatform(int pPlatform) {
            platform = pPlatform;
            return this;
        }

        public String getResolution() {
            return resolution;
        }

        public Builder setResolution(String pResolution) {
            resolution = pResolution;
            return this;
        }

        public String getUuid() {
            return uuid;
        }

        public Builder setUuid(String pUuid) {
            uuid = pUuid;
            return this;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public Builder setAppVersion(String pAppVersion) {
            appVersion = pAppVersion;
            return this;
        }

        public String getSdkVersion() {
            return sdkVersion;
        }

        public Builder setSdkVersion(String pSdkVersion) {
            sdkVersion = pSdkVersion;
            return this;
        }

        public float getPrice() {
            return price;
        }

        public Builder setPrice(float pPrice) {
            price = pPrice;
            return this;
        }

        public int getCurrency() {
            return currency;
        }

        public Builder setCurrency(int pCurrency) {
            currency = pCurrency;
            return this;
        }

        public int getChargeType() {
            return chargeType;
        }

        public Builder setChargeType(int pChargeType) {
            chargeType = pChargeType;
            return this;
        }

        public String getDspVersion() {
            return dspVersion;
        }

        public Builder setDspVersion(String pDspVersion) {
            dspVersion = pDspVersion;
            return this;
        }

        public int getSspType() {
            return sspType;
        }

        /**
         * Each report method forces this to 2, so a caller-set value survives only on direct
         * postReport calls.
         */
        public Builder setSspType(int pSspType) {
            sspType = pSspType;
            return this;
        }

        public String getChanenelId() {
            return chanenelId;
        }

        public Builder setChanenelId(String pChanenelId) {
            chanenelId = pChanenelId;
            return this;
        }

        public String getOriginalityId() {
            return originalityId;
        }

        public Builder setOriginalityId(String pOriginalityId) {
            originalityId = pOriginalityId;
            return this;
        }

        public int getAdSubType() {
            return adSubType;
        }

        public void setAdSubType(int pAdSubType) {
            adSubType = pAdSubType;
        }

        public int getUserTime() {
            return userTime;
        }

        /**
         * Sent under the usedTime key.
         */
        public Builder setUserTime(int pUserTime) {
            userTime = pUserTime;
            return this;
        }

        public int getPointX() {
            return pointX;
        }

        /**
         * pointX and pointY default to -1 and are sent unchanged, so -1 reaches the server when no
         * coordinate is set.
         */
        public void setPointX(int pPointX) {
            pointX = pPointX;
        }

        public int getPointY() {
            return pointY;
        }

        public void setPointY(int pPointY) {
            pointY = pPointY;
        }

        public String getSessionId() {
            return sessionId;
        }

        /**
         * Optional; when empty, postReport sends ClientProperties.getSessionId() instead.
         */
        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public int getEventSort() {
            return eventSort;
        }

        public void setEventSort(int eventSort) {
            this.eventSort = eventSort;
        }

        public int getEventTime() {
            return eventTime;
        }

        /**
         * Only values above 0 are sent. A value of 0 or less makes postReport compute the time
         * elapsed since landing, except for INIT_SDK with adType 0, which always sends 0.
         */
        public Builder setEventTime(int eventTime) {
            this.eventTime = eventTime;

            return this;
        }

        public int getClientTime() {
            return clientTime;
        }

        public void setClientTime(int clientTime) {
            this.clientTime = clientTime;
        }

        public String getEventValue() {
            return eventValue;
        }

        /**
         * Overwritten by the video, interstitial and native report methods for PLAY events; an
         * empty value goes out as "-1".
         */
        public void setEventValue(String eventValue) {
            this.eventValue = eventValue;
        }

        public int getUserType() {
            return userType;
        }

        /**
         * Sent as is, with default 0; a report method replaces it when it finds a ServerInfo.
         */
        public void setUserType(int userType) {
            this.userType = userType;
        }

        public String getConfigId() {
            return configId;
        }

        /**
         * Replaced from ServerInfo by the report methods when one is available; an empty value is
         * sent as null, which leaves configId out of the JSON.
         */
        public void setConfigId(String configId) {
            this.configId = configId;
        }
    }

    /**
     * Event codes are zero-padded strings that postReport matches by exact equality, except the
     * 17xx group, which is matched by its "17" prefix and counted together.
     */
    public static class EventType {
        /**初始化Sdk*/
        public static final String INIT_SDK = "15";
        /**请求配置*/
        public static final String REQUEST_CONFIG = "01";
        /**收到配置*/
        public static final String CONFIG_READY = "02";
        /**开始拉取物料*/
        public static final String CACHE_START = "03";
        /**物料拉取成功*/
        public static final String CACHE_READY = "04";
        /**开始展示*/
        public static final String PLAY = "05";
        /**客户端点击*/
        public static final String CLICK = "06";
        /**客户端关闭（通用）*/
        public static final String CLOSE = "07";
        /**给用户奖励*/
        public static final String REWARD = "08";
        /**返回游戏*/
        public static final String REPLAY = "09";
        /**跳原应用浏览器*/
        public static final String JUMP_APP_BROWSER = "10";
        /**跳转内部*/
        public static final String JUMP_INTE_BROWSER = "11";
        /**跳转应用市场*/
        public static final String JUMP_MARKET = "12";
        /**sdk展示*/
        public static final String SDK_SHOW = "14";
        /**退出*/
        public static final String EXIT = "18";
        /**跳过*/
        public static final String SKIP = "16";

        /**下载广告App*/
        public static final String DOWNLOAD_APP = "41";
        /**下载广告App成功*/
        public static final String DOWNLOAD_APP_SUCCESS = "42";
        /**安装广告App*/
        public static final String INSTALL_APP = "43";
        /**安装广告成功*/
        public static final String INSTALL_APP_SUCCESS = "44";

        /** SDK正常 */
        public static final String NORMAL = "1700";
        /** SDK参数错误 */
        public static final String PARAM_ERROR = "1701";
        /** 无平台物料，无播放 */
        public static final String NO_PLATFORM = "1702";
        /** SDK广告播放失败（网络错误） */
        public static final String NETWORK_ERROR = "1703";
        /** 广告播放次数超上限 */
        public static final String IMPRESSION_UPPER = "1704";
        /** SDK随机数控制，不播广告 */
        public static final String RANDOM_FAILED = "1705";
        /** 广告主控制，播放次数达上限 */
        public static final String ADVERTISER_IMPRESSION_UPPER = "1706";
    }

}
