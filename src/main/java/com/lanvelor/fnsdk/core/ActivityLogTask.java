/*
 * Builds and signs a general activity log record and sends it by GET when run, in the same shape
 * as ActivityOpenLogTask but without username, without fillDeviceIds and without logging the
 * payload. The JSON comes from the log manager's state plus fillJson. Time, flag and data are then
 * added to the given params, and openUrl sends them with the manager's context.
 */
package com.lanvelor.fnsdk.core;

import android.os.Build;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

import org.json.JSONObject;

class ActivityLogTask implements Runnable {
    final SsjjFNLogManager logManager;
    private final SsjjFNParameters params;
    private final String url;

    ActivityLogTask(SsjjFNLogManager manager, SsjjFNParameters parameters, String in_url) {
        this.logManager = manager;
        params = parameters;
        url = in_url;
    }

    @Override
    public void run() {
        JSONObject json_param = new JSONObject();
        // Whole seconds from the local clock, e.g. 1234567 ms gives "1234"; they are used only for
        // signing and the time parameter, while eventTime uses serverTime.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            json_param.put("eventId", "0");
            json_param.put("ip", "0");
            json_param.put("did", logManager.getmDid());
            json_param.put("appVersion", logManager.getAppVersion());
            json_param.put("sdkVersion", logManager.sdkVersion);
            json_param.put("platformId", SsjjFNLogManager.fnPlatId);
            json_param.put("gameId", SsjjFNLogManager.fnGameId);
            json_param.put("areaId", "0");
            json_param.put("serverId", "0");
            json_param.put("os", "android");
            // Empty string instead of null, because put with a null value would remove the key
            // from the record.
            json_param.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
            json_param.put("device", Build.MODEL == null ? "" : Build.MODEL);
            json_param.put("deviceType", "android");
            json_param.put("screen", logManager.getScreen());
            json_param.put("mno", logManager.getMno());
            json_param.put("nm", logManager.getNm());
            json_param.put("eventTime", String.valueOf(logManager.serverTime));
            json_param.put("channel", logManager.channel);
            json_param.put("channelOld", logManager.oldChannel);
            json_param.put("channelSy", logManager.syChannel);
            logManager.fillJson(json_param);
            json_param.put("pkgName", logManager.appContext == null ? "" : logManager.appContext.getPackageName());
            // The same string is hashed into flag and sent as data, so the signature covers
            // exactly this text.
            String data = json_param.toString();
            params.add("time", time);
            // request signature: md5(data + time + key)
            StringBuffer tmp = new StringBuffer(data);
            params.add("flag", SsjjFNUtility.md5(tmp.append(time).append("LOG_SIGN_KEY_PLACEHOLDER").toString()).toLowerCase());
            params.add("data", data);
        }
        catch(Exception e) {
        }
        // Reached even if building threw, since that exception is discarded, so the request may
        // lack time, flag or data; network errors are only printed.
        try {
            SsjjFNUtility.openUrl(logManager.appContext, url, "GET", params);
        }
        catch(SsjjFNException e) {
            e.printStackTrace();
        }
    }
}
