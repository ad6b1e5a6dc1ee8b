/*
 * Relays payment progress to FNEventManager observers and to the wrapped pay listener. onStartPay
 * only announces start_pay with the product details and has no listener counterpart. onSucceed,
 * onFailed and onCancel announce pay with state 1, -1 or -2, then forward to the delegate, inline
 * when isMainThread is true or else through a posted task.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;

import org.json.JSONObject;

public class SsjjFNPayListenerImpl implements SsjjFNPayListener {

    SsjjFNPayListener delegate;

    public SsjjFNPayListenerImpl(SsjjFNPayListener l) {
        this.delegate = l;
    }

    @Override
    public void onCancel() {
        
        FNEventManager.getInstance().dispatchInternal("pay", "-2", null);

        if (this.delegate == null) {
            LogUtil.i("SsjjFNPayListener is null");
            return;
        }

        if (MainThreadHelper.isMainThread()) {
            this.delegate.onCancel();
        } else {
            MainThreadHelper.post(new PayCancelTask(this));
        }
    }

    @Override
    public void onFailed(String error) {
        
        // The error text is logged but not sent to observers, whose pay event carries only the
        // state.
        LogUtil.e(error);
        
        FNEventManager.getInstance().dispatchInternal("pay", "-1", null);

        if (this.delegate == null) {
            LogUtil.i("SsjjFNPayListener is null");
            return;
        }

        if (MainThreadHelper.isMainThread()) {
            this.delegate.onFailed(error);
        } else {
            MainThreadHelper.post(new PayFailedTask(this,error));
        }
    }

    /**
     * 开始支付
     */
    public void onStartPay(SsjjFNProduct product) {

        // A null product sends nothing, so observers see no start_pay for it.
        if (product != null) {
            //事件通知
            SsjjFNParams params = new SsjjFNParams();
            // These flat keys hold only the product fields; the uid, role and server fields appear
            // only inside eventData.
            params.put("price", product.price);
            params.put("productId", product.productId);
            params.put("productName", product.productName);
            params.put("productDesc", product.productDesc);
            params.put("productCount", product.productCount);
            params.put("callbackInfo", product.callbackInfo);
            
            //实际传递的数据
            JSONObject eventData = new JSONObject();
            // If any put throws, the error is swallowed and eventData keeps only the keys added
            // before it, and the event is still sent.
            try {
                eventData.put("price", product.price);
                eventData.put("productId", product.productId);
                eventData.put("productName", product.productName);
                eventData.put("productDesc", product.productDesc);
                eventData.put("productCount", product.productCount);
                eventData.put("callbackInfo", product.callbackInfo);
                eventData.put("uid", product.uid);
                eventData.put("roleId", product.roleId);
                eventData.put("roleName", product.roleName);
                eventData.put("roleLevel", product.level);
                eventData.put("serverId", product.serverId);
            } catch (Exception e) {
                
            }
            
            params.put("eventData", eventData.toString());
            
            FNEventManager.getInstance().dispatchInternal("start_pay", "1", params);
        }

    }

    @Override
    public void onSucceed() {
        
        FNEventManager.getInstance().dispatchInternal("pay", "1", null);

        if (this.delegate == null) {
            LogUtil.i("SsjjFNPayListener is null");
            return;
        }

        if (MainThreadHelper.isMainThread()) {
            this.delegate.onSucceed();
        } else {
            MainThreadHelper.post(new PaySucceedTask(this));
        }
    }

}
