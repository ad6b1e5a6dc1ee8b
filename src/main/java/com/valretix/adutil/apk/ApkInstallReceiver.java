/*
 * Listens for package broadcasts and, when a newly added package matches an ad that
 * ApkDownloadService can look up by package name, sends that ad's report with code "44". onReceive
 * filters by action and passes the intent's data string on to onMessageReceived. onMessageReceived
 * pulls the package name out of that string and looks up the ad. Package replacements are only
 * logged.
 */
package com.valretix.adutil.apk;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valretix.adutil.download.ApkDownloadService;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.common.utils.LogUtil;

public class ApkInstallReceiver extends BroadcastReceiver {

    private static final String TAG = "ValretixAds_ApkInstallReceiver";

    @SuppressLint("LongLogTag")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        // For package broadcasts the data string has the form "package:<name>".
        String data = intent.getDataString();

        // Actions other than added or replaced are ignored without logging.
        if (TextUtils.isEmpty(action)) {
            LogUtil.w(TAG, "intent failed");
        } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            onMessageReceived(context, action, data);
        } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            onMessageReceived(context, action, data);
        }

    }

    @SuppressLint("LongLogTag")
    private void onMessageReceived(Context context, String action, String data) {
        if (null == context || TextUtils.isEmpty(action)) {
            LogUtil.w(TAG, "onMessageReceived params error!!!");
            return;
        }
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            LogUtil.d(TAG, "ACTION_PACKAGE_ADDED");
            // Data that is empty or has no colon is skipped, since no package name can be split
            // out of it.
            if (!TextUtils.isEmpty(data) && data.contains(":")) {
                // Takes the part after the first colon, e.g. "package:com.example.app" gives
                // "com.example.app".
                String packageName = data.split(":")[1];
                if (!TextUtils.isEmpty(packageName)) {
                    AdData.AdInfo adInfo = ApkDownloadService.getAdInfoByPackageName(packageName);
                    // The report is sent only when an ad is found and its own package name equals
                    // the installed one.
                    if (null != adInfo && packageName.equals(adInfo.getBasicInfo().getPackageName())) {
                        AdxReportHelper.report(adInfo, "44");
                    }
                    LogUtil.d(TAG, "packageName-->" + packageName);
                }
            }
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            LogUtil.d(TAG, "ACTION_PACKAGE_REPLACED");
        }
    }

}
