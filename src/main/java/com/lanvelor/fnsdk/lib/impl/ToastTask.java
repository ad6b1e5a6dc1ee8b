/*
 * Runnable that shows a short toast with text from the request, for DeviceApi.toast to run on the
 * UI thread.
 */
package com.lanvelor.fnsdk.lib.impl;

import android.content.Context;
import android.widget.Toast;

import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

class ToastTask implements Runnable
{
    private final FNParam param;
    final DeviceApi owner;

    ToastTask(DeviceApi deviceapi, FNParam fnparam)
    {
        owner = deviceapi;
        param = fnparam;
    }

    /**
     * The text comes from "content", or from "text" if that is null. No toast is shown when the
     * request has no context. param must not be null; DeviceApi.toast checks that before building
     * this task.
     */
    public void run()
    {
        Context context = FNSDK.getContext(param);
        String s = param.get("content");
        if(s == null)
            s = param.get("text");
        if(context != null)
            Toast.makeText(context, (new StringBuilder()).append("").append(s).toString(), Toast.LENGTH_SHORT).show();
    }
}
