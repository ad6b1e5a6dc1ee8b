/*
 * Uploads a gift code together with the user, role and server it was redeemed for. run() builds a
 * JSON record from the constructor values and SsjjFNLogManager state, signs it with the current
 * time, adds time, flag and data to the caller's params, and sends a GET to the given url. The
 * listener, if set, gets code 0 only when the server replies with exactly "1", and code 1 for any
 * other reply or a failed request. Callbacks run on whichever thread runs this Runnable.
 */
package com.lanvelor.fnsdk.core;

import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

import org.json.JSONObject;

class GiftCodeUploadTask implements Runnable
{
  private final String roleId;
  private final String giftCode;
  private final String url;
  private final String roleName;
  private final String serverName;
  private final String roleLevel;
  private final String serverId;
  private final SsjjFNParameters params;
  private final SsjjFNListener listener;
  private final String userId;
  final SsjjFNLogManager logManager;

  /**
   * Values are stored as given; null or empty strings are turned into empty strings only when
   * run() builds the JSON.
   */
  GiftCodeUploadTask(SsjjFNLogManager manager, String uid, String roleId, String roleName, String serverName, String serverId, String roleLevel, String giftCode, SsjjFNParameters params, String url, SsjjFNListener listener)
  {
    this.logManager = manager;
    this.userId = uid;
    this.roleId = roleId;
    this.roleName = roleName;
    this.serverName = serverName;
    this.serverId = serverId;
    this.roleLevel = roleLevel;
    this.giftCode = giftCode;
    this.params = params;
    this.url = url;
    this.listener = listener;
  }

  public void run() {
    String clientId = SsjjFNLogManager.fnGameId;
    String fnpid = SsjjFNLogManager.fnPlatId;
    JSONObject logContainer = new JSONObject();
    String tm = String.valueOf(System.currentTimeMillis() / 1000L);
    try {
      // TextUtils.isEmpty treats null and "" alike, so a missing field is sent as an empty string;
      // putting null into a JSONObject would remove the key instead.
      logContainer.put("uid", TextUtils.isEmpty(this.userId) ? "" : this.userId);
      logContainer.put("roleId", TextUtils.isEmpty(this.roleId) ? "" : this.roleId);
      logContainer.put("roleName", TextUtils.isEmpty(this.roleName) ? "" : this.roleName);
      logContainer.put("serverName", TextUtils.isEmpty(this.serverName) ? "" : this.serverName);
      logContainer.put("serverId", TextUtils.isEmpty(this.serverId) ? "" : this.serverId);
      logContainer.put("roleLevel", TextUtils.isEmpty(this.roleLevel) ? "" : this.roleLevel);
      logContainer.put("giftCode", TextUtils.isEmpty(this.giftCode) ? "" : this.giftCode);
      logContainer.put("eventId", "0");
      logContainer.put("ip", "0");
      logContainer.put("did", this.logManager.getmDid());
      logContainer.put("appVersion", this.logManager.getAppVersion());
      logContainer.put("sdkVersion", this.logManager.sdkVersion);
      logContainer.put("nickname", "0");
      logContainer.put("platformId", fnpid);
      logContainer.put("gameId", clientId);
      logContainer.put("areaId", "0");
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
      // Here pkgName is put before fillJson, so, unlike in the event log, any pkgName that
      // fillJson sets replaces the package name.
      logContainer.put("pkgName", this.logManager.appContext == null ? "" : this.logManager.appContext.getPackageName());
      this.logManager.fillJson(logContainer);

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

    // The request is sent even when building the record threw, in which case params may lack time,
    // flag or data.
    try
    {
      String ret = SsjjFNUtility.openUrl(this.logManager.appContext, this.url, "GET", this.params);
      LogUtil.i("giftCode ret: " + ret);
      // Only the exact reply "1" counts as success; a reply such as " 1" or "1\n" takes the
      // failure branch, with its text appended to the message.
      if ("1".equals(ret)) {
        if (this.listener != null)
          this.listener.onCallback(0, "上传成功", new SsjjFNParams());
      }
      else if (this.listener != null)
        this.listener.onCallback(1, "上传失败" + ret, new SsjjFNParams());
    }
    catch (SsjjFNException e) {
      // A failed request gives code 1 without any reply text, since no reply was received.
      e.printStackTrace();
      if (this.listener != null)
        this.listener.onCallback(1, "上传失败", new SsjjFNParams());
    }
  }
}
