package com.lanvelor.fnsdk.core.update;

import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * Relays the patch result to the tracker's listener. Success sends code 6 with the temp file in
 * the data. Failure sends code 7 with the temp file as the message.
 */
class PatchResultListener implements FNSmartUpdateMgr.PatchListener {
	final FNSmartUpdateModel.DownloadTracker model;

	PatchResultListener(FNSmartUpdateModel.DownloadTracker model) {
		this.model = model;
	}

	@Override
	public void onSuccess(String tempFile) {
		SsjjFNParams innerData = new SsjjFNParams();
		innerData.put("updatetype", new StringBuilder(String.valueOf(this.model.owner.updateType)).toString());
		innerData.put("tempfile", tempFile);
		innerData.put("downurl", "");
		this.model.listener.onCallback(6, "", innerData);
	}

	@Override
	public void onFailed(String tempFile) {
		SsjjFNParams innerData = new SsjjFNParams();
		innerData.put("updatetype", new StringBuilder(String.valueOf(this.model.owner.updateType)).toString());
		this.model.listener.onCallback(7, "" + tempFile, innerData);
	}
}
