/*
 * Builds a device and channel log record for the before-login stage, signs it and sends it as one
 * GET request when run. The constructor stores the log manager, the parameter set to fill and the
 * target URL. run reads the manager's identity, version, channel, server time and username. It
 * lets fillJson and fillDeviceIds add their own fields, logs the payload, then adds time, flag and
 * data to params and calls openUrl with the manager's context.
 */
package com.lanvelor.fnsdk.core;

import android.os.Build;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

import org.json.JSONObject;

class ActivityBeforeLoginLogTask implements Runnable {
    final SsjjFNLogManager logManager;
    private final SsjjFNParameters params;
    private final String url;

    ActivityBeforeLoginLogTask(SsjjFNLogManager manager, SsjjFNParameters parameters, String in_url) {
        logManager = manager;
        params = parameters;
        url = in_url;
    }

    @Override
    public void run() {
        JSONObject json_param = new JSONObject();
        // Local clock in whole seconds, e.g. 1234567 ms gives "1234"; it feeds only the signature
        // and the time parameter, while eventTime below takes the manager's serverTime instead.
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
            // Android's JSONObject drops a key when put is given null, so the empty-string
            // fallback keeps osVersion and device present in the record.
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
            json_param.put("username", logManager.username);
            logManager.fillJson(json_param);
            logManager.fillDeviceIds(json_param, 1);
            json_param.put("pkgName", logManager.appContext == null ? "" : logManager.appContext.getPackageName());
            // The text is fixed here, and this same string is both hashed into flag and sent as
            // data, so the flag covers exactly what is sent.
            String data = json_param.toString();
            LogUtil.i("activityBeforeLoginLog data: " + data);
            params.add("time", time);
            // request signature: md5(data + time + key)
            StringBuffer tmp = new StringBuffer(data);
            params.add("flag", SsjjFNUtility.md5(tmp.append(time).append("LOG_SIGN_KEY_PLACEHOLDER").toString()).toLowerCase());
            params.add("data", data);
        }
        catch(Exception e) {
        }
        // Runs even when building failed above, since that exception is discarded; the request
        // then carries only the parameters added before the failure.
        try {
            SsjjFNUtility.openUrl(logManager.appContext, url, "GET", params);
        }
        catch(SsjjFNException e) {
            // A failed request ends the task after a stack trace; this task does not retry it.
            e.printStackTrace();
        }
    }
}
