/*
 * Role and server details for a logged-in player, read from SsjjFNParams by key and checked for
 * completeness, with getErrMsg naming each field that fails.
 */
package com.lanvelor.fnsdk.core.entity;

import com.lanvelor.fnsdk.core.SsjjFNParams;

public class LoginData extends SsjjFNParams
{
    private static final long serialVersionUID = 1637578954003743303L;
    public String uid;

    public String roleId;// 必填
    public String roleLevel;// 必填 String

    public String roleName;// 必填
    public String serverId;// 必填
    public String serverName;// 必填

    public LoginData()
    {
    }

    public LoginData(SsjjFNParams params)
    {
        fromParams(params);
    }

    private boolean checkVal(String v)
    {
        return v != null && v.trim().length() > 0;
    }

    /**
     * Like checkVal, but it also rejects the literal "0"; it is used for uid and roleId.
     */
    private boolean checkVal2(String v)
    {
        return v != null && v.trim().length() > 0 && !"0".equalsIgnoreCase(v);
    }

    public void fromParams(SsjjFNParams params)
    {
        this.uid = params.get("uid");
        this.roleId = params.get("roleId");
        this.roleName = params.get("roleName");
        this.roleLevel = params.get("roleLevel");
        this.serverId = params.get("serverId");
        this.serverName = params.get("serverName");
    }

    /**
     * Returns an empty string when every field passes. For example, roleId "0" with a null
     * serverName gives "\nroleId: 0\nserverName: null".
     */
    public String getErrMsg()
    {
        String errMsg = "";
        if (!checkVal2(uid))
        {
            errMsg += "\nuid: " + uid;
        }
        if (!checkVal2(roleId))
        {
            errMsg += "\nroleId: " + roleId;
        }
        if (!checkVal(roleName))
        {
            errMsg += "\nroleName: " + roleName;
        }
        if (!checkVal(roleLevel))
        {
            errMsg += "\nroleLevel: " + roleLevel;
        }
        if (!checkVal(serverId))
        {
            errMsg += "\nserverId: " + serverId;
        }
        if (!checkVal(serverName))
        {
            errMsg += "\nserverName: " + serverName;
        }

        return errMsg;
    }

    /**
     * Only uid is checked here, and unlike getErrMsg, a uid of "0" still counts as available.
     */
    public boolean isAvail()
    {
        if(uid!=null && uid.trim().length() >0)
        {
            return true;
        }
        return false;
    }

}
