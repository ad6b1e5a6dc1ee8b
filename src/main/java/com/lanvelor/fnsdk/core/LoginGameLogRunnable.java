/*
 * Sends a login event log for a user. run() builds a JSON record from the uid, the stored username
 * and SsjjFNLogManager state, signs it with the current time, and sends it by GET to the given
 * url. On the way it resets the stored roleLevel preference to "0", so later reads of infoPrefs
 * see level zero after a login. Errors are printed, and nothing is reported back.
 */
package com.lanvelor.fnsdk.core;

import android.os.Build;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

import org.json.JSONObject;

class LoginGameLogRunnable implements Runnable
{
  private final String url;
  private final SsjjFNParameters params;
  private final String userId;
  final SsjjFNLogManager logManager;

  LoginGameLogRunnable(SsjjFNLogManager manager, String uid, SsjjFNParameters params, String url)
  {
    this.logManager = manager;
    this.userId = uid;
    this.params = params;
    this.url = url;
  }

  public void run() {
    String clientId = SsjjFNLogManager.fnGameId;
    String fnpid = SsjjFNLogManager.fnPlatId;
    JSONObject logContainer = new JSONObject();

    String tm = String.valueOf(System.currentTimeMillis() / 1000L);
    try {
      logContainer.put("eventId", "0");
      logContainer.put("ip", "0");
      logContainer.put("did", this.logManager.getmDid());
      logContainer.put("appVersion", this.logManager.getAppVersion());
      logContainer.put("sdkVersion", this.logManager.sdkVersion);
      // userId and username are put as given; a null value removes that key from the JSON instead
      // of sending it.
      logContainer.put("uid", this.userId);
      logContainer.put("nickname", "0");
      logContainer.put("platformId", fnpid);
      logContainer.put("gameId", clientId);
      logContainer.put("areaId", "0");
      logContainer.put("serverId", "0");
      logContainer.put("os", "android");
      logContainer.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
      logContainer.put("device", Build.MODEL == null ? "" : Build.MODEL);
      logContainer.put("deviceType", "android");
      logContainer.put("screen", this.logManager.getScreen());
      logContainer.put("mno", this.logManager.getMno());
      logContainer.put("nm", this.logManager.getNm());
      logContainer.put("eventTime", String.valueOf(this.logManager.serverTime));
      logContainer.put("roleLevel", "0");
      logContainer.put("channel", this.logManager.channel);
      logContainer.put("channelOld", this.logManager.oldChannel);
      logContainer.put("channelSy", this.logManager.syChannel);
      logContainer.put("pkgName", this.logManager.appContext == null ? "" : this.logManager.appContext.getPackageName());
      logContainer.put("username", this.logManager.username);

      // Both fill calls run after the fixed fields, so any key they set replaces the one put
      // above.
      this.logManager.fillJson(logContainer);
      this.logManager.fillDeviceIds(logContainer, 1);

      // The reset sits in the same try after the fill calls, so if either throws the stored level
      // is not reset; commit() writes synchronously on the running thread.
      this.logManager.infoPrefs.edit().putString("roleLevel", "0").commit();

      // The same string that is signed below is the one sent as data.
      String data = logContainer.toString();
      this.params.add("time", tm);
      // signature: md5 of data + timestamp + key
      String flag = SsjjFNUtility.md5(new StringBuffer(data).append(tm).append("YOUR_LOG_SIGN_KEY").toString()).toLowerCase();
      this.params.add("flag", flag);
      this.params.add("data", data);

      SsjjFNDebugUtils.debug(this.logManager.tag, "LoginGameLog data: " + data);
      SsjjFNDebugUtils.debug(this.logManager.tag, "md5:" + flag);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Sent even when building the record failed; the reply is not read.
    try {
      SsjjFNUtility.openUrl(this.logManager.appContext, this.url, "GET", this.params);
    } catch (SsjjFNException e) {
      e.printStackTrace();
    }
  }
}
