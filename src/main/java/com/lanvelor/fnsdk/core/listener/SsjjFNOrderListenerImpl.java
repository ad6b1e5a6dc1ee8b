/*
 * Relays order creation results: create_order observers are notified first, then the wrapped
 * listener receives the original Bundle or exception, inline or through a posted task, depending
 * on isMainThread.
 */
package com.lanvelor.fnsdk.core.listener;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNParams;

public class SsjjFNOrderListenerImpl implements SsjjFNOrderListener {

    SsjjFNOrderListener delegate;

    public SsjjFNOrderListenerImpl(SsjjFNOrderListener l) {
        this.delegate = l;
    }

    @Override
    public void onCompleted(Bundle bundle) {
        //事件通知
        SsjjFNParams params = new SsjjFNParams();
        if (bundle != null) {
            String orderId = bundle.getString("orderId");
            if (!TextUtils.isEmpty(orderId)) {
                // Only the text before the first underscore goes to observers, e.g. orderId
                // "A17_3" gives "A17"; an id with no underscore goes through whole, and the
                // delegate's Bundle keeps the full id.
                params.put("orderId", orderId.split("_")[0]);
            }
        }
        
        FNEventManager.getInstance().dispatchInternal("create_order", "1", params);

        if (this.delegate == null) {
            LogUtil.i("SsjjFNOrderListener is null");
            return;
        }

        if (MainThreadHelper.isMainThread()) {
            this.delegate.onCompleted(bundle);
        } else {
            MainThreadHelper.post(new OrderCompletedTask(this, bundle));
        }
    }

    @Override
    public void onException(SsjjFNException exception) {
        LogUtil.e(exception.getMessage());
        
        // No params here, so observers learn only that creation failed.
        FNEventManager.getInstance().dispatchInternal("create_order", "-1", null);

        if (this.delegate == null) {
            LogUtil.i("SsjjFNOrderListener is null");
            return;
        }

        if (MainThreadHelper.isMainThread()) {
            this.delegate.onException(exception);
        } else {
            MainThreadHelper.post(new OrderFailedTask(this, exception));
        }
    }

}
