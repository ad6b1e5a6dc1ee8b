/*
 * Contract for one share channel provider. ShareImpl also implements it: it holds a list of
 * providers and routes each call, by shareTo, to the first provider whose isSurport returns true.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.List;

public interface FNShareApi {
    /** 初始化 */
    void init(Activity activity);

    /** 释放 */
    void release(Activity activity);

    /** 获取名字 */
    String getName(String shareTo);

    /** 获取图标 */
    Bitmap getIcon(String shareTo);

    /** 是否支持该渠道 */
    boolean isSurport(String shareTo);

    /** 获取支持的分享渠道列表 */
    List<String> getSurportList();

    boolean checkShare(String shareTo);

    /** 分享 */
    void share(Activity activity, String shareTo, FNShareItem item, FNShareListener listener);
}
