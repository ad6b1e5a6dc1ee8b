package com.welvaren.net;

import android.app.Activity;

/**
 * Calls owner.initPlugin for the given activity on this thread, not the caller's.
 */
class ActivityStartThread extends Thread {
	final Welvaren owner;
	final Activity activity;
	ActivityStartThread(final Welvaren owner, final Activity activity) {
		super();
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void run() {
		this.owner.initPlugin(this.activity);
	}

}
