/*
 * Sends a share-statistics GET request off the main thread and logs whether the reply was "1".
 * doInBackground calls requestStat, which ignores its varargs and uses the URL and parameters
 * given to the constructor. onPostExecute passes the reply string to handleStatResult on the UI
 * thread.
 */
package com.lanvelor.fnsdk.core.share;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

class ShareStatTask extends AsyncTask{
	final ShareStat stat;
	private final Context context;
	private final String url;
	private final SsjjFNParameters params;

	ShareStatTask(ShareStat stat, Context context, String url,
			SsjjFNParameters params) {
		this.stat = stat;
		this.context = context;
		this.url = url;
		this.params = params;
	}

	protected String requestStat(String... params) {
		String rep = null;
		try {
			rep = SsjjFNUtility.openUrl(context, url, "GET", this.params);
		} catch (SsjjFNException e) {
			e.printStackTrace();
		}
		return rep;
	}

	protected void handleStatResult(String result) {
		// Concatenation turns a null reply (a failed request) into "null", so it is logged as a
		// failure instead of throwing.
		String fail = ""+result; // 1成功
		if("1".equalsIgnoreCase(fail)){
			LogUtil.i("shareStat succ");
		}else {
			LogUtil.e("shareStat fail: "+fail);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return requestStat();
	}

	@Override
	protected void onPostExecute(Object result) {
		handleStatResult((String)result);
	}
}
