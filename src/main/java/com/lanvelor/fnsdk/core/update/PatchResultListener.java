/*
 * Adapts patch success and failure into download result codes on the tracker's listener, each
 * carrying the owner's update type as a string.
 */
package com.lanvelor.fnsdk.core.update;

import com.lanvelor.fnsdk.core.SsjjFNParams;

class PatchResultListener implements FNSmartUpdateMgr.PatchListener {
	final FNSmartUpdateModel.DownloadTracker model;

	PatchResultListener(FNSmartUpdateModel.DownloadTracker model) {
		this.model = model;
	}

	@Override
	public void onSuccess(String tempFile) {
		SsjjFNParams innerData = new SsjjFNParams();
		innerData.put(UpdateConfig.PARAM_KEY_UPDATE_TYPE, new StringBuilder(String.valueOf(this.model.owner.updateType)).toString());
		// On success the produced file is reported as the download file, and the URL key is set to
		// an empty string.
		innerData.put(UpdateConfig.PARAM_KEY_DWONLOAD_FILE, tempFile);
		innerData.put(UpdateConfig.PARAM_KEY_DWONLOAD_URL, "");
		this.model.listener.onCallback(UpdateConfig.CODE_DOWNLOAD_SUCCESS, "", innerData);
	}

	@Override
	public void onFailed(String tempFile) {
		SsjjFNParams innerData = new SsjjFNParams();
		innerData.put(UpdateConfig.PARAM_KEY_UPDATE_TYPE, new StringBuilder(String.valueOf(this.model.owner.updateType)).toString());
		// On failure the file path travels in the message, not in the params.
		this.model.listener.onCallback(UpdateConfig.CODE_DOWNLOAD_FAILURE, "" + tempFile, innerData);
	}
}
