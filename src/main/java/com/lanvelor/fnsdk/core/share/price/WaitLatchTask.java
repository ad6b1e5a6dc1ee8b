/*
 * Blocks a background thread on a shared latch until it reaches zero, then sends code 0 with an
 * empty message on the UI thread through onPostExecute.
 */
package com.lanvelor.fnsdk.core.share.price;

import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.SsjjFNListener;

import java.util.concurrent.CountDownLatch;

class WaitLatchTask extends AsyncTask<String,Integer,String> {

	private final CountDownLatch latch;
	private final SsjjFNListener listener;
	final SharePriceManager manager;

	WaitLatchTask(SharePriceManager manager, CountDownLatch latch, SsjjFNListener cb) {
		this.manager = manager;
		this.latch = latch;
		listener = cb;
	}

    @Override
    protected String doInBackground(String... params) {
        try {
            latch.await();
        }
        catch (InterruptedException e) {
            // An interrupt ends the wait early, and code 0 is still sent.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            listener.onCallback(0, "", null);
        }
    }
}
