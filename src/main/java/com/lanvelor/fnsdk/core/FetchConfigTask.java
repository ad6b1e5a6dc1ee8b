/*
 * Requests the SDK configuration from SsjjFNLang.URL_CFG in the background and hands the reply to
 * SsjjFNConfig on the main thread. The query carries game, platform, device and channel values
 * from SsjjFNLogManager plus whatever fillParam adds, and the time since the caller's startTime is
 * logged together with the reply.
 */
package com.lanvelor.fnsdk.core;

import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

class FetchConfigTask extends AsyncTask
{
  /**
   * Text of the request exception, or null when the request did not throw.
   */
  String errorMessage = null;
  final SsjjFNLogManager logManager;
  private final long startTime;

  FetchConfigTask(SsjjFNLogManager manager, long startTime)
  {
    this.logManager = manager;
    this.startTime = startTime;
  }

  protected String requestConfig(String[] args)
  {
    String fncfg = SsjjFNLang.URL_CFG;
    
    SsjjFNParameters parameters = new SsjjFNParameters();
    parameters.add("client_id", logManager.fnGameId);
    parameters.add("fnpid", logManager.fnPlatId);
    // Device id, network, app version and sdk version go through encodeUrlWord, while the ids and
    // channels are added as they are.
    parameters.add("did", SsjjFNUtility.encodeUrlWord(logManager.getmDid()));
    parameters.add("nm", SsjjFNUtility.encodeUrlWord(logManager.getNm()));
    parameters.add("app_version", SsjjFNUtility.encodeUrlWord(logManager.getAppVersion()));
    parameters.add("sdk_version", SsjjFNUtility.encodeUrlWord("3.1.6.6"));
    parameters.add("channel", logManager.channel);
    parameters.add("channelSy", logManager.syChannel);
    logManager.fillParam(parameters);
    parameters.add("pkgName", logManager.appContext == null ? "" : logManager.appContext.getPackageName());


    parameters.add("time", "" + System.currentTimeMillis() / 1000L);

    String result = null;
    try {
      result = SsjjFNUtility.openUrl(logManager.appContext, fncfg, "GET", parameters);
    } catch (Exception e) {
      e.printStackTrace();
      errorMessage = ("" + e);
    }
    
    return result;
  }

  protected Object doInBackground(Object[] args)
  {
    return requestConfig((String[])args);
  }

  protected void onPostExecute(Object result)
  {
	  handleResult((String)result);
  }
  
  protected void handleResult(String result)
  {
	  // A failed request is logged with code 103, but parseConfig still runs, receiving the null
	  // result.
	  if (result == null) {
		  TLog.log(103, errorMessage);
	  }
	  SsjjFNConfig.getInstance().parseConfig(result);
	  // Elapsed time counts from the startTime given by the caller, so it includes any wait before
	  // the task began.
	  LogUtil.i("fncfg time: " + (System.currentTimeMillis() - startTime) + "ms\n" + result);
  }
}
