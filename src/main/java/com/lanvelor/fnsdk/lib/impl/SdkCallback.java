/*
 * Receives core SDK replies for a call dispatched by ApiDispatcher.invoke2 and forwards them to
 * the game's callback. The params are converted to FNParam and the code is mapped through
 * mapResultCode.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

class SdkCallback implements SsjjFNListener
{
    final ApiDispatcher owner;
    private final String actionName;
    private final FNBack back;

    SdkCallback(ApiDispatcher apidispatcher, FNBack fnback, String s)
    {
        owner = apidispatcher;
        back = fnback;
        actionName = s;
    }

    /**
     * With a null back, set when another handler already answered, the reply is dropped.
     */
    public void onCallback(int i, String s, SsjjFNParams fnparams)
    {
        if(back != null)
        {
            FNParam  fnparam = null;
            if(fnparams != null)
                fnparam = owner.convertParams(fnparams);
            // For checkUpdate, "_keep_" is set to "true", even when the SDK sent no params,
            // because an empty FNParam is created first.
            if("checkUpdate".equalsIgnoreCase(actionName))
            {
                if (fnparam == null)
                    fnparam = new FNParam();
                fnparam.put("_keep_", "true");
            }
            back.onBack(owner.mapResultCode(actionName, i), s, fnparam);
        }
    }
}
