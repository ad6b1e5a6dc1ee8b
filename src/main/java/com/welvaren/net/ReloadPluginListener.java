/*
 * Turns the outcome of a plugin reload into messages sent to welvaren.handler, so the next step
 * runs through that Handler. On success it resets the error count and sends what = 1. On failure
 * it deletes the stored "base" paths and sends what = 2.
 */
package com.welvaren.net;

import android.app.Activity;
import android.os.Message;

import java.io.File;

class ReloadPluginListener implements PluginDownloadListener{
    final Welvaren welvaren;
    final Activity activity;
    ReloadPluginListener(Welvaren welvaren, Activity activity){
        this.welvaren = welvaren;
        this.activity = activity;
    }

    @Override
    public void onSuccess(SdkConfig sdkConfig) {
        welvaren.resetErrorCount(activity);
        Message msg = new Message();
        // These codes must match the cases that the receiving Handler checks for.
        msg.what = 1;
        welvaren.handler.sendMessage(msg);
        TimeLogger.addPoint(Welvaren.logTag, "reload ok");
    }

    @Override
    public void onFailure() {
        // 失败需要删除相关文件
        String zipFile = NetworkUtils.getZipPath(activity, "base");
        // Both the "base" and the "base.zip" locations are deleted, so nothing under either name
        // is left for the next attempt.
        NetworkUtils.deleteRecursive(new File(zipFile));
        String zipFile2 = NetworkUtils.getZipPath(activity, "base.zip");
        NetworkUtils.deleteRecursive(new File(zipFile2));

        Message msg = new Message();
        msg.what = 2;
        welvaren.handler.sendMessage(msg);
        TimeLogger.addPoint(Welvaren.logTag, "reload failed");
    }
}
