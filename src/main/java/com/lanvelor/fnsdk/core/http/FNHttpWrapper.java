/*
 * Performs a blocking request with up to three attempts. The first retry keeps the original URL
 * with longer timeouts. Later retries use the URL produced by applying the replacement pairs in
 * SsjjFNLang.URL_BGPS, with timeouts of 10000. An SsjjFNException from the transport is rethrown
 * at once. Any other failure leads to a retry after a short random delay, or 2500 ms when no
 * network is detected. When retries run out it throws a network-unavailable or wrapped
 * SsjjFNException.
 */
package com.lanvelor.fnsdk.core.http;

import android.content.Context;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.net.URL;
import java.util.Random;

public class FNHttpWrapper {
    /**
     * http请求，url异常处理及自动恢复(use FNHttp)
     * <p>
     * 最多请求3次：<br>
     * (1)第一次失败后，使用原url并递增http网络超时时间重试<br>
     * (2)再次的重试，则使用url配置替换后的url，超时时间设为10000毫秒<br>
     * 若url被配置替换过，则替换后的url请求失败后不再重试
     * </p>
     * 
     * @throws SsjjFNException
     */
    /* package */static String requestWithRetry(Context context, String url, String method, SsjjFNParameters params, String fileName, String filePath,
            int connTimeout, int readTimeout) throws SsjjFNException {
        // Turned into a FAIL response by FNHttpProcessor.sendRequest rather than crashing the
        // worker.
        if (url == null) {
            throw new SsjjFNException("url is null");
        }
        String defUrl = url;

        url = url.replace(SsjjFNUtility.dd(""), SsjjFNUtility.dd(""));

        if (SsjjFNLang.URL_BGPS != null && SsjjFNLang.URL_BGPS.length > 0) {
            for (String[] s : SsjjFNLang.URL_BGPS) {
                url = url.replace(s[0], s[1]);
            }
        }

        // True only when some replacement actually altered the URL. That decides whether the final
        // attempt uses a different address.
        boolean changed = !defUrl.equals(url);
        int base = 500;
        // retryDelay falls in 500 to 999 ms and timeoutStep in 1000 to 1499 ms, both chosen once
        // per call.
        int retryDelay = new Random().nextInt(base) + base;
        int timeoutStep = new Random().nextInt(base) + (base * 2);

        int tryMaxTimes = 3;
        int tryTimes = 0;
        // Attempts start with the unmodified URL. The replaced one is used only from the third
        // attempt.
        String tryUrl = defUrl;
        while (true) {
            try {
                return SsjjFNUtility.openUrlOnceWithTimeOut(context, tryUrl, method, params, fileName, filePath, connTimeout, readTimeout);
            } catch (SsjjFNException e) {
                // 已然是此异常，则不需要再重试了
                throw e;
            } catch (Throwable e1) {
                try {
                    URL requestUrl = new URL(defUrl);
                    LogUtil.e("net err: " + e1.getClass().getName() + " -> " + requestUrl.getHost() + "/" + requestUrl.getPath());
                } catch (Exception e2) {
                }
                e1.printStackTrace();
                boolean netOk = SsjjFNUtility.checkNet2(context);

                // 替换后的url也请求失败时不再重试
                if (!changed || !tryUrl.equals(url)) {
                    if (tryTimes >= 1) {
                        readTimeout = connTimeout = 10000;
                        tryUrl = url;
                    } else {
                        connTimeout += timeoutStep;
                        readTimeout += timeoutStep;
                    }

                    LogUtil.i("retry, connTimeout=" + connTimeout + ", readTimeout=" + readTimeout);
                    tryTimes++;

                    if (tryTimes < tryMaxTimes) {
                        int delayms = retryDelay;

                        try {
                            if (!netOk) {
                                // A fixed, longer wait replaces the random delay when the network
                                // check reports no connectivity.
                                delayms = 2500;
                                LogUtil.e("retry delay " + (delayms) + "ms，无网络...");
                            } else {
                                LogUtil.e("retry delay " + (delayms) + "ms");
                            }
                            Thread.sleep(delayms);
                        } catch (Exception e) {
                        }
                        continue;
                    }
                }

                // The network is checked again, so the thrown message tells apart no connectivity
                // and other errors. The latter wrap the last Throwable as the cause.
                if (!SsjjFNUtility.checkNet2(context)) {
                    throw new SsjjFNException("网络不可用或无网络");
                }

                throw new SsjjFNException(e1);
            }
        }
    }
}
