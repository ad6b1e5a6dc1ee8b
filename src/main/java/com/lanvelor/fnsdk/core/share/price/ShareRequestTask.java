/*
 * Runs one share-price server request off the main thread and hands the raw response to the
 * manager handler chosen by type.
 */
package com.lanvelor.fnsdk.core.share.price;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

@SuppressWarnings("rawtypes")
class ShareRequestTask extends AsyncTask {
	private final String url;
	private final Context context;
	private final SsjjFNListener listener;
	private final SsjjFNParameters parameters;
	private final String type;
	final SharePriceManager manager;
	ShareRequestTask(SharePriceManager manager, Context ctx, String url, SsjjFNParameters params,
							String type, SsjjFNListener listener) {
		this.manager = manager;
		this.context = ctx;
		this.url = url;
		this.parameters = params;
		this.type = type;
		this.listener = listener;
	}
	/**
	 * Sends the prepared parameters as a GET; a failed request is only logged and yields null,
	 * which the handlers treat as an empty response.
	 */
	protected String request(String... params) {
		String result = null;
		try {
			result = SsjjFNUtility.openUrl(context, url, "GET", parameters);
		} catch (SsjjFNException e) {
			e.printStackTrace();
		}
		return result;
	}
	protected void handleResult(String result) {
		// type "default" marks the configuration request; any other type is an init or stop
		// request and doubles as the key that picks the fixed error message.
		if (type != null) {
			if(type.equalsIgnoreCase("default")) {
				manager.handleConfigResponse(context, result, listener);
			} else {
				manager.handleInitOrStopResponse(context, result, type, listener);
			}
		} else if (listener != null) {
			listener.onCallback(1, "type is null", new SsjjFNParams());
		} 
	}
	@Override
	protected Object doInBackground(Object... params) {
		return request((String[]) params);
	}
	/**
	 * onPostExecute runs on the main thread, so the handlers and the listener are called there.
	 */
	@Override
	protected void onPostExecute(Object result) {
		handleResult((String) result);
	}
}
