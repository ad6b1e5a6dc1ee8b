/*
 * Queries the update server on its own thread for the app's latest version and hands the result to
 * an UpdateCallback. It builds a GET URL from the manager's update URL, the client id, platform
 * id, package name, installed version name, channels and device id. It then calls
 * onCompleteWithExtras with a Bundle of the five response fields. onComplete is called instead
 * when the request throws, the reply lacks "versionName", or the JSON cannot be read.
 */
package com.lanvelor.fnsdk.core;

import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

class VersionCheckThread extends Thread {
    final SsjjFNUpdateManager manager;
    private final String clientId;
    private final SsjjFNUpdateManager.UpdateCallback callback;

    VersionCheckThread(SsjjFNUpdateManager manager, String clientId, SsjjFNUpdateManager.UpdateCallback callback) {
        this.manager = manager;
        this.clientId = clientId;
        this.callback = callback;
    }

    public void run() {
        // If the package lookup fails, the version stays empty and the request is still sent with
        // an empty app_version.
        String versionName = "";
        try {
            versionName = manager.context.getPackageManager().getPackageInfo(manager.context.getPackageName(), 0).versionName.trim();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Bundle extras = new Bundle();
        String url = manager.updateUrl + "?client_id=" + clientId + "&fnpid=" + SsjjFNLogManager.fnPlatId + "&pkg_name=" + manager.context.getPackageName() + "&app_version=" + versionName + "&channel=" + SsjjFNLogManager.getInstance().getChannel() + "&channelSy=" + SsjjFNLogManager.getInstance().getSyChannel() + "&did=" + SsjjFNLogManager.getInstance().getmDid();
        String response;
        try {
            LogUtil.i("update start: " + url);
            response = SsjjFNUtility.getStringFromUrl(url);
            LogUtil.i("update end: " + response);
        } catch (Exception e) {
            LogUtil.e("update err: " + e.getMessage());
            callback.onComplete();
            return;
        }
        // The substring test is only a first filter. A reply that mentions versionName but lacks
        // any of the five keys still fails in getString and takes the onComplete path.
        if (response == null || !response.contains("versionName")) {
            callback.onComplete();
        } else {
            try {
                JSONObject json = new JSONObject(response);
                extras.putString("versionName", json.getString("versionName"));
                extras.putString("downloadUrl", json.getString("downloadUrl"));
                extras.putString("forceUpdate", json.getString("forceUpdate"));
                extras.putString("updateDesc", json.getString("updateDesc"));
                extras.putString("sign", json.getString("sign"));
            } catch (JSONException e) {
                LogUtil.i("update err: " + e.getMessage());
                callback.onComplete();
                return;
            }
            callback.onCompleteWithExtras(extras);
        }
    }
}
