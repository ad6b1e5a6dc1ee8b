package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask that calls a payment-notify URL and retries in the background until the JSON reply has
 * "ret" equal to 0 or the attempts run out. It then reports the last reply to a
 * PayNotifyUrlListener on the UI thread. onPostExecute parses that content again: ret 0 calls
 * onSucceed. Anything else calls onFailed with the ret value, which is -99 when absent or
 * unparseable, and with the "msg" field or else the raw content.
 */
class PayNotifyUrlTask extends AsyncTask<String, Object, String> {


    private final int retryCount;
    private final Context context;
    private final String url;
    private final SsjjFNParameters params;
    private final int retryIntervalMs;
    private final SsjjFNLogManager.PayNotifyUrlListener listener;

    PayNotifyUrlTask(int count, Context context, String url, SsjjFNParameters params, int intervalMs, SsjjFNLogManager.PayNotifyUrlListener listener) {
        this.retryCount = count;
        this.context = context;
        this.url = url;
        this.params = params;
        this.retryIntervalMs = intervalMs;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... arg0) {
        String content = "";
        int count = 0;
        int iIntervalMs = this.retryIntervalMs;

        // A retryCount below 1 still gives one attempt; for example 0 gives count 1, while 3 gives
        // 3.
        if (retryCount < 1) {
            count = 1;
        } else {
            count = retryCount;
        }

        for (int i = 0; i < count; i++) {
            try {
                content = SsjjFNUtility.openUrl(
                        context, url, "GET",
                        params);
                // 解析返回值
                JSONObject json = new JSONObject(content);
                // A reply without "ret" keeps -99, which counts as failure and leads to another
                // attempt.
                int ret = -99;
                if (json.has("ret")) {
                    ret = json.getInt("ret");
                }
                if (ret == 0) {
                    break;
                }
            } catch (Exception e) {
                // A failed attempt stores the exception message as content. If it was the last
                // attempt, onPostExecute cannot parse it and reports ret -99 with that message.
                content = e.getMessage();
                e.printStackTrace();
            }
            // The sleep runs after every unsuccessful attempt, including the last one. Three
            // failing attempts at 1000 ms therefore wait 3 s in total, while a ret of 0 breaks out
            // before sleeping.
            if (iIntervalMs > 0) {
                try {
                    Thread.sleep(iIntervalMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return content;
    }

    @Override
    protected void onPostExecute(String content) {
        int ret = -99;
        String msg = content;
        try {
            JSONObject json = new JSONObject(content);
            if (json.has("ret")) {
                ret = json.getInt("ret");
            }
            if (json.has("msg")) {
                msg = json.getString("msg");
            } else {
                // A JSON reply without "msg" gives an empty message, not the raw body.
                msg = "";
            }
        } catch (JSONException e) {
            // 非JSON时沿用原始内容
        }

        if (ret == 0) {
            listener.onSucceed();
        } else {
            String m = "" + msg;
            listener.onFailed(ret, m);
        }
    }

}
