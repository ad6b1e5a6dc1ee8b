/*
 * AsyncTask that fetches a link and QR-code payload in the background, then on the UI thread
 * reports it to an SsjjFNListener and caches it in SharedPreferences. A JSON reply with code 1 and
 * a non-blank "url" or "qrcode" in its data object counts as success. Then eight fields go into
 * the result params and the "tg_" preference keys, along with paramsKey and timeStamp, and the
 * manager's firstGetFlag is set. Every failure clears tg_last_params and calls back with code 1
 * and empty params.
 */
package com.lanvelor.fnsdk.core;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

import org.json.JSONObject;

class TgUrlFetchTask extends AsyncTask<String, Object, String> {

    final SsjjFNLogManager manager;

    private final String url;
    private final SsjjFNParameters params;
    private final SsjjFNListener listener;
    private final SharedPreferences preferences;
    private final String paramsKey;
    private final long timeStamp;
    private final String urlName;

    TgUrlFetchTask(SsjjFNLogManager ssjjFNLogManager, String url,
                   SsjjFNParameters params, SsjjFNListener listener,
                   SharedPreferences preferences, String paramsKey, long timeStamp, String urlName) {
        this.manager = ssjjFNLogManager;
        this.url = url;
        this.params = params;
        this.listener = listener;
        this.preferences = preferences;
        this.paramsKey = paramsKey;
        this.timeStamp = timeStamp;
        this.urlName = urlName;
    }

    @Override
    protected String doInBackground(String... ss) {
        // Stays null when openUrl throws, and onPostExecute treats that the same as an empty
        // reply.
        String res = null;
        try {
            res = SsjjFNUtility.openUrl(
                    this.manager.appContext, this.url, "GET",
                    this.params);
        } catch (SsjjFNException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    protected void onPostExecute(String result) {
        // With no listener, nothing is parsed and the preferences stay untouched.
        if (listener != null) {
            SsjjFNParams res = new SsjjFNParams();
            // An empty or whitespace-only reply clears tg_last_params before reporting code 1.
            if (result == null || result.trim().length() == 0) {
                preferences.edit().putString("tg_last_params", "").commit();
                listener.onCallback(1, "返回值为空", res);

            } else {
                boolean bOk = false;
                String msg = "获取失败";
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code == 1) {
                        JSONObject data = json.getJSONObject("data");

                        String url = "";
                        String qrcode = "";
                        String qrdata = "";
                        String fullurl = "";
                        String fullurlQRData = "";
                        String iconurl = "";
                        String title = "";
                        String desc = "";

                        // Each data field is optional and defaults to "". A data object holding
                        // only "qrcode" still yields all eight keys, seven of them empty.
                        if (data.has("url"))
                            url = data.getString("url");
                        if (data.has("qrcode")) {
                            qrcode = data.getString("qrcode");
                        }
                        if (data.has("qrdata")) {
                            qrdata = data.getString("qrdata");
                        }
                        if (data.has("fullurl")) {
                            fullurl = data.getString("fullurl");
                        }
                        if (data.has("fullurlQRData")) {
                            fullurlQRData = data.getString("fullurlQRData");
                        }
                        if (data.has("iconurl")) {
                            iconurl = data.getString("iconurl");
                        }
                        if (data.has("title")) {
                            title = data.getString("title");
                        }
                        if (data.has("desc")) {
                            desc = data.getString("desc");
                        }

                        // Success needs a non-blank url or qrcode. Example: url "  " with qrcode
                        // "" fails, keeping msg as the default failure text.
                        if ((url != null && url.trim().length() > 0)
                                || (qrcode != null && qrcode.trim().length() > 0)) {
                            res.add("url", url);
                            res.add("qrcode", qrcode);
                            res.add("qrdata", qrdata);
                            res.add("fullurl", fullurl);
                            res.add("fullurlQRData", fullurlQRData);
                            res.add("iconurl", iconurl);
                            res.add("title", title);
                            res.add("desc", desc);

                            // The cached payload is stored together with the paramsKey and
                            // timeStamp this task was given. commit writes synchronously on the UI
                            // thread before the listener is told of success.
                            preferences.edit()
                                    .putString("tg_last_params", paramsKey)
                                    .putLong("tg_last_time", timeStamp)
                                    .putString("tg_url", url)
                                    .putString("tg_qrcode", qrcode)
                                    .putString("tg_qrdata", qrdata)
                                    .putString("tg_fullurl", fullurl)
                                    .putString("tg_fullurl_qrdata", fullurlQRData)
                                    .putString("tg_iconurl", iconurl)
                                    .putString("tg_title", title)
                                    .putString("tg_desc", desc)
                                    .commit();

                            listener.onCallback(0, "", res);
                            bOk = true;

                            this.manager.firstGetFlag = true;
                        }
                    } else {
                        // A code other than 1 builds a message such as "(2) bad request" from the
                        // reply's "msg". A missing "msg" throws, and the catch reports that
                        // instead.
                        msg = "(" + code + ") " + json.getString("msg");
                    }
                } catch (Exception e) {
                    // Any parse failure, including a missing "code" or "data", reports the
                    // exception message followed by the raw reply.
                    msg = e.getMessage() + ":\n" + result;
                    LogUtil.e("get " + this.urlName + " url err: " + e.getMessage());
                }

                // bOk also stays false when code was 1 but url and qrcode were both blank, so that
                // case clears tg_last_params and fails too.
                if (!bOk) {
                    preferences.edit().putString("tg_last_params", "").commit();
                    listener.onCallback(1, "" + msg, res);

                }
            }
        }
    }
}
