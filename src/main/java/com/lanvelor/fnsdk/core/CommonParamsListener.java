/*
 * Adds a shared set of parameters to every HTTP request just before it is sent, through the
 * FNHttpBeforeRequestListener hook. Device, app and channel values are read from the shared
 * SsjjFNLogManager on each call, so each request carries the manager's state at send time rather
 * than at construction.
 */
package com.lanvelor.fnsdk.core;

import android.os.Build;

import com.lanvelor.fnsdk.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpRequest;

class CommonParamsListener
  implements FNHttpBeforeRequestListener
{
  private final String ip;
  final SsjjFNLogManager logManager;

  CommonParamsListener(SsjjFNLogManager manager, String ip)
  {
    this.logManager = manager;
    this.ip = ip;
  }

  public void beforeRequest(FNHttpRequest request) {
    // The sign is the MD5 of a fixed key string followed by the ip, so the same ip always gives
    // the same sign.
    String sign = SsjjFNUtility.md5("YOUR_REQUEST_SIGN_KEY" + this.ip);

    // Null Build fields and a null app context become empty strings; nickname and areaId are
    // always sent as "0".
    request.addParam("ip", this.ip).addParam("sign", sign).addParam("did", this.logManager.getmDid()).addParam("appVersion", this.logManager.getAppVersion()).addParam("sdkVersion", this.logManager.sdkVersion).addParam("nickname", "0").addParam("platformId", logManager.fnPlatId).addParam("gameId", logManager.fnGameId).addParam("areaId", "0").addParam("os", "android").addParam("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE).addParam("device", Build.MODEL == null ? "" : Build.MODEL).addParam("deviceType", "android").addParam("screen", this.logManager.getScreen()).addParam("mno", this.logManager.getMno()).addParam("nm", this.logManager.getNm()).addParam("eventTime", String.valueOf(this.logManager.serverTime)).addParam("channel", this.logManager.channel).addParam("channelOld", this.logManager.oldChannel).addParam("channelSy", this.logManager.syChannel).addParam("pkgName", this.logManager.appContext == null ? "" : this.logManager.appContext.getPackageName()).addParam("sim", this.logManager.emulatorStr());
  }
}
