package com.valretix.adx.listener;

import com.valretix.adutil.parser.NativeAdBean;

public interface NativeDownloadTaskListener {

    void onDownLoadSucceed(NativeAdBean nativeAdBean, String iconName, String imageName);

    void onDownLoadFailure(NativeAdBean nativeAdBean, String iconName, String imageName);
}
