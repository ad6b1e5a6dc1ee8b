package com.valretix.adutil.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad as handed to the game: several images, a score and an action text.
 */
public class NativeAdBeanPro implements Cloneable {
    public String platformName;
    public String ourBlockId;
    public String title;
    public String desc;
    public String clickUrl;
    public String actionText;
    public String iconUrl;
    public String adId;
    public List<String> imageUrl = new ArrayList<>();
    public float score;

    public void exchange(NativeAdBean bean) {
        platformName = bean.platformName;
        ourBlockId = bean.ourBlockId;
        title = bean.title;
        desc = bean.desc;
        clickUrl = bean.clickUrl;
        iconUrl = bean.iconUrl;
        adId = bean.adId;
        imageUrl = new ArrayList<>();
        imageUrl.add(bean.imageUrl);
    }

    @Override
    public NativeAdBeanPro clone() throws CloneNotSupportedException {
        NativeAdBeanPro copy = (NativeAdBeanPro) super.clone();
        copy.imageUrl = imageUrl == null ? null : new ArrayList<>(imageUrl);
        return copy;
    }
}
