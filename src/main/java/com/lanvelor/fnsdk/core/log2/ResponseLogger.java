/*
 * Inspects each log2 reply only to write a log line: on transport success it parses the body as
 * JSON, treats meta.code 0 as accepted, and logs meta.msg for any other code.
 */
package com.lanvelor.fnsdk.core.log2;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.http.FNHttpAfterRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;

import org.json.JSONObject;

class ResponseLogger implements FNHttpAfterRequestListener {

    final DataCFImpl owner;

    ResponseLogger(DataCFImpl owner) {
        this.owner = owner;
    }

    @Override
    public FNHttpResponse afterRequest(FNHttpResponse response) {
        if (response.isSucc()) {
            try {
                JSONObject json = new JSONObject(response.data);
                JSONObject meta = json.getJSONObject("meta");
                int code = meta.getInt("code");
                if (code == 0) {
                    LogUtil.i("Send log succ");
                } else {
                    LogUtil.i("Send log fail: " + meta.getString("msg"));
                }
            } catch (Exception e) {
                // A non-JSON body or a missing meta, code or msg all end up here.
                LogUtil.e("Process data error: " + e.getMessage());
            }
        } else {
            LogUtil.e("Send log fail: network error");
        }
        // Returns null on every path; this class produces no result or retry.
        return null;
    }
}
