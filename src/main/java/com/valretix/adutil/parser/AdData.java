package com.valretix.adutil.parser;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The DSP answer of a config request: one bid with its ads. The bid's fields are copied into
 * every AdInfo ("p" fields), so an AdInfo can be reported on its own.
 */
public class AdData implements Cloneable {

    private String bidId;
    private String blockId;
    private String dspId;
    private String outBidId;
    private int adType;
    private int usedTime;
    private List<AdInfo> adInfos = new ArrayList<>();

    public void decode(JSONObject json) {
        if (json == null) {
            return;
        }
        bidId = json.optString("bidId");
        blockId = json.optString("blockId");
        dspId = json.optString("dspId");
        outBidId = json.optString("outBidId");
        adType = json.optInt("adType");
        usedTime = json.optInt("usedTime");
        adInfos = new ArrayList<>();
        JSONArray array = json.optJSONArray("adInfos");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                AdInfo info = new AdInfo();
                info.decode(item);
                info.pBidId = bidId;
                info.pBlockId = blockId;
                info.pDspId = dspId;
                info.pOutBidId = outBidId;
                info.pAdType = adType;
                info.pUsedTime = usedTime;
                adInfos.add(info);
            }
        }
        if (adInfos.isEmpty()) {
            // callers read get(0) without a size check and test it for null
            adInfos.add(null);
        }
    }

    public List<AdInfo> getAdInfos() {
        return adInfos;
    }

    public String getBidId() {
        return bidId;
    }

    public String getBlockId() {
        return blockId;
    }

    @Override
    public AdData clone() throws CloneNotSupportedException {
        AdData copy = (AdData) super.clone();
        copy.adInfos = new ArrayList<>(adInfos);
        return copy;
    }

    static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    public static class AdInfo implements Parcelable {

        private int pAdType;
        private String pBidId;
        private String pDspId;
        private String pOutBidId;
        private int pUsedTime;
        private String pBlockId;
        private BasicInfo basicInfo = new BasicInfo();
        private ExtraInfo extraInfo = new ExtraInfo();
        private EventTraking eventTraking = new EventTraking();

        public AdInfo() {
        }

        public void decode(JSONObject json) {
            if (json == null) {
                return;
            }
            pAdType = json.optInt("adType", pAdType);
            pBidId = json.optString("bidId", pBidId);
            pDspId = json.optString("dspId", pDspId);
            pOutBidId = json.optString("outBidId", pOutBidId);
            pUsedTime = json.optInt("usedTime", pUsedTime);
            pBlockId = json.optString("blockId", pBlockId);
            basicInfo.decode(json.optJSONObject("basicInfo"));
            extraInfo.decode(json.optJSONObject("extraInfo"));
            eventTraking.decode(json.optJSONObject("eventTraking"));
        }

        public JSONObject encode(Object unused) {
            JSONObject json = new JSONObject();
            try {
                json.put("adType", pAdType);
                json.put("bidId", pBidId);
                json.put("dspId", pDspId);
                json.put("outBidId", pOutBidId);
                json.put("usedTime", pUsedTime);
                json.put("blockId", pBlockId);
                json.put("basicInfo", basicInfo.encode());
                json.put("extraInfo", extraInfo.encode());
                json.put("eventTraking", eventTraking.encode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        public int getpAdType() {
            return pAdType;
        }

        public void setAdType(int adType) {
            pAdType = adType;
        }

        public String getpBidId() {
            return pBidId;
        }

        public String getpDspId() {
            return pDspId;
        }

        public String getpOutBidId() {
            return pOutBidId;
        }

        public int getpUsedTime() {
            return pUsedTime;
        }

        public String getpBlockId() {
            return pBlockId;
        }

        public void setpBlockId(String blockId) {
            pBlockId = blockId;
        }

        public BasicInfo getBasicInfo() {
            return basicInfo;
        }

        public ExtraInfo getExtraInfo() {
            return extraInfo;
        }

        public EventTraking getEventTraking() {
            return eventTraking;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(encode(null).toString());
        }

        public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
            @Override
            public AdInfo createFromParcel(Parcel source) {
                AdInfo info = new AdInfo();
                try {
                    info.decode(new JSONObject(source.readString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return info;
            }

            @Override
            public AdInfo[] newArray(int size) {
                return new AdInfo[size];
            }
        };
    }

    public static class BasicInfo {
        private String adId;
        private float price;
        private int currency;
        private String originalityId;
        private int chargeType;
        private String targetUrl;
        private String deepLink;
        private String packageName;
        private int jumpType;
        private String adName;
        private String adDesc;
        private String iconUrl;

        void decode(JSONObject json) {
            if (json == null) {
                return;
            }
            adId = json.optString("adId");
            price = (float) json.optDouble("price", 0);
            currency = json.optInt("currency");
            originalityId = json.optString("originalityId");
            chargeType = json.optInt("chargeType");
            targetUrl = json.optString("targetUrl");
            deepLink = json.optString("deepLink");
            packageName = json.optString("packageName");
            jumpType = json.optInt("jumpType");
            adName = json.optString("adName");
            adDesc = json.optString("adDesc");
            iconUrl = json.optString("iconUrl");
        }

        JSONObject encode() throws JSONException {
            return new JSONObject().put("adId", adId).put("price", price).put("currency", currency)
                    .put("originalityId", originalityId).put("chargeType", chargeType)
                    .put("targetUrl", targetUrl).put("deepLink", deepLink).put("packageName", packageName)
                    .put("jumpType", jumpType).put("adName", adName).put("adDesc", adDesc).put("iconUrl", iconUrl);
        }

        public String getAdId() {
            return adId;
        }

        public float getPrice() {
            return price;
        }

        public int getCurrency() {
            return currency;
        }

        public String getOriginalityId() {
            return originalityId;
        }

        public int getChargeType() {
            return chargeType;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public String getDeepLink() {
            return deepLink;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getJumpType() {
            return jumpType;
        }

        public String getAdName() {
            return adName;
        }

        public String getAdDesc() {
            return adDesc;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }

    public static class ExtraInfo {
        private List<String> imgUrls = new ArrayList<>();
        private String videoUrl;
        private String htmlUrl;
        private String border;
        private boolean closeButtonDelayShow;
        private int closeButtonDelayShowTimes;
        private String appName;
        private String originalityDesc;
        private float score;
        private String actionText;
        private int showTime;
        private boolean showCloseButton = true;
        private boolean showDownloadButton = true;
        private boolean showMuteButton = true;
        private boolean showProgressButton = true;

        void decode(JSONObject json) {
            if (json == null) {
                return;
            }
            imgUrls = toList(json.optJSONArray("imgUrls"));
            videoUrl = json.optString("videoUrl");
            htmlUrl = json.optString("htmlUrl");
            border = json.optString("border");
            closeButtonDelayShow = json.optBoolean("closeButtonDelayShow");
            closeButtonDelayShowTimes = json.optInt("closeButtonDelayShowTimes");
            appName = json.optString("appName");
            originalityDesc = json.optString("originalityDesc");
            score = (float) json.optDouble("score", 0);
            actionText = json.optString("actionText");
            showTime = json.optInt("showTime");
            showCloseButton = json.optBoolean("showCloseButton", true);
            showDownloadButton = json.optBoolean("showDownloadButton", true);
            showMuteButton = json.optBoolean("showMuteButton", true);
            showProgressButton = json.optBoolean("showProgressButton", true);
        }

        JSONObject encode() throws JSONException {
            return new JSONObject().put("imgUrls", new JSONArray(imgUrls)).put("videoUrl", videoUrl)
                    .put("htmlUrl", htmlUrl).put("border", border)
                    .put("closeButtonDelayShow", closeButtonDelayShow)
                    .put("closeButtonDelayShowTimes", closeButtonDelayShowTimes).put("appName", appName)
                    .put("originalityDesc", originalityDesc).put("score", score).put("actionText", actionText)
                    .put("showTime", showTime).put("showCloseButton", showCloseButton)
                    .put("showDownloadButton", showDownloadButton).put("showMuteButton", showMuteButton)
                    .put("showProgressButton", showProgressButton);
        }

        public List<String> getImgUrls() {
            return imgUrls;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public String getBorder() {
            return border;
        }

        public boolean isCloseButtonDelayShow() {
            return closeButtonDelayShow;
        }

        public int getCloseButtonDelayShowTimes() {
            return closeButtonDelayShowTimes;
        }

        public String getAppName() {
            return appName;
        }

        public String getOriginalityDesc() {
            return originalityDesc;
        }

        public float getScore() {
            return score;
        }

        public String getActionText() {
            return actionText;
        }

        public int getShowTime() {
            return showTime;
        }

        public boolean isShowCloseButton() {
            return showCloseButton;
        }

        public boolean isShowDownloadButton() {
            return showDownloadButton;
        }

        public boolean isShowMuteButton() {
            return showMuteButton;
        }

        public boolean isShowProgressButton() {
            return showProgressButton;
        }
    }

    public static class EventTraking {
        private List<String> reportDataShowUrls = new ArrayList<>();
        private List<String> reportDataClickUrls = new ArrayList<>();
        private List<String> reportDataVideoEndUrls = new ArrayList<>();
        private List<String> reportHtmlClosetUrls = new ArrayList<>();

        void decode(JSONObject json) {
            if (json == null) {
                return;
            }
            reportDataShowUrls = toList(json.optJSONArray("reportDataShowUrls"));
            reportDataClickUrls = toList(json.optJSONArray("reportDataClickUrls"));
            reportDataVideoEndUrls = toList(json.optJSONArray("reportDataVideoEndUrls"));
            reportHtmlClosetUrls = toList(json.optJSONArray("reportHtmlClosetUrls"));
        }

        JSONObject encode() throws JSONException {
            return new JSONObject().put("reportDataShowUrls", new JSONArray(reportDataShowUrls))
                    .put("reportDataClickUrls", new JSONArray(reportDataClickUrls))
                    .put("reportDataVideoEndUrls", new JSONArray(reportDataVideoEndUrls))
                    .put("reportHtmlClosetUrls", new JSONArray(reportHtmlClosetUrls));
        }

        public List<String> getReportDataShowUrls() {
            return reportDataShowUrls;
        }

        public List<String> getReportDataClickUrls() {
            return reportDataClickUrls;
        }

        public List<String> getReportDataVideoEndUrls() {
            return reportDataVideoEndUrls;
        }

        public List<String> getReportHtmlClosetUrls() {
            return reportHtmlClosetUrls;
        }
    }
}
