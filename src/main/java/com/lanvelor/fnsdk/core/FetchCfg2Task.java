/*
 * Fetches a second config payload from SsjjFNLang.URL_CFG2 with the caller's params on an
 * AsyncTask background thread, then reports on the main thread. The raw reply is handed to the
 * listener under the key data, with code 1 when it is null or blank and code 0 otherwise.
 */
package com.lanvelor.fnsdk.core;

import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

class FetchCfg2Task extends AsyncTask
{
  private final SsjjFNListener listener;
  private final SsjjFNParameters params;
  final SsjjFNLogManager logManager;
  /**
   * Exception message from the request; it stays empty when openUrl returned, and is appended to
   * the empty-reply message.
   */
  String errorMessage = "";

  FetchCfg2Task(SsjjFNLogManager manager, SsjjFNParameters params, SsjjFNListener listener)
  {
    this.logManager = manager;
    this.params = params;
    this.listener = listener;
  }

  protected String requestConfig(String[] args)
  {
    String json = SsjjFNLang.URL_CFG2;

    String result = null;
    try {
    	result = SsjjFNUtility.openUrl(this.logManager.appContext, json, "GET", this.params);
    } catch (Exception e) {
    	e.printStackTrace();
        this.errorMessage = e.getMessage();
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
  
  protected void handleResult(String json)
  {
    if (this.listener != null) {
      SsjjFNParams params = new SsjjFNParams();
      params.put("data", json);
      
      if ((json == null) || (json.trim().length() == 0)) {
        this.listener.onCallback(1, "返回值为空 " + this.errorMessage, params);
      } else {
        // A non-blank body means openUrl did not throw, so errorMessage is still empty here; the
        // body is passed on unparsed.
        this.listener.onCallback(0, this.errorMessage, params);
      }
    }
  }
}
