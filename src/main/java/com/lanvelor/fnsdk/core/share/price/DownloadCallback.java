/*
 * Final step of the share-price flow: on success it adds the image step's save path to the
 * configuration parameters it holds and passes them on with code 0; on failure it forwards the
 * message with code 1.
 */
package com.lanvelor.fnsdk.core.share.price;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class DownloadCallback implements SsjjFNListener {
	private final SsjjFNParams params;
	private final SsjjFNListener listener;
	final ConfigLoadListener parent;
	DownloadCallback(ConfigLoadListener parent, SsjjFNParams param, SsjjFNListener listener) {
		this.parent = parent;
		this.params = param;
		this.listener = listener;
	}
	@Override
	public void onCallback(int resultCode, String msg, SsjjFNParams data) {
		if (resultCode == 0) {
			String savePath = data.get("savePath");
			params.add("savePath", savePath);
			if (listener != null) {
		        listener.onCallback(0, msg, params);
		    }
		} else if (listener != null) {
			listener.onCallback(1, msg, new SsjjFNParams()); 
		}
	}
}
