/*
 * Passes the result of image processing on to the caller. On code 0 it forwards the message
 * together with the output path under the key "savePath". On any other code it logs and sends code
 * 1 with a fixed message. With no listener, nothing is reported.
 */
package com.lanvelor.fnsdk.core.share.price;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class ProcessResultListener implements SsjjFNListener {
	private final SsjjFNListener listener;
	private final String savePath;
	final ShareImageListener parent;

	ProcessResultListener(ShareImageListener parent, SsjjFNListener cb, String path) {
		this.parent = parent;
		listener = cb;
		savePath = path;
	}

	@Override
	public void onCallback(int code, String msg, SsjjFNParams info) {
		if (listener != null) {
			if (code == 0) {
				SsjjFNParams params = new SsjjFNParams();
				params.add("savePath", savePath);
				listener.onCallback(0, msg, params);
			} else {
				LogUtil.e("处理图片失败");
				listener.onCallback(1, "处理图片失败", null);
			}
		}
	}
}
