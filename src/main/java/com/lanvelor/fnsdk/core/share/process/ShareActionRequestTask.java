/*
 * Sends a GET request with the given parameters off the main thread, then parses the JSON reply
 * and passes the listener a code, a message and params that hold the caller's context fields plus
 * the fields of the reply's data object. The server's code 1 becomes callback code 0; every other
 * outcome, including no reply, becomes code 1.
 */
package com.lanvelor.fnsdk.core.share.process;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

import java.util.Iterator;

import org.json.JSONObject;

class ShareActionRequestTask extends AsyncTask<String, Integer, String> {

    final ShareManager manager;

    private final Context context;
    private final String url;
    private final SsjjFNParameters parameters;
    private final SsjjFNListener listener;
    private final String fromUrl;
    private final String callbackInfo;
    private final String uid;
    private final String roleId;
    private final String roleName;
    private final String serverId;
    private final String serverName;

    ShareActionRequestTask(
            final ShareManager manager,
            final Context context,
            final String url,
            final SsjjFNParameters parameters,
            final SsjjFNListener listener,
            final String fromUrl,
            final String callbackInfo,
            final String uid,
            final String roleId,
            final String roleName,
            final String serverId,
            final String serverName) {
        this.manager = manager;
        this.context = context;
        this.url = url;
        this.parameters = parameters;
        this.listener = listener;
        this.fromUrl = fromUrl;
        this.callbackInfo = callbackInfo;
        this.uid = uid;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    protected String requestUrl(final String... strings) {
        String result = null;
        try {
            // Returns null when openUrl throws, which onUrlResponse treats as a failed request.
            result = SsjjFNUtility.openUrl(context, url, "GET", parameters);
        } catch (final SsjjFNException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void onUrlResponse(final String result) {
        // The defaults describe a failure: a null, blank or non-JSON reply leaves code 1, msg
        // "fail" and empty rawData.
        int code = 1;
        String msg = "fail";
        String rawData = "";

        if (result != null && result.trim().length() > 0) {
            try {
                JSONObject json = new JSONObject(result);

                msg = json.has("msg") ? json.getString("msg") : "fail";

                if (json.has("code")) {
                    if (json.getInt("code") == 1) {
                        code = 0;
                    } else {
                        // A reply such as {"code":3,"msg":"busy"} yields callback code 1 with msg
                        // "busy (3)"; a reply with no code key keeps code 1.
                        msg += " (" + json.getInt("code") + ")";
                    }
                }

                if (json.has("data")) {
                    // On Android, getString turns a nested JSON object into its JSON text, which
                    // is parsed again below to flatten its keys.
                    rawData = json.getString("data");
                }
                // An empty array "[]" counts as no data, so it is neither flattened nor passed on
                // as rawData.
                if (rawData != null && rawData.equals("[]")) {
                    rawData = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no listener nothing is built or reported.
        if (this.listener != null) {
            SsjjFNParams params = new SsjjFNParams();
            params.add("fromUrl", fromUrl);
            params.add("callbackInfo", callbackInfo);
            params.add("uid", uid);
            params.add("roleId", roleId);
            params.add("roleName", roleName);
            params.add("serverId", serverId);
            params.add("serverName", serverName);
            params.add("rawData", rawData);

            // Each key of the data object is added as its own param; if rawData is not a JSON
            // object or a value fails, the error is swallowed and keys already added remain.
            if (rawData != null && rawData.length() > 0) {
                try {
                    JSONObject data = new JSONObject(rawData);
                    Iterator<String> it = data.keys();
                    if (it != null) {
                        while (it.hasNext()) {
                            String key = it.next();
                            params.add(key, data.getString(key));
                        }
                    }
                } catch (final Throwable ex) {
                }
            }

            this.listener.onCallback(code, msg, params);
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        return requestUrl(strings);
    }

    @Override
    protected void onPostExecute(String result) {
        onUrlResponse(result);
    }
}
