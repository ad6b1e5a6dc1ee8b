/*
 * Forwards replies from SsjjFNSpecial to the game's callback. The params are converted and the
 * code is mapped as in SdkCallback, but no checkUpdate marker is added. With a null callback the
 * reply is ignored.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

class SpecialCallback implements SsjjFNListener
{
    final ApiDispatcher owner;
    private final String actionName;
    private final FNBack back;

    SpecialCallback(ApiDispatcher apidispatcher, FNBack fnback, String s)
    {
        owner = apidispatcher;
        back = fnback;
        actionName = s;
    }

    public void onCallback(int i, String s, SsjjFNParams fnparams)
    {
        if(back != null)
        {
            FNParam fnparam;
            if(fnparams != null)
                fnparam = owner.convertParams(fnparams);
            else
            fnparam = null;
            back.onBack(owner.mapResultCode(actionName, i), s, fnparam);
        }
    }
}
