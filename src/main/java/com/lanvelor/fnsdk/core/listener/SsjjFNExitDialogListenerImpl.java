/*
 * Wraps an exit-dialog listener so each choice is first announced to FNEventManager observers as
 * exit_dialog, then forwarded to the listener, inline when isMainThread is true or through a
 * posted task.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.LogUtil;

public class SsjjFNExitDialogListenerImpl implements SsjjFNExitDialogListener {
    
    SsjjFNExitDialogListener delegate;

    public SsjjFNExitDialogListenerImpl(SsjjFNExitDialogListener l) {
        this.delegate = l;
    }
    
    @Override
    public void onCancel() {
        // Sent before the null check, so observers hear of the cancel even when no listener was
        // supplied.
        FNEventManager.getInstance().dispatchInternal("exit_dialog", "-2", null);
        
        if (this.delegate == null) {
            LogUtil.i("SsjjFNExitDialogListener is null");
            return;
        }

        if (MainThreadHelper.isMainThread()) {
            this.delegate.onCancel();
        } else {
            MainThreadHelper.post(new ExitDialogCancelTask(this));
        }
    }
    
    @Override
    public void onExit() {
        // State 1 here, against -2 for cancel, is how observers tell the two choices apart.
        FNEventManager.getInstance().dispatchInternal("exit_dialog", "1", null);
        
        if (this.delegate == null) {
            LogUtil.i("SsjjFNExitDialogListener is null");
            return;
        }

        if (MainThreadHelper.isMainThread()) {
            this.delegate.onExit();
        } else {
            MainThreadHelper.post(new ExitDialogExitTask(this));
        }
    }

}
