/*
 * Defines the three result codes passed to FNBack.onBack (success 1, failure -1, cancel -2) and
 * predicates that each compare a code against exactly one of them; any other value makes all three
 * return false.
 */
package com.lanvelor.fnsdk.lib.sdk;

/**
 * 回调返回码常量
 *
 */
public class FNCode
{
    /** 成功 */
    public static final int SUCC = 1;

    /** 失败 */
    public static final int FAIL = -1;

    /** 取消 */
    public static final int CANCEL = -2;

    /**
     * 判断是否成功
     *
     * @param code 返回码，{@link FNCode}
     */
    public static boolean isSucc(int code)
    {
        return code == SUCC;
    }

    /**
     * 判断是否失败
     *
     * @param code 返回码，{@link FNCode}
     */
    public static boolean isFail(int code)
    {
        return code == FAIL;
    }

    /**
     * 判断是否取消
     *
     * @param code 返回码，{@link FNCode}
     */
    public static boolean isCancel(int code)
    {
        return code == CANCEL;
    }
}
