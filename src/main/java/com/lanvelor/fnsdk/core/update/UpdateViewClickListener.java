/*
 * Routes clicks on ViewUpdate's buttons to its callback, doing nothing when no callback is set.
 */
package com.lanvelor.fnsdk.core.update;

import android.view.View;

class UpdateViewClickListener implements View.OnClickListener {
	final ViewUpdate view;

	UpdateViewClickListener(ViewUpdate updateView) {
		this.view = updateView;
	}

	public void onClick(View v) {
		// The left button redownloads in state 3 and otherwise sends a generic left click.
		if (v == this.view.leftButton) {
			if (this.view.callback != null) {
				if (this.view.state == 3) {
					this.view.callback.onClickReDown();
				} else {
					this.view.callback.onClickLeftButton();
				}
			}
		} else if (v == this.view.rightButton) {
			if (this.view.callback != null) {
				// The right button's action follows the view state: 1 download, 2 continue, 0
				// pause, 3 install, 4 retry; any other state does nothing.
				if (this.view.state == 1) {
					this.view.callback.onClickDownload();
				} else if (this.view.state == 2) {
					this.view.callback.onClickContinue();
				} else if (this.view.state == 0) {
					this.view.callback.onClickPause();
				} else if (this.view.state == 3) {
					this.view.callback.onClickInstall();
				} else if (this.view.state == 4) {
					this.view.callback.onClickRetryDown();
				}
			}
		} else if (v == this.view.detailButton) {
			if (this.view.callback != null) {
				this.view.callback.onClickToDetail();
			}
		} else if (v == this.view.webDownloadButton && this.view.callback != null) {
			this.view.callback.onClickWebDownload();
		}
	}
}
