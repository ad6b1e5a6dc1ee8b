package com.welvaren.net;

class ErrorLogTask extends PostErrorTask {
	ErrorLogTask(final Welvaren owner) {
		super();
		this.owner = owner;
	}

	protected String postErrorLog(final String... info) {
		// Sends the log text in info[0], so at least one argument is required.
		return Welvaren.postError(Welvaren.appContext,
				"http://sdk.example/sdk_error.php", info[0], ".log");
	}
	
	@Override
	protected void onSent(final String result) {
		// The local log is deleted only after a "1" reply, so it stays after any other reply.
		if ("1".equalsIgnoreCase(result)) {
			SdkErrorLog.deleteLog();
		}
	}
	
	@Override
	protected String doInBackground(final String[] info) {
		return postErrorLog(info);
	}
	
	@Override
	protected void onPostExecute(final String result) {
		onSent(result);
	}

	final Welvaren owner;
}
