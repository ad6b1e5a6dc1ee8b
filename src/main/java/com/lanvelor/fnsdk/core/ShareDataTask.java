/*
 * Fetches share data from SsjjFNLang.URL_GET_SHARE_DATA with the caller's params in the background
 * and reports it on the main thread. When the reply's code is 1, each key of its data object is
 * copied into the callback params as a string; any other reply, an empty body or a parse error
 * gives the failure callback with a message.
 */
package com.lanvelor.fnsdk.core;

import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.util.Iterator;

import org.json.JSONObject;

class ShareDataTask extends AsyncTask
{
  final SsjjFNLogManager logManager;
  private final SsjjFNListener listener;
  private final SsjjFNParameters params;
  /**
   * Exception message from the request, appended to the empty-reply message; it stays empty when
   * the request returned.
   */
  String errorMessage = "";

  ShareDataTask(SsjjFNLogManager manager, SsjjFNParameters parameters, SsjjFNListener listener)
  {
    this.logManager = manager;
    this.params = parameters;
    this.listener = listener;
  }

  protected String requestShareData(String[] args)
  {
    String str = SsjjFNLang.URL_GET_SHARE_DATA;
    String result = null;
    try{
    	result = SsjjFNUtility.openUrl(this.logManager.appContext, str, "GET", this.params);
    }catch (SsjjFNException e) {
    	e.printStackTrace();
        this.errorMessage = e.getMessage();
    }
    return result;
  }

  protected Object doInBackground(Object[] args)
  {
    return requestShareData((String[])args);
  }

  protected void onPostExecute(Object result)
  {
    handleResult((String)result);
  }

  protected void handleResult(String json)
  {
	    if (this.listener != null) {
	      SsjjFNParams params = new SsjjFNParams();
	      if ((json == null) || (json.trim().length() == 0)) {
	        this.listener.onCallback(1, "返回值为空 " + this.errorMessage, params);
	      } else {
	    	int ret_code = 0;
	        String ret_msg = "";
	        try {
	            JSONObject dataObject = new JSONObject(json);
	            // A missing code counts as 0, which means failure.
	            ret_code = dataObject.has("code") ? dataObject.getInt("code") : 0;
	            if (ret_code == 1) {
	            	// getJSONObject throws when data is missing or not an object, sending even a
	            	// code 1 reply to the catch as a failure.
	            	JSONObject data = dataObject.getJSONObject("data");
	            	Iterator iterator = data.keys();
	            	if (iterator != null) {
	            		while (iterator.hasNext()) {
		            		String key = (String)iterator.next();
		            		String value = "" + data.getString(key);
		            		// Keys copied before a parse error stay in params, so a failure
		            		// callback can still carry part of the data.
		            		params.put(key, value);
		            	}
	            	}
	            	
		            // ret_code is set to 1 so the branch below reports success; this internal 1
		            // for success is the reverse of the callback codes.
		            ret_msg = "获取成功";
		            ret_code = 1;
	                  
	              } else if (dataObject.has("msg")) {
	                  ret_msg = dataObject.getString("msg");
	                  ret_code = 0;
	              } else {
	                  ret_msg = "获取失败 " + json;
	                  ret_code = 0;
	              }
	        } catch (Exception e) {
	            e.printStackTrace();
	            ret_msg = "获取失败 " + json + "\n" + e.getMessage();
	            ret_code = 0;
	        }
	        
	        // callback code 0 means success, 1 means failure
	        if (ret_code != 0) {
	            this.listener.onCallback(0, ret_msg, params);
	        } else {
	            this.listener.onCallback(1, ret_msg, params);
	        }
	      }
	    }
	  }
}
