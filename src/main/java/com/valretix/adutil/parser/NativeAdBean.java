package com.valretix.adutil.parser;

/**
 * A native ad as a third-party platform delivers it: one icon and one image.
 */
public class NativeAdBean {
    public String platformName;
    public String ourBlockId;
    public String iconUrl;
    public String imageUrl;
    public String title;
    public String desc;
    public String adId;
    public String clickUrl;
}
