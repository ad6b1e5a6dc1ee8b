/*
 * Background task that sends a user's name, uid and ext to the SsjjFNLang.URL_LON address as a GET
 * request. After the request finishes, onPostExecute runs on the UI thread, wraps the reply under
 * the key oauthStr and passes it to the listener with code 0.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

class OauthFetchTask extends AsyncTask {
	final SsjjFNTempManager manager;
	private final SsjjFNUser user;
	private final Context context;
	private final SsjjFNListener listener;

	OauthFetchTask(SsjjFNTempManager manager, SsjjFNUser user, Context context, SsjjFNListener listener) {
		super();
		this.manager = manager;
		this.user = user;
		this.context = context;
		this.listener = listener;
	}

	protected String fetchOauth(String... args) {
		// Starting from an empty string means an exception during the request yields "" rather
		// than null, and the listener is still called.
		String ret = "";
		try {
			String url = SsjjFNLang.URL_LON;

			SsjjFNParameters params = new SsjjFNParameters();
			params.add("name", user.name);
			params.add("uid", user.uid);
			params.add("ext", user.ext);

			ret = SsjjFNUtility.openUrl(context, url, "GET", params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	protected void onOauthResult(String result) {
		LogUtil.i("oauth ret：" + result);

		SsjjFNParams params = new SsjjFNParameters() == null ? null : new SsjjFNParams();
		params.add("oauthStr", result);
		// The code is 0 even when the request failed, so the receiver has to judge success from
		// the parsed oauthStr; listener must be non-null, since it is called without a check.
		listener.onCallback(0, "", params);
	}

	@Override
	protected Object doInBackground(Object... args) {
		return fetchOauth((String[]) args);
	}

	@Override
	protected void onPostExecute(Object obj) {
		onOauthResult((String) obj);
	}
}
