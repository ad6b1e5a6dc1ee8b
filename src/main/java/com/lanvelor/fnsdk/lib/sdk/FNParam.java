/*
 * Parameter and result carrier that reuses FNEntity's key-value storage. The string constructor
 * tries to parse the text as a JSON object and hand it to fromJson; text that does not parse is
 * kept whole under KEY_RESULT, which the getResult and putResult pairs read and write.
 */
package com.lanvelor.fnsdk.lib.sdk;

import com.lanvelor.fnsdk.lib.core.FNEntity;

import org.json.JSONObject;

/**
 * 用来传递参数的实体类。<br>
 * <i>{@link #FNParam(String)}会优先把字符串转换成json，转换失败时把字符串作为结果保存</i>
 *
 * @see FNSDK
 */
public class FNParam extends FNEntity
{
    public static final String KEY_RESULT = "_result_";

    public FNParam()
    {
        super();
    }

    public FNParam(FNParam fn)
    {
        if (fn != null)
        {
            this.copyFrom(fn);
        }
    }

    public FNParam(String info)
    {
        if (info != null && info.length() > 0)
        {
            try
            {
                JSONObject json = new JSONObject(info);
                fromJson(json);
            }
            catch (Exception e)
            {
                // Example: "ok" (or a JSON array such as "[1]") fails JSONObject parsing, so
                // getResult() later returns it unchanged; null or empty text leaves the entity
                // empty.
                putResult(info);
            }
        }
    }

    public <T> T getResult(T defaultValue)
    {
        return get(KEY_RESULT, defaultValue);
    }

    public String getResult()
    {
        return get(KEY_RESULT);
    }

    public Object getResultObj()
    {
        return getObj(KEY_RESULT);
    }

    public void putResult(String result)
    {
        put(KEY_RESULT, result);
    }

    public void putResultObj(Object result)
    {
        putObj(KEY_RESULT, result);
    }
}
