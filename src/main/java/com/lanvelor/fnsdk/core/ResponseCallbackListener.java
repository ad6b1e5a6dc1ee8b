/*
 * Turns an FNHttpResponse into a listener callback: code 0 with params parsed from response.data
 * when the response succeeded and data is set, otherwise code 1 with the message and null params.
 * After ResponseParseListener, which sets data to null for non-1 codes, a server-side failure also
 * ends as code 1.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.http.FNHttpOnResponseListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;

class ResponseCallbackListener
  implements FNHttpOnResponseListener
{
  private final SsjjFNListener listener;
  final SsjjFNLogManager logManager;

  ResponseCallbackListener(SsjjFNLogManager manager, SsjjFNListener listener)
  {
    this.logManager = manager;
    this.listener = listener;
  }

  public void onResponse(FNHttpResponse response) {
    if (this.listener != null)
      if ((response.isSucc()) && (response.data != null)) {
        SsjjFNParams params = new SsjjFNParams();
        params.fromJson(response.data);
        this.listener.onCallback(0, response.msg, params);
      } else {
        this.listener.onCallback(1, response.msg, null);
      }
  }
}
