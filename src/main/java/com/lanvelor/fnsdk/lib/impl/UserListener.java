/*
 * Adapts the core SDK's user events to the game's login-state callback using fixed codes: -2 for
 * login cancel, -1 for login failed, 1 for login success, 3 for user switch, 5 for logout and 6
 * for logout error. back is used without null checks; LoginApi builds this listener only with a
 * non-null callback.
 */
package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

class UserListener implements SsjjFNUserListener
{
    private final FNBack back;
    final LoginApi owner;

    UserListener(LoginApi loginapi, FNBack fnback)
    {
        owner = loginapi;
        back = fnback;
    }

    public void onLoginCancel()
    {
        back.onBack(-2, "login cancel", null);
    }

    public void onLoginFailed(String s)
    {
        back.onBack(-1, s, null);
    }

    /**
     * A null user still gives a success reply, with an empty FNParam; otherwise uid, name and ext
     * are copied across.
     */
    public void onLoginSucceed(SsjjFNUser fnuser)
    {
        FNParam fnparam = new FNParam();
        if(fnuser != null)
        {
            fnparam.put("uid", fnuser.uid);
            fnparam.put("name", fnuser.name);
            fnparam.put("ext", fnuser.ext);
        }
        back.onBack(1, "login succ", fnparam);
    }

    public void onLogout()
    {
        back.onBack(5, "logout succ", null);
    }

    public void onLogoutException(String s)
    {
        back.onBack(6, s, null);
    }

    /**
     * Switching reports the new user's fields the same way login success does, but with code 3.
     */
    public void onSwitchUser(SsjjFNUser fnuser)
    {
        FNParam fnparam = new FNParam();
        if(fnuser != null)
        {
            fnparam.put("uid", fnuser.uid);
            fnparam.put("name", fnuser.name);
            fnparam.put("ext", fnuser.ext);
        }
        back.onBack(3, "switch succ", fnparam);
    }
}
