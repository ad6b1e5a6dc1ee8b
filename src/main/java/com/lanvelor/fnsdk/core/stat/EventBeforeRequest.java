/*
 * Builds the POST body for one event upload just before the request goes out. The event text, a
 * send time and the shared device and user fields are packed into JSON, which is then signed. The
 * request gets three params: the JSON as data, the time, and an MD5 flag.
 */
package com.lanvelor.fnsdk.core.stat;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件请求发送之前处理类
 */
class EventBeforeRequest implements FNHttpBeforeRequestListener {
	final EventReporter reporter;
    private final String event;
    private final Context context;

    EventBeforeRequest(EventReporter reporter, String eventLog, Context context) {
        this.reporter = reporter;
        this.event = eventLog;
        this.context = context;
    }

    @Override
    public void beforeRequest(FNHttpRequest request) {
        // Seconds since the epoch, cast to int. The same string goes into the JSON, the signature
        // input and the time param.
        String eventTime = String.valueOf((int) (System.currentTimeMillis() / 1000));
        JSONObject obj = new JSONObject();
        try {
            obj.put("event", this.event);
            obj.put("eventTime", eventTime);
            reporter.fillCommonParams(context, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postData = obj.toString();
        StringBuffer sb = new StringBuffer();
        // The signature input is the JSON text, then the time, then a fixed key string, in that
        // order.
        sb.append(postData).append(eventTime).append("YOUR_EVENT_SIGN_KEY");
        String flag = SsjjFNUtility.md5(sb.toString());
        
        request.addParam("data", postData)
        	.addParam("time", eventTime)
        	.addParam("flag", flag);
    }
}
