/*
 * Turns the core SDK's payment outcomes into FN callback codes, always echoing the original pay
 * request as the result. A null callback makes each outcome a no-op.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

class PayListener implements SsjjFNPayListener
{
    final PayApi owner;
    private final FNBack back;
    private final FNParam param;

    PayListener(PayApi payapi, FNBack fnback, FNParam fnparam)
    {
        owner = payapi;
        back = fnback;
        param = fnparam;
    }

    public void onCancel()
    {
        if(back != null)
            back.onBack(FNCode.CANCEL, "cancel", param);
    }

    /**
     * The SDK's failure message becomes the callback message unchanged.
     */
    public void onFailed(String s)
    {
        if(back != null)
            back.onBack(FNCode.FAIL, s, param);
    }

    public void onSucceed()
    {
        if(back != null)
            back.onBack(FNCode.SUCC, "succ", param);
    }
}
