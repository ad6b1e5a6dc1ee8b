/*
 * Cancel handler for the loading dialog that TempBindOauthListener shows during a bind; cancelling
 * it writes a log line and changes no bind state.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class BindProgressCancelListener implements DialogInterface.OnCancelListener {
	final TempBindOauthListener oauthListener;

	BindProgressCancelListener(TempBindOauthListener oauthListener) {
		this.oauthListener = oauthListener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		LogUtil.i("取消绑定进度框");
	}
}
