/*
 * Builds one event log record as JSON from the device, app and channel values held by
 * SsjjFNLogManager, signs it with the current time, and sends it by GET to the given url inside
 * run(). It writes time, flag and data into the params object passed by the caller, so that object
 * is changed by each run. Errors while building or sending are not reported to any caller.
 */
package com.lanvelor.fnsdk.core;

import android.os.Build;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

import org.json.JSONObject;

class EventLogRunnable
  implements Runnable
{
  private final SsjjFNParameters params;
  private final String url;
  final SsjjFNLogManager logManager;

  EventLogRunnable(SsjjFNLogManager manager, SsjjFNParameters params, String url)
  {
    this.logManager = manager;
    this.params = params;
    this.url = url;
  }

  public void run() {
    String clientId = SsjjFNLogManager.fnGameId;
    String fnpid = SsjjFNLogManager.fnPlatId;
    JSONObject logContainer = new JSONObject();

    String data = null;
    // Whole seconds, e.g. 12345 ms becomes "12"; the same string is sent as time and mixed into
    // the signature.
    String tm = String.valueOf(System.currentTimeMillis() / 1000L);
    try
    {
      logContainer.put("eventId", "0");
      logContainer.put("ip", "0");
      logContainer.put("did", this.logManager.getmDid());
      logContainer.put("appVersion", this.logManager.getAppVersion());
      logContainer.put("sdkVersion", this.logManager.sdkVersion);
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
      logContainer.put("channel", this.logManager.channel);
      logContainer.put("channelOld", this.logManager.oldChannel);
      logContainer.put("channelSy", this.logManager.syChannel);

      // fillJson runs after the fixed fields, so any key it sets replaces the one put above;
      // pkgName is put after it, so the package name replaces any pkgName that fillJson added.
      this.logManager.fillJson(logContainer);

      logContainer.put("pkgName", this.logManager.appContext == null ? "" : this.logManager.appContext.getPackageName());
      // The JSON is turned into a string once, and that exact string is both signed and sent as
      // data.
      data = logContainer.toString();
      this.params.add("time", tm);
      // signature: md5 of data + timestamp + key
      String flag = SsjjFNUtility.md5(new StringBuffer(data).append(tm).append("YOUR_LOG_SIGN_KEY").toString()).toLowerCase();
      this.params.add("flag", flag);
      this.params.add("data", data);
    } catch (Exception e) {
    }
    // The request is sent even when building the record threw, in which case params may lack time,
    // flag or data.
    try {
      SsjjFNUtility.openUrl(this.logManager.appContext, this.url, "GET", this.params);
    } catch (SsjjFNException e) {
      e.printStackTrace();
    }
  }
}
