package com.valretix.common.download;

import android.content.BroadcastReceiver;

/**
 * Base of the receivers told by the system DownloadManager that a download is done.
 */
public abstract class CompleteBaseReceiver extends BroadcastReceiver {
}
