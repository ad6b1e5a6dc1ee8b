/*
 * Listens for download-complete broadcasts. For successful downloads whose local URI contains
 * "valretix", it rebuilds the ad record from the download description, reports it and installs the
 * APK. Status, local URI and description are all read through DownloadManagerPro by the
 * broadcast's download id. It relies on ApkDownloadService having stored the description as
 * EXTRA_SCHEME followed by JSON. Notification clicks are only logged.
 */
package com.valretix.adutil.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.common.download.CompleteBaseReceiver;
import com.valretix.common.download.DownloadManagerPro;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;

import java.io.File;
import java.net.URI;

import org.json.JSONObject;

public class CompleteReceiver extends CompleteBaseReceiver {
    private static final String TAG = "ValretixAds_CompleteReceiver";

    @SuppressLint("LongLogTag")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            // Defaults to -1 when the broadcast carries no download id.
            long requestId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            LogUtil.d(TAG, "download requestId：" + requestId);
            Bundle extras = intent.getExtras();
            if (extras != null) {
                LogUtil.d(TAG, "extras-->" + extras);
            }

            LogUtil.d(TAG, "CompleteReceiver " + intent.getAction());
            DownloadManagerPro downloadManagerPro = new DownloadManagerPro(context.getApplicationContext());
            int status = downloadManagerPro.getStatusById(requestId);
            // Failed or unfinished downloads end here, so nothing is reported or installed for
            // them.
            if (status != DownloadManager.STATUS_SUCCESSFUL) {
                return;
            }
            String path = downloadManagerPro.getLocalUri(requestId);
            try {
                Uri uri = Uri.parse(path);
                String uriStr = uri.toString();
                LogUtil.d(TAG, "uri-->" + uriStr);
                if (TextUtils.isEmpty(uriStr)) {
                    return;
                }
                // A plain text filter on the URI; downloads without this text are ignored.
                if (uriStr.contains("valretix")) {
                    String desc = downloadManagerPro.getDescById(requestId);
                    AdData.AdInfo adInfo = null;
                    if (!TextUtils.isEmpty(desc)) {
                        // Removing the prefix leaves the JSON; a description in any other form
                        // makes JSONObject throw, and the catch below ends handling before any
                        // install.
                        desc = desc.replace(ApkDownloadService.EXTRA_SCHEME, "");
                        JSONObject JsonObject = new JSONObject(desc);
                        adInfo = new AdData.AdInfo();
                        adInfo.decode(JsonObject);
                        AdxReportHelper.report(adInfo, "42");
                    }
                    // java.net.URI to File works only for an absolute file: URI; any other scheme
                    // throws into the catch.
                    File file = new File(new URI(uri.toString()));
                    if (file.exists()) {
                        boolean isPkgAvailable = ContextUtil.verifyApkAvailability(context, file.getAbsolutePath());
                        // The install runs only after verifyApkAvailability passes, and event "43"
                        // is reported only when a record was decoded from the description.
                        if (isPkgAvailable) {
                            LogUtil.d(TAG, file.getAbsolutePath() + " is available");
                            ContextUtil.installPackage(context, file);
                            if (adInfo != null) {
                                AdxReportHelper.report(adInfo, "43");
                            }
                        } else {
                            LogUtil.d(TAG, file.getAbsolutePath() + " is unavailable");
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure inside the try block is printed and swallowed, so the receiver
                // simply returns.
                e.printStackTrace();
            }
        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED
                .equals(intent.getAction())) {
            LogUtil.d(TAG, "CompleteReceiver " + intent.getAction());
        }
    }
}
