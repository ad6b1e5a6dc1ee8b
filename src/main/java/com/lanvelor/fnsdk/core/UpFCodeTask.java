/*
 * Submits an F code in the background by GET to the caller's url and params, then reports the
 * server reply on the main thread. handleResult first clears logManager.fcodeTask and then calls
 * the listener once: code 0 with the submitted fCode when the reply's code is 1, otherwise code 1
 * with a message.
 */
package com.lanvelor.fnsdk.core;

import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

import org.json.JSONException;
import org.json.JSONObject;

class UpFCodeTask extends AsyncTask {
	private final String fCode;
	private final SsjjFNListener listener;
	final SsjjFNLogManager logManager;
	private final SsjjFNParameters params;
	private final String url;

	UpFCodeTask(SsjjFNLogManager manager, String url, SsjjFNParameters params,
			SsjjFNListener listener, String fCode) {
		this.logManager = manager;
		this.url = url;
		this.params = params;
		this.listener = listener;
		this.fCode = fCode;
	}

	protected String requestUrl(String... args) {
		String result = null;

		try {
			result = SsjjFNUtility.openUrl(this.logManager.appContext, this.url, "GET",
					this.params);
		} catch (SsjjFNException e) {
			e.printStackTrace();
		}

		return result;
	}

	protected Object doInBackground(Object[] args) {
		return requestUrl((String[]) args);
	}

	protected void onPostExecute(Object result) {
		handleResult((String) result);
	}

	protected void handleResult(String json) {
		// Cleared before the listener check, so the slot is freed even when there is no listener
		// or the reply is bad.
		logManager.fcodeTask = null;
		if (listener != null) {
			SsjjFNParams params = new SsjjFNParams();
			if ((json == null) || (json.trim().length() == 0)) {
				listener.onCallback(1, "返回值为空", params);
			} else {
				boolean ret = false;
				String msg = "获取失败";
				try {
					JSONObject json_ret = new JSONObject(json);
					// getInt throws on a missing or non-numeric code, leading to the catch, where
					// the message becomes the parse error followed by the raw reply.
					int code = json_ret.getInt("code");
					if (json_ret.has("msg")) {
						msg = json_ret.getString("msg");
					}
					if (code == 1) {
						params.add("fCode", this.fCode);
						listener.onCallback(0, "", params);
						ret = true;
					} else {
						// The message carries the server code, e.g. code 2 with msg "x" gives "(2)
						// x".
						msg = "(" + code + ") " + msg;
					}
				} catch (JSONException e) {
					msg = e.getMessage() + ":\n" + json;
					LogUtil.e("upFCode err: " + msg);
				}
				// ret is set only on the success path, so each non-empty reply leads to exactly
				// one onCallback.
				if (!ret) {
					listener.onCallback(1, msg, params);
				}
			}
		}
	}
}
