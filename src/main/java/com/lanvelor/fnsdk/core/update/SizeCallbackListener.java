/*
 * Takes the result of the size query and stores the total size on the update dialog.
 */
package com.lanvelor.fnsdk.core.update;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.UpdateUtil;

class SizeCallbackListener implements SsjjFNListener {
	final FNDialogUpdate update;

	SizeCallbackListener(FNDialogUpdate update) {
		this.update = update;
	}

	@Override
	public void onCallback(int code, String message, SsjjFNParams params) {
		if (code == FNUpdateModel.CODE_GET_SIZE_SUCCESS) {
			// The size is kept even when no view exists yet. The label is filled in only when a
			// view exists. Once the total is known, a pending percent refresh is done. A failure
			// result is ignored.
			Integer size = (Integer) params.getObj("size");
			this.update.totalSize = size.intValue();
			if (this.update.updateView != null) {
				this.update.updateView.setSize(UpdateUtil.getStringSize(this.update.totalSize));
				if (this.update.needProgressRefresh) {
					this.update.updateProgressPercent();
				}
			}
		} else if (code == FNUpdateModel.CODE_GET_SIZE_FAILURE) {
		}
	}
}
