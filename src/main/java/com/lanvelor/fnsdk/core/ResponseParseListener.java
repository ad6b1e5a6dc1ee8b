/*
 * Unwraps a successful HTTP reply body of the form code, msg, data. msg replaces response.msg, and
 * data becomes the inner data string when code is 1, or null otherwise. A body that is not such
 * JSON sets msg to the parse error and data to null; unsuccessful responses are returned
 * unchanged.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.http.FNHttpAfterRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseParseListener
  implements FNHttpAfterRequestListener
{
  final SsjjFNLogManager logManager;

  ResponseParseListener(SsjjFNLogManager manager)
  {
    this.logManager = manager;
  }

  public FNHttpResponse afterRequest(FNHttpResponse response)
  {
    try {
      if (response.isSucc()) {
        JSONObject object = new JSONObject(response.data);
        int code = object.getInt("code");
        String str = object.getString("msg");

        response.msg = str;
        if (code == 1) {
          // getString throws when data is absent, which leads to the catch, so code 1 without data
          // also ends with null data.
          response.data = object.getString("data");
        } else {
          response.data = null;
        }
      }
    } catch (JSONException e) {
      response.msg = e.getMessage();
      response.data = null;
    }
    return response;
  }
}
