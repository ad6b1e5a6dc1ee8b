/*
 * Posts a statistics event to the log server's event.php on a background thread and, on success,
 * can clear a saved entry in StatManager's preferences. doInBackground runs postEvent off the main
 * thread. onPostExecute then passes the result to onPostResult on the main thread, so the
 * preference write comes after the network work.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

class StatEventTask extends AsyncTask<String, Void, String> {
    final StatManager manager;
    private final Context context;
    private final String eventName;
    private final boolean saveOnSuccess;
    private final SsjjFNParameters parameters;

    StatEventTask(StatManager manager,
                  Context context,
                  SsjjFNParameters parameters,
                  String eventName,
                  boolean saveOnSuccess) {
        this.manager = manager;
        this.context = context;
        this.parameters = parameters;
        this.eventName = eventName;
        this.saveOnSuccess = saveOnSuccess;
    }

    /**
     * Tries up to three times and returns as soon as the server answers "1". Each failed or thrown
     * attempt is followed by a 10-second sleep, so a server that never answers "1" holds the task
     * for about 30 seconds plus request time. In that case the last response is returned, which
     * may be empty.
     */
    protected String postEvent(String... params) {
        String url = SsjjFNLang.URL_LOG + "event.php";
        int MAX_RETRY = 3;

        String top = "";

        for (int i = 0; i < MAX_RETRY; i++) {
            try {
                top = SsjjFNUtility.openUrl(context, url, "POST", parameters);
                if ("1".equalsIgnoreCase(top)) {
                    return "1";
                }
            } catch (SsjjFNException exception) {
                exception.printStackTrace();
            }

            long second = 10000;
            try {
                Thread.sleep(second);
            } catch (InterruptedException ignored) {
            }
        }

        return top;
    }

    protected void onPostResult(String result) {
        if ("1".equalsIgnoreCase(result)) {
            LogUtil.i("event ok: " + eventName);

            // The stored value under eventField2Key is emptied only when saveOnSuccess was set.
            // commit makes the write synchronous.
            if (saveOnSuccess) {
                SharedPreferences pref = context.getSharedPreferences(StatManager.eventLogFile, Context.MODE_PRIVATE);
                pref.edit().putString(StatManager.eventField2Key, "").commit();
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return postEvent(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onPostResult(result);
    }
}
