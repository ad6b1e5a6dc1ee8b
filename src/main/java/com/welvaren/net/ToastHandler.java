/*
 * Shows the obj of each message, cast to String, as a short toast, using the download task's
 * context. PluginDownloadTask sends its start and finish notices here.
 */
package com.welvaren.net;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastHandler extends Handler{
    final PluginDownloadTask task;

    ToastHandler(PluginDownloadTask task){
        this.task = task;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Toast.makeText(task.context, (String)msg.obj, Toast.LENGTH_SHORT).show();
    }
}
