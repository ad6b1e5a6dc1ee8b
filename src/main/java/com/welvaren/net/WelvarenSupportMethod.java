package com.welvaren.net;

/**
 * SDK支持的方法名
 */
public class WelvarenSupportMethod
{
    /**
     * 账号完善信息服务
     */
    public final static String Method_ShowAccountSetNew = "showAccountSetNew";

    /**
     * 账号体系查询账号绑定信息
     */
    public final static String Method_GetAccountBindInfo = "getAccountBindInfo";

}
