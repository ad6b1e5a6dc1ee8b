/*
 * Builds a signed log record for a role entering a server and sends it by GET when run. Along with
 * the device, version and channel fields read from the log manager, it records the user id,
 * nickname, server id and role level given to the constructor. fillJson and fillDeviceIds add
 * further fields, and the role level is saved into the manager's infoPrefs. Time, flag and data
 * are then added to params before openUrl sends them.
 */
package com.lanvelor.fnsdk.core;

import android.os.Build;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

import org.json.JSONObject;

class LoginServerLogTask implements Runnable {
    final SsjjFNLogManager logManager;
    private final String userId;
    private final String nickname;
    private final String serverId;
    private final String roleLevel;
    private final SsjjFNParameters params;
    private final String url;

    LoginServerLogTask(SsjjFNLogManager manager, String in_userId, String in_nickname, String in_serverId, String in_roleLevel, SsjjFNParameters parameters, String in_url) {
        this.logManager = manager;
        userId = in_userId;
        nickname = in_nickname;
        serverId = in_serverId;
        roleLevel = in_roleLevel;
        params = parameters;
        url = in_url;
    }

    @Override
    public void run() {
        JSONObject json_param = new JSONObject();
        // Local seconds, e.g. 1234567 ms gives "1234"; used for the signature and time parameter
        // only, while eventTime comes from serverTime.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            json_param.put("eventId", "0");
            json_param.put("ip", "0");
            json_param.put("did", logManager.getmDid());
            json_param.put("appVersion", logManager.getAppVersion());
            json_param.put("sdkVersion", logManager.sdkVersion);
            json_param.put("uid", userId);
            json_param.put("nickname", nickname);
            json_param.put("platformId", SsjjFNLogManager.fnPlatId);
            json_param.put("gameId", SsjjFNLogManager.fnGameId);
            json_param.put("areaId", "0");
            // Taken from the caller, where the other activity log tasks send "0".
            json_param.put("serverId", serverId);
            json_param.put("os", "android");
            json_param.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
            json_param.put("device", Build.MODEL == null ? "" : Build.MODEL);
            json_param.put("deviceType", "android");
            json_param.put("screen", logManager.getScreen());
            json_param.put("mno", logManager.getMno());
            json_param.put("nm", logManager.getNm());
            json_param.put("eventTime", String.valueOf(logManager.serverTime));
            json_param.put("roleLevel", roleLevel);
            json_param.put("channel", logManager.channel);
            json_param.put("channelOld", logManager.oldChannel);
            json_param.put("channelSy", logManager.syChannel);
            json_param.put("username", logManager.username);
            logManager.fillJson(json_param);
            logManager.fillDeviceIds(json_param, 1);
            json_param.put("pkgName", logManager.appContext == null ? "" : logManager.appContext.getPackageName());
            // commit writes synchronously on whatever thread runs this task. The level is saved
            // only if every put above succeeded, and it stays saved even if the request below
            // fails.
            logManager.infoPrefs.edit().putString("roleLevel", roleLevel).commit();
            String data = json_param.toString();
            LogUtil.i("loginServerLog data: " + data);
            params.add("time", time);
            // request signature: md5(data + time + key)
            StringBuffer tmp = new StringBuffer(data);
            // Hashes the exact data string sent below, so the flag matches the payload byte for
            // byte.
            params.add("flag", SsjjFNUtility.md5(tmp.append(time).append("LOG_SIGN_KEY_PLACEHOLDER").toString()).toLowerCase());
            params.add("data", data);
        }
        catch(Exception e) {
        }
        // Still attempted after a swallowed build failure, with only the parameters added so far;
        // network errors are printed, not retried.
        try {
            SsjjFNUtility.openUrl(logManager.appContext, url, "GET", params);
        }
        catch(SsjjFNException e) {
            e.printStackTrace();
        }
    }
}
