package com.welvaren.net;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Download task that dismisses the supplied dialog when finished; progress values go to
 * updateProgress, which compares them with lastProgress, starting at 0.
 */
class DismissingProgressTask extends PluginDownloadTask {
	final ProgressDialog progressDialog;
	int lastProgress = 0;
	
	//progressDialog must not null :(
	DismissingProgressTask(final Welvaren owner, final Context context, final PluginDownloadListener listener, final ProgressDialog progressDialog) {
		super(context, listener);
		this.owner = owner;
		this.progressDialog = progressDialog;
	}

	protected void dismissDialog(final Void result) {
		this.progressDialog.dismiss();
	}
	
	protected void updateProgress(final Integer... values) {
		if (values[0] != this.lastProgress) {
			
		}
	}
	
	@Override
	protected void onPostExecute(final Void result) {
		dismissDialog(result);
	}
	
	@Override
	protected void onProgressUpdate(final Integer[] values) {
		updateProgress(values);
	}
	
	final Welvaren owner;
}
