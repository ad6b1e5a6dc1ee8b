/*
 * Waits on a background thread until a CountDownLatch reaches zero, then reports on the UI thread
 * whether the first count downloads all succeeded. results, names and values are indexed in step,
 * and a 0 in results marks a failed download. On full success the listener gets code 0 and every
 * name mapped to its value. Otherwise it gets code 1, a message listing the failed names, and
 * empty params.
 */
package com.lanvelor.fnsdk.core;

import android.os.AsyncTask;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class DownloadLatchTask extends AsyncTask<Void, Void, Void> {

    private final CountDownLatch latch;
    private final SsjjFNListener listener;
    private final int count;
    private final int[] results;
    private final List names;
    private final String[] values;

    DownloadLatchTask(CountDownLatch latch, SsjjFNListener listener, int count, int[] results, List names, String[] values){
        this.latch = latch;
        this.listener = listener;
        this.count = count;
        this.results = results;
        this.names = names;
        this.values = values;
    }
    @Override
    protected Void doInBackground(Void... arg0) {
        try {
            // Blocks until other code counts the latch down. On interrupt the trace is printed and
            // the report still runs, possibly before every result is set.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (listener != null) {
            StringBuilder msg = new StringBuilder();
            msg.append("download fail:[");
            boolean bOk = true;

            // Example: count 3, results {1,0,1} and names {"a","b","c"} give the message "download
            // fail:[b ]" and set bOk to false.
            for (int i = 0; i < count; ++i) {
                if (results[i] == 0) {
                    msg.append((String) names.get(i) + " ");
                    bOk = false;
                }
            }

            msg.append("]");
            SsjjFNParams res = new SsjjFNParams();
            if (bOk) {
                for (int i = 0; i < count; ++i) {
                    res.add((String) names.get(i), values[i]);
                }
                listener.onCallback(0, "", res);
            } else {
                listener.onCallback(1,
                        msg.toString(), res);
            }
        }
    }

}
