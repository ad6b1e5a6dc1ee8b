/*
 * Callbacks for a native ad bean's download succeeding or failing.
 */
package com.valretix.listener;

import com.valretix.adutil.parser.NativeAdBean;

public interface NativeDownloadListener {
    void onDownloadSucceeded(NativeAdBean nativeAdBeanPro);
    void onDownloadFailed(NativeAdBean nativeAdBeanPro);
}
