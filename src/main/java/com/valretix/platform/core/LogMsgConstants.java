package com.valretix.platform.core;

import java.util.Locale;

/**
 * 常用 Log 信息描述.
 */
public final class LogMsgConstants
{

    // ---------------- base ----------------

    /**
     * Suggested to use getter method.
     *
     * @see #getParameterEmptyLogger(String) 常用动态码.
     */
    public static final String PARAMETER_EMPTY = "Parameter '%s' can not be null or empty.";

    /**
     * 常用动态码, 参数为空
     *
     * @param paramName 参数名称
     * @return 动态码
     */
    public static String getParameterEmptyLogger(String paramName)
    {
        // %s ignores the locale, so the output is the same in every locale; a null paramName
        // prints as the text "null".
        return String.format(Locale.getDefault(), PARAMETER_EMPTY, paramName);
    }

    /**
     * Suggested to use getter method.
     *
     * @see #getParameterInvalidLogger(String) 常用动态码.
     */
    public static final String PARAMETER_INVALID = "Parameter '%s' is invalid.";

    /**
     * 常用动态码, 参数为无效.
     *
     * @param paramName 参数名称
     * @return 动态码
     */
    public static String getParameterInvalidLogger(String paramName)
    {
        // Same formatting rule as getParameterEmptyLogger: a null name shows up as "null".
        return String.format(Locale.getDefault(), PARAMETER_INVALID, paramName);
    }

    /**
     * 第三方平台核心类未找到.
     */
    public static final String THIRD_PARTY_CORE_CLASS_NO_FOUND = "The third-party platform core class was not found.";


}
