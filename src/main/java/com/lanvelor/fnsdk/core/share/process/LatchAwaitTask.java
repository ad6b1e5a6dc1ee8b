/*
 * Waits on a CountDownLatch on an AsyncTask background thread and, when the count reaches zero,
 * reports code 0 to the listener on the main thread.
 */
package com.lanvelor.fnsdk.core.share.process;

import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.SsjjFNListener;

import java.util.concurrent.CountDownLatch;

/**
 * 等待计数器归零后回调
 */
class LatchAwaitTask extends AsyncTask<String, Integer, String> {

    final ShareManager manager;

    private final CountDownLatch latch;
    private final SsjjFNListener listener;

    LatchAwaitTask(
            final ShareManager manager,
            final CountDownLatch latch,
            final SsjjFNListener listener) {
        this.manager = manager;
        this.latch = latch;
        this.listener = listener;
    }

    protected String awaitLatch(final String... strings) {
        try {
            // Blocks until the latch count reaches zero; an interruption is only printed, and
            // onPostExecute still reports code 0 with an empty message.
            this.latch.await();
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onAwaitDone(final String ret) {
        if (this.listener != null) {
            // No result is passed on, so params are always null.
            this.listener.onCallback(0, "", null);
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        return awaitLatch(strings);
    }

    @Override
    protected void onPostExecute(String s) {
        onAwaitDone(s);
    }
}
