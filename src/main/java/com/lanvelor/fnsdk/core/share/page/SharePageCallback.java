/*
 * Bridges the share page to the SDK callback listener. Back reports code 2 and closes the dialog.
 * Share renders the page to a bitmap, saves it, reports code 0 with the save path in new params,
 * then closes the dialog.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.List;

class SharePageCallback implements SharePageView.SharePageListener {

	final SharePage sharePage;
	private final SsjjFNListener listener;
	private final SharePageView sharePageView;
	private final SsjjFNParams params;
	private final Dialog dialog;
	
	SharePageCallback(SharePage sharePage, SsjjFNListener listener, SharePageView sharePageView, SsjjFNParams params, Dialog dialog) {
		this.sharePage = sharePage;
		this.listener = listener;
		this.sharePageView = sharePageView;
		this.params = params;
		this.dialog = dialog;
	}
	
	@Override
	public void onBack() {
		// With no SDK listener the event is dropped and the dialog stays open; the same holds in
		// onShare.
		if (listener != null) {
			listener.onCallback(2, "", new SsjjFNParams());
			dialog.dismiss();
		}
	}

	@Override
	public void onShare(List<String> texts) {

		if (listener != null) {

			Bitmap bitmap = sharePageView.genShareImage();
			String savePath = params.get("savePath");
			// A savePath that isValidPath rejects is replaced by a file in a game_share folder on
			// external storage, named from the game id and the current time in milliseconds.
			if (!sharePage.isValidPath(savePath)) {
				savePath = Environment.getExternalStorageDirectory() + "/game_share/p" + FNInfo.getFNGid() + "_"
						+ System.currentTimeMillis() + ".jpg";
			}
			sharePage.saveBitmap(savePath, bitmap);

			SsjjFNParams newParams = new SsjjFNParams();
			newParams.add("savePath", savePath);
			listener.onCallback(0, "", newParams);
			dialog.dismiss();
		}
	}

}
