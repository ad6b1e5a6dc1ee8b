/*
 * Reports an image to the server in the background and turns the JSON reply into a listener
 * callback on the main thread. uploadImage signs the game id, platform id, user, timestamp, image
 * url, type and reason with MD5 and POSTs them, using the activity as the context. handleResult
 * gives callback 0 with the data for a reply whose code is 1, and callback 1 for any other code,
 * an empty reply or a reply that is not JSON.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.platform.FNConfig;

import org.json.JSONException;
import org.json.JSONObject;

class ReportImageTask extends AsyncTask
{
  private final String reportType;
  private final Activity activity;
  private final String imageUrl;
  private final String url;
  private final SsjjFNListener listener;
  private final String userId;
  private final String reason;
  final SsjjFNLogManager logManager;

  ReportImageTask(SsjjFNLogManager manager, String userId, String imageUrl, String reportType, String reason, Activity activity, String url, SsjjFNListener listener)
  {
    this.logManager = manager;
    this.userId = userId;
    this.imageUrl = imageUrl;
    this.reportType = reportType;
    this.reason = reason;
    this.activity = activity;
    this.url = url;
    this.listener = listener;
  }

  protected String uploadImage(Void[] args)
  {
    String fn_platformId = FNConfig.fn_platformId;
    String fnGameId = this.logManager.fnGameId;
    // Milliseconds here, unlike the second-based time in the log tasks; the same string goes into
    // both the sign and the time parameter.
    String tm = "" + System.currentTimeMillis();
    // The fields are joined in this exact order with no separators, e.g. game "1", platform "2"
    // and uid "3" start the signed text with "123", so changing the order changes the sign.
    String sign = SsjjFNUtility.md5(fnGameId + fn_platformId + this.userId + tm + this.imageUrl + this.reportType + this.reason);
    SsjjFNParameters params = new SsjjFNParameters();
    params.add("fnpid", fn_platformId);
    params.add("fngid", this.logManager.fnGameId);
    params.add("uid", this.userId);
    params.add("img_url", this.imageUrl);
    params.add("time", tm);
    params.add("sign", sign);
    params.add("type", this.reportType);
    params.add("reason", this.reason);

    // A failed request returns "" rather than throwing, and handleResult then takes its isEmpty
    // branch.
    String ret = "";
    try {
      ret = SsjjFNUtility.openUrl(activity, url, "POST", params);
    } catch (SsjjFNException e) {
    }

    return ret;
  }

  protected Object doInBackground(Object[] args)
  {
    return uploadImage((Void[])args);
  }

  protected void onPostExecute(Object result)
  {
    handleResult((String)result);
  }

  protected void handleResult(String json)
  {
    if (this.logManager.isEmpty(json)) {
      LogUtil.e("举报失败, 请检查网络是否有问题");
      if (this.listener != null) {
        // Failure callbacks pass null params, so the listener must accept a null params argument.
        this.listener.onCallback(1, "举报图片失败, 请检查网络是否有问题", null);
      }
    } else if (listener != null){
    	int ret_code = 0;
    	String data = "";
    	String ret_msg = "";
    	try {
            JSONObject ret = new JSONObject(json);
            // optInt gives 0 for a missing or non-numeric code, so such replies fail; optString
            // gives "" for a missing msg.
            ret_code = ret.optInt("code");
            ret_msg = ret.optString("msg");
            if (ret_code == 1) {
	            data =  ret.optString("data");
	            SsjjFNParams params = new SsjjFNParams();
	    		params.put("data", data);
	    		listener.onCallback(0, ret_msg, params);
              } else {
            	  listener.onCallback(1, ret_msg, null);
              }
            } catch (JSONException e) {
              listener.onCallback(1, "接口返回结果解析错误: " + json, null);
            }
    	}
  }
}
