/*
 * Turns upload messages into listener calls on the handler's thread, chosen by the message's what
 * code.
 */
package com.welvaren.net;

import android.os.Handler;
import android.os.Message;

class UploadPictureHandler extends Handler {

	private WelvarenUploadPictureListener listener;

	public void setListener(WelvarenUploadPictureListener listener) {
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		if (listener != null) {
			// obj is cast before the switch, so it must be a String or null for every what code;
			// unknown codes and a missing listener are ignored.
			String result = (String) msg.obj;
			switch (msg.what) {
			case 0:
				listener.onStart();
				break;
			case 1:
				listener.onSuccess(result);
				break;
			case 2:
				// arg1 and arg2 carry the uploaded and total bytes as ints, widened to long.
				listener.onLoading(msg.arg1, msg.arg2);
				break;
			case -1:
				listener.onFailure(result);
				break;
			}
		}
	}

}
