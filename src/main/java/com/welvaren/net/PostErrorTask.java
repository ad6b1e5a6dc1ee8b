/*
 * Posts an error string to the SDK error endpoint off the main thread via Welvaren.postError, then
 * hands the reply to onSent, an empty hook that subclasses can override.
 */
package com.welvaren.net;

import android.os.AsyncTask;

/**
 * 网络访问用异步类
 * 
 */
class PostErrorTask extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... params) {
		String url = "http://report.example/sdk_error.php";
		// Only the first argument is sent, and execute must be given at least one.
		return Welvaren.postError(Welvaren.appContext, url, params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		onSent(result);
	}

	protected void onSent(String result) {

	}

}
