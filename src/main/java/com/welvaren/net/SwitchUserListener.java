/*
 * Wraps the caller's dialog listener for the switch-user flow, with the same counter resets,
 * timeline logging and field copying as the authorize wrapper. onComplete and onCancel allow a
 * null wrapped listener. onWelvarenException and onError call it without a check, so those paths
 * need a non-null listener.
 */
package com.welvaren.net;

import android.app.Activity;
import android.os.Bundle;

class SwitchUserListener implements WelvarenDialogListener{
    final Welvaren welvaren;
    final Activity activity;
    final WelvarenDialogListener listener;

    SwitchUserListener(Welvaren welvaren, Activity activity, WelvarenDialogListener listener){
        this.welvaren = welvaren;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onComplete(Bundle values) {
        // Success resets both the error count and the reload count. The failure and cancel paths
        // reset only the error count.
        welvaren.resetErrorCount(activity);
        welvaren.resetReloadCount(activity);

        TimeLogger.addPoint(Welvaren.logTag, "switchUser onComplete");
        Bundle bundle2 = new Bundle();
        bundle2.putString("common", values.getString("common")+"&sdk_version=3.7.14.2");

        TimeLogger.printTimeline(Welvaren.logTag);

        // The caller gets only these eight keys. A key missing from values arrives as null.
        Bundle bundle = new Bundle();
        bundle.putString("access_token", values.getString("access_token"));
        bundle.putString("username", values.getString("username"));
        bundle.putString("timestamp", values.getString("timestamp"));
        bundle.putString("signStr", values.getString("signStr"));
        bundle.putString("suid", values.getString("suid"));
        bundle.putString("targetServerId", values.getString("targetServerId"));
        bundle.putString("comeFrom", values.getString("comeFrom"));
        bundle.putString("verifyToken", values.getString("verifyToken"));

        if(listener!=null){
            listener.onComplete(bundle);
        }
    }

    @Override
    public void onWelvarenException(WelvarenException e) {
        welvaren.resetErrorCount(activity);
        // The cause is logged as the text "null" when there is none.
        TimeLogger.addPoint(Welvaren.logTag, "switchUser onWelvarenException ,"+e.getMessage()+", case by "+(e.getCause()==null?"null":e.getCause().toString()));
        TimeLogger.printTimeline(Welvaren.logTag);
        // The error log is reported before the listener is called, so it goes out even if the
        // listener throws.
        welvaren.reportErrorLog(Welvaren.appContext);
        listener.onWelvarenException(e);
    }

    @Override
    public void onError(DialogError e) {
        welvaren.resetErrorCount(activity);
        TimeLogger.addPoint(Welvaren.logTag, "switchUser onError, "+e.getMessage()+", case by "+(e.getCause()==null?"null":e.getCause().toString()));
        TimeLogger.printTimeline(Welvaren.logTag);
        welvaren.reportErrorLog(Welvaren.appContext);
        listener.onError(e);
    }

    @Override
    public void onCancel() {
        welvaren.resetErrorCount(activity);
        TimeLogger.addPoint(Welvaren.logTag, "switchUser onCancel");
        TimeLogger.printTimeline(Welvaren.logTag);
        if(listener!=null){
            listener.onCancel();
        }
    }
}
