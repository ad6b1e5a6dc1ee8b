/*
 * Fetches and installs an advertised app's APK. Each intent carries an ad record, and the worker
 * picks one of three outcomes for the record's package. If the package is already installed,
 * nothing happens. If a readable APK is already in the SDK folder, it is reported and handed to
 * the installer. Otherwise a DownloadManager request is queued, unless an earlier one for that
 * package is still live. Two static maps keyed by package name outlive each service instance and
 * hold the ad record and the last download id.
 */
package com.valretix.adutil.download;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.common.download.DownloadManagerPro;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.FileUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.MimeUtil;
import com.valretix.common.utils.ToastUtil;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApkDownloadService extends IntentService {
    private static final String TAG = "ValretixAds_ApkDownloadService";
    private Context mContext;
    private static final int START_DOWNLOAD = 1;
    private static final int DOWNLOADING = 2;
    public static final String EXTRA_SCHEME = "[                                                                                                                                            ]";
    public static final String EXTRA_ADINFO = "extra_adinfo";
    private DownloadManagerPro mDownloadManagerPro;
    /**
     * Maps each package name to the ad record that last started its download. It is read at
     * install time so the report carries that record, and it is exposed through
     * getAdInfoByPackageName.
     */
    private static Map<String,AdData.AdInfo> mDownloadMap = Collections.synchronizedMap(new HashMap<String, AdData.AdInfo>());
    /**
     * Maps each package name to the DownloadManager id of its latest enqueue, which is used to
     * tell a live download from a failed or vanished one.
     */
    private static Map<String,Long> mDownloadIdMap = Collections.synchronizedMap(new HashMap<String, Long>());

    public ApkDownloadService() {
        super(null);
    }

    public ApkDownloadService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            AdData.AdInfo adInfo = intent.getParcelableExtra(EXTRA_ADINFO);
            if (adInfo != null) {
                mContext = getApplicationContext();
                mDownloadManagerPro = new DownloadManagerPro(mContext);
                downloadApk(adInfo);
            }
        }
    }

    /**
     * Both checks run before any file work, so an ad missing its target URL or package name leaves
     * no directory or request behind.
     */
    private void downloadApk(AdData.AdInfo adInfo) {
        String packageName = adInfo.getBasicInfo().getPackageName();
        String url = adInfo.getBasicInfo().getTargetUrl();
        if (TextUtils.isEmpty(url)) {
            LogUtil.e(TAG, "adInfo targetUrl must be no null");
            return;
        }

        if (TextUtils.isEmpty(packageName)) {
            LogUtil.e(TAG, "adInfo packageName must be no null");
            return;
        }
        File parent = new File(ValretixAdsConfig.AD_APK_ROOT_PATH);
        if (!parent.exists() || !parent.isDirectory()) {
            parent.mkdirs();
        }
        String filePath = getApkPath(packageName);
        LogUtil.d(TAG, "apkPath-->" + filePath);

        boolean exists = new File(filePath).exists();
        LogUtil.d(TAG, "exists-->" + exists);
        boolean isInstalled = ContextUtil.isApplicationInstalled(mContext, packageName);

        if (isInstalled) {
            LogUtil.d(TAG, filePath + " is installed");
        } else if (isApkExist(packageName)) {
            LogUtil.d(TAG, "exist " + filePath + " on sdcard");
            // A file that exists but cannot be parsed as a package archive, such as a partly
            // written download, counts as not enabled.
            boolean isEnable = isApkEnable(mContext, packageName);
            if (isEnable) {
                LogUtil.d(TAG, filePath + " is enable");
                // Prefers the record stored when the download began over the one in this intent,
                // so the report matches the ad that started the download.
                AdData.AdInfo sAdInfo = adInfo;
                if (mDownloadMap.containsKey(packageName)) {
                    sAdInfo = mDownloadMap.get(packageName);
                }
                AdxReportHelper.report(sAdInfo, "43");
                ContextUtil.installPackage(mContext, new File(filePath));
            } else if (mDownloadMap.containsKey(packageName)) {
                makeToast(adInfo, DOWNLOADING);
            } else if (new File(filePath).delete()) {
                downloadApk(adInfo);
            }
        } else {//下载
            LogUtil.d(TAG, "Don't exist " + filePath + " on sdcard");
            // a download that failed, or was cancelled and so is gone from the DownloadManager, is started again
            Long lastDownloadId = mDownloadIdMap.get(packageName);
            int lastStatus = lastDownloadId == null ? -1 : mDownloadManagerPro.getStatusById(lastDownloadId);
            // For example, a tracked package whose stored id reports STATUS_FAILED is queued
            // again, and both map entries are overwritten. A tracked package with any other status
            // besides -1 only gets the DOWNLOADING toast.
            if (!mDownloadMap.containsKey(packageName) || lastStatus == -1 || lastStatus == DownloadManager.STATUS_FAILED) {
                mDownloadMap.put(packageName, adInfo);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                String fileName = packageName + ".apk";
                LogUtil.d(TAG, "fileName-->" + ValretixAdsConfig.AD_APK_ROOT_PATH + fileName);
                String subPath = "/.skynet/v3/valretix/" + mContext.getPackageName() + "/Apk/";
                FileUtil.createOrExistsDir(subPath);
                // a folder of the SDK's own, not a standard public one: only a destination uri may name it
                request.setDestinationUri(Uri.fromFile(new File(filePath)));
                request.setTitle(adInfo.getBasicInfo().getAdName());
                // Jump type 0 gets a notification only on completion. Any other value keeps the
                // notification visible both during and after the download.
                if (adInfo.getBasicInfo().getJumpType() != 0) {
                    //正常下载
                    LogUtil.d(TAG, "download type normal downloads");
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                } else {
                    LogUtil.d(TAG, "download type slience download");
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
                }
                // A helper result of 1 limits the request to Wi-Fi, and any other value limits it
                // to mobile data. The download waits whenever the allowed network type is
                // unavailable.
                if (1 == ContextUtil.getNetworkTypeInt(mContext)) {
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                } else {
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE);
                }
                String mimeType = MimeUtil.getMimeTypeByUrl(url);
                request.setMimeType(mimeType);

                JSONObject adInfoJSONObject = adInfo.encode(null);
                LogUtil.d(TAG, "adInfoJSONObject-->" + adInfoJSONObject.toString());
                // The ad record travels as JSON in the request description behind the EXTRA_SCHEME
                // prefix, so a reader of the finished download can recover it from the description
                // alone.
                request.setDescription(EXTRA_SCHEME + adInfoJSONObject.toString());
                long downloadId = mDownloadManagerPro.enqueue(request);
                // Stored after the enqueue so the next intent for this package can query this
                // request's status.
                mDownloadIdMap.put(packageName, downloadId);
                makeToast(adInfo, START_DOWNLOAD);
                LogUtil.d(TAG, "start download requsetId： " + downloadId + "   " + request);
                // 上报
                AdxReportHelper.report(adInfo, "41");
            } else {
                makeToast(adInfo, DOWNLOADING);
            }
        }
    }

    private static String getApkPath(String packageName) {
        return ValretixAdsConfig.AD_APK_ROOT_PATH + packageName + ".apk";
    }

    /**
     * Checks only whether the expected path exists, so a partly written file also counts.
     */
    public static boolean isApkExist(String packageName) {
        return new File(getApkPath(packageName)).exists();
    }

    /**
     * Parses the file as a package archive. A null result or any thrown exception yields false.
     */
    private static boolean isApkEnable(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageArchiveInfo(getApkPath(packageName), PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info == null ? false : true;
    }

    public static AdData.AdInfo getAdInfoByPackageName(String packageName) {
        return mDownloadMap.get(packageName);
    }

    /**
     * Flag values other than START_DOWNLOAD and DOWNLOADING show nothing. An empty app name
     * switches the toast to generic text.
     */
    private void makeToast(AdData.AdInfo adInfo, int FLAG) {
        if (!TextUtils.isEmpty(adInfo.getExtraInfo().getAppName())) {
            if (FLAG == START_DOWNLOAD) {
                ToastUtil.makeShortToast(mContext, "开始下载: " + adInfo.getExtraInfo().getAppName());
            } else if (FLAG == DOWNLOADING) {
                ToastUtil.makeShortToast(mContext, "正在下载中: " + adInfo.getExtraInfo().getAppName());
            }
        } else {
            if (FLAG == START_DOWNLOAD) {
                ToastUtil.makeShortToast(mContext, "开始下载...");
            } else if (FLAG == DOWNLOADING) {
                ToastUtil.makeShortToast(mContext, "正在下载中...");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
