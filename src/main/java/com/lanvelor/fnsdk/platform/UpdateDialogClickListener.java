/*
 * Turns a tap on a row of an update-test list into one update listener callback. The tapped row's
 * index picks which outcome is reported, and the dialog closes first in every case.
 */
package com.lanvelor.fnsdk.platform;

import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;

class UpdateDialogClickListener implements DialogInterface.OnClickListener {

    final FNAdapterDemo adapter;
    private final SsjjFNUpdateListener listener;

    UpdateDialogClickListener(FNAdapterDemo adapter, SsjjFNUpdateListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // With a null listener the dialog still closes and the switch is skipped.
        if (listener != null) {
            // Each index maps to one callback: 0 and 1 cancel a forced or normal update, 2 and 3
            // report forced or normal update loading, 4 to 7 report check failure, network error,
            // exception and no SD card, and 9 reports no new version.
            switch (which) {
                case 0:
                    listener.onCancelForceUpdate();
                    break;
                case 1:
                    listener.onCancelNormalUpdate();
                    break;
                case 2:
                    listener.onForceUpdateLoading();
                    break;
                case 3:
                    listener.onNormalUpdateLoading();
                    break;
                case 4:
                    listener.onCheckVersionFailure();
                    break;
                case 5:
                    listener.onNetWorkError();
                    break;
                case 6:
                    // The exception message passed on is always the empty literal.
                    listener.onException("");
                    break;
                case 7:
                    listener.onNotSDCard();
                    break;
                // There is no case 8, so index 8, like any index below 0 or above 9, falls to
                // default and calls nothing.
                case 9:
                    listener.onNotNewVersion();
                    break;
                default:
                    break;
            }
        }
    }
}
