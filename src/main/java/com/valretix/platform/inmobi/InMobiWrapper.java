/*
 * Starts the InMobi SDK by reflection, using the class names in PlatformConfigs.InMobi. A single
 * eagerly created instance serves all callers. initInMobiSDK first calls the static init with the
 * activity as its Context and the account id. It then sets the log level by finding the LogLevel
 * constant named DEBUG. Reflection failures are printed and swallowed, so the caller gets no error
 * signal.
 */
package com.valretix.platform.inmobi;

import android.app.Activity;
import android.content.Context;

import com.valretix.platform.core.PlatformConfigs.InMobi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/*
 * inmobi初始化类
 */

public final class InMobiWrapper
{

    // ---------------- Static. ----------------

    /**
     * 实例
     */
    private static InMobiWrapper mInstance = new InMobiWrapper();

    /**
     * 获取实例
     */
    public static InMobiWrapper get()
    {
        // The instance is created when the class loads, so this never returns null.
        return mInstance;
    }

    // ---------------- Constructor.  ----------------
    /**
     * 构造函数
     */
    private InMobiWrapper()
    {

    }

    public void initInMobiSDK(Activity activity, String accountId){
        try
        {
            Class<?> inmobiSdkClass = Class.forName(InMobi.CLASS_NAME_INMOBISDK);
            Method init = inmobiSdkClass.getMethod("init", Context.class, String.class);
            // The receiver is null because init is static.
            init.invoke(null, activity, accountId);

            // Unchecked cast so the enum constants can be read without the InMobi types at compile
            // time.
            Class<? extends Enum> logLevel = (Class<? extends Enum>) Class.forName(
                    InMobi.CLASS_NAME_INMOBISDK_LOGLEVEL);
            Method setLogLevel = inmobiSdkClass.getMethod("setLogLevel", logLevel);
            Enum[] enum_LogLevel = logLevel.getEnumConstants();
            if (enum_LogLevel != null)
            {
                for (Enum e : enum_LogLevel)
                {
                    // Matches the constant by name; if none is named DEBUG, the log level is left
                    // unchanged.
                    if (e.name().equals("DEBUG"))
                    {
                        setLogLevel.invoke(null, e);
                    }
                }
            }
        }
        catch (ClassNotFoundException e)
        {
            // If init or any earlier step throws, the log-level step is skipped and the error is
            // only printed.
            e.printStackTrace();
        } catch (NoSuchMethodException e){
            e.printStackTrace();
        } catch (IllegalAccessException e){
            e.printStackTrace();
        } catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
    }
}
