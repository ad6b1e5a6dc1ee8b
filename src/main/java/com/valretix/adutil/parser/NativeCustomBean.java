package com.valretix.adutil.parser;

/**
 * What a native-rendered (YS) video or interstitial page shows: the ad and its html template.
 */
public class NativeCustomBean {
    public String ourBlockId;
    public NativeAdBean nativeAdBean;
    public String html;
    public String time;
    public String score;
    public String action;

    public NativeCustomBean(String ourBlockId, NativeAdBean nativeAdBean, String html, String time, String score, String action) {
        this.ourBlockId = ourBlockId;
        this.nativeAdBean = nativeAdBean;
        this.html = html;
        this.time = time;
        this.score = score;
        this.action = action;
    }
}
