/*
 * Turns the version-check result into a message for SsjjFNUpdateManager's handler. Missing or
 * empty extras post 14. Otherwise the four fields are trimmed and a usable description replaces
 * both update messages. The version, download URL and force flag then decide between messages 10,
 * 3 and 4, also setting the shared static APK paths.
 */
package com.lanvelor.fnsdk.core;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

class VersionInfoCallback implements SsjjFNUpdateManager.UpdateCallback {
    private final String clientId;
    private final String appKey;
    final SsjjFNUpdateManager manager;

    VersionInfoCallback(SsjjFNUpdateManager manager, String clientId, String appKey) {
        this.manager = manager;
        this.clientId = clientId;
        this.appKey = appKey;
    }

    public void onComplete() {
        manager.handler.sendEmptyMessage(14);
    }

    public void onCompleteWithExtras(Bundle extras) {
        if (extras != null && extras.size() > 0) {
            String version = extras.getString("versionName");
            String downUrl = extras.getString("downloadUrl");
            String isForce = extras.getString("forceUpdate");
            String desc = extras.getString("updateDesc");
            // Each field is normalised so that a missing value becomes an empty string before any
            // later comparison.
            if (version == null) {
                version = "";
            } else {
                version = version.trim();
            }
            if (downUrl == null) {
                downUrl = "";
            } else {
                downUrl = downUrl.trim();
            }
            if (isForce == null) {
                isForce = "";
            } else {
                isForce = isForce.trim();
            }
            if (desc == null) {
                desc = "";
            } else {
                desc = desc.trim();
            }
            Log.i("fnsdk", "fnsdk: Update Msg：\nver: " + version + "\nurl: " + downUrl + "\ndesc: " + desc + "\nforce: " + isForce);
            // The literal text "null", in any case, is treated like an empty description and
            // leaves the manager's messages unchanged.
            if (desc != null && desc.length() > 0 && !"null".equalsIgnoreCase(desc)) {
                manager.newUpdateMessage = desc;
                manager.forceUpdateMessage = desc;
            }
            // A placeholder version such as "0.0.0", an empty version, or the text "null" means no
            // update, so message 10 is posted.
            if (version == null || "0.0.0.0".equals(version) || "0.0.0".equals(version) || "0.0".equals(version) || "0".equals(version) || "".equals(version) || "null".equalsIgnoreCase(version)) {
                manager.handler.sendEmptyMessage(10);
            } else if (downUrl != null && downUrl.trim().length() != 0 && !"null".equalsIgnoreCase(downUrl)) {
                // The file name is the md5 of clientId, an underscore and the URL. The same client
                // and URL therefore always map to the same .apk and .apk.temp paths on external
                // storage, which UpdateDownloader reads to resume a partial file.
                String fileName = SsjjFNUtility.md5(clientId + "_" + downUrl);
                String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                SsjjFNUpdateManager.tempApkPath = sdcardPath + "/" + fileName + ".apk.temp";
                SsjjFNUpdateManager.apkPath = sdcardPath + "/" + fileName + ".apk";
                SsjjFNUpdateManager.newVersionName = version;
                // Only the exact string "0" selects message 3; any other force value, including
                // empty, selects message 4. Both require isVersionLower to accept the new version,
                // otherwise message 10 is posted.
                if ("0".equals(isForce)) {
                    if (version != null && manager.isVersionLower(appKey, version)) {
                        manager.extraInfo = downUrl;
                        manager.handler.sendEmptyMessage(3);
                    } else {
                        manager.handler.sendEmptyMessage(10);
                    }
                } else if (version != null && manager.isVersionLower(appKey, version)) {
                    manager.extraInfo = downUrl;
                    manager.handler.sendEmptyMessage(4);
                } else {
                    manager.handler.sendEmptyMessage(10);
                }
            } else {
                manager.handler.sendEmptyMessage(10);
            }
        } else {
            manager.handler.sendEmptyMessage(14);
        }
    }
}
