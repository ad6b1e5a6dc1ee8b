package com.welvaren.net;

class ResultHandlerTask extends PostErrorTask {
	ResultHandlerTask(final Welvaren owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected void onSent(final String result) {
		// Only a reply of "1", in any case, clears the stored error info; null or any other reply
		// keeps it.
		if ("1".equalsIgnoreCase(result)) {
			Welvaren.saveErrorInfo(Welvaren.appContext, "");
		}
	}
	
	@Override
	protected void onPostExecute(final String result) {
		onSent(result);
	}
	
	final Welvaren owner;
}
