/*
 * Static facade the host game calls: init records the Activity and hands setup to the
 * ApiDispatcher singleton, invoke and isSupport route feature tags to it, and the lifecycle hooks
 * forward Activity callbacks. Nearly every entry point catches any Throwable and prints it,
 * returning null or false, so dispatcher failures do not reach the caller. currentActivity, set
 * only by init, is the shared fallback for getActivity, getContext and runOnUiThread, so init must
 * succeed before those return or use an Activity.
 */
package com.lanvelor.fnsdk.lib.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lanvelor.fnsdk.lib.impl.ApiDispatcher;

/**
 * FNSDK统一接口调用入口实体类
 *
 */
public class FNSDK
{
    /** SDK版本 */
    public static final String VERSION = "3.1.6.6";

    /**
     * Obtained once when the class loads; every call below goes through this one dispatcher
     * instance.
     */
    private static ApiDispatcher impl = ApiDispatcher.getInstance();

    /** 获取SDK版本号 */
    public static String getVersion()
    {
        return VERSION;
    }

    /** 当前的Activity（由init设置） */
    private static Activity currentActivity = null;

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of whichever thread
     * first loads FNSDK, and that thread must have a Looper.
     */
    private static Handler handler = new Handler();

    /**
     * 初始化FNSDK调用入口
     *
     * @param param <i>需要传递的参数，必须包含activity</i>
     * @param back <i>各种结果返回</i>
     * <pre>{@code param.putObj("activity", MainActivity.this);}</pre>
     */
    public static void init(FNParam param, FNBack back)
    {
        try
        {
            // getActivity(param) falls back to currentActivity, so a repeat init without an
            // activity key reuses the Activity from the earlier init instead of failing.
            Activity activity = getActivity(param);
            if (activity == null)
            {
                // Reached only when param holds no Activity and no earlier init stored one; the
                // dispatcher is not called.
                back.onBack(FNCode.FAIL, "参数缺少activity，请先设置 param.putObj(\"activity\", MainActivity.this)", param);
            }
            else
            {
                // Stored before impl.init, so getActivity() already returns this Activity while
                // impl.init runs.
                currentActivity = activity;
                impl.init(activity, param, back);
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    /** 获取默认的Activity */
    public static Activity getActivity()
    {
        return currentActivity;
    }

    /** 从param里获取Activity，取不到就返回默认的Activity */
    public static Activity getActivity(FNParam param)
    {
        if (param != null)
        {
            // Looks under "activity" first, then "context"; either value counts only if it is an
            // Activity, so an Application context under "context" is skipped in favour of the
            // fallback.
            Object obj = param.getObj("activity");
            if (obj != null && obj instanceof Activity)
            {
                return (Activity) obj;
            }

            obj = param.getObj("context");
            if (obj != null && obj instanceof Activity)
            {
                return (Activity) obj;
            }
        }
        return getActivity();
    }

    /** 获取默认的Context */
    public static Context getContext()
    {
        return currentActivity;
    }

    /** 从param里获取Context，取不到就返回默认的Activity */
    public static Context getContext(FNParam param)
    {
        if (param != null)
        {
            // Keys are checked in the opposite order to getActivity(param) and any Context is
            // accepted, so an Application object under "context" is returned here although
            // getActivity(param) would ignore it.
            Object obj = param.getObj("context");
            if (obj != null && obj instanceof Context)
            {
                return (Context) obj;
            }

            obj = param.getObj("activity");
            if (obj != null && obj instanceof Context)
            {
                return (Context) obj;
            }
        }
        return getActivity();
    }

    /**
     * 调用功能的简要方法，无参无回调
     *
     * @param tag 功能标识
     * @return 功能的返回值，出现异常时为null
     */
    public static Object invoke(String tag)
    {
        return invoke(tag, null, null);
    }

    /**
     * 调用功能的简要方法，有参无回调
     *
     * @param tag 功能标识
     * @return 功能的返回值，出现异常时为null
     */
    public static Object invoke(String tag, FNParam param)
    {
        return invoke(tag, param, null);
    }

    /**
     * 调用功能方法，有参有回调
     *
     * @param tag 功能标识
     * @return 功能的返回值，出现异常时为null
     */
    public static Object invoke(String tag, FNParam param, FNBack back)
    {
        Object obj = null;
        try
        {
            // Whatever invoke2 returns is passed through; a Throwable leaves obj null, so a null
            // result can mean either outcome.
            obj = impl.invoke2(tag, param, back);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return obj;
    }

    /**
     * 是否支持该功能
     * @param tag 功能标识
     * @return true为支持，false为不支持
     */
    public static boolean isSupport(String tag)
    {
        boolean support = false;
        try
        {
            support = impl.isSupport(tag);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }

        return support;
    }

    /**
     * 释放FNSDK调用入口
     *
     * @param param <i>需要传递的参数</i>
     * @param back <i>产生结果返回的回调</i>
     */
    public static void release(FNParam param, FNBack back)
    {
        // Unlike the other entry points, release has no try/catch, so an exception from the
        // dispatcher reaches the caller.
        impl.release(param, back);
    }

    //=================================================
    //			Activity生命周期
    //=================================================
    public static void onStart()
    {
        // Each lifecycle hook forwards to the dispatcher's matching method and prints any
        // Throwable, so a failing hook never propagates into the host Activity's callback.
        try
        {
            impl.onStart2();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public static void onResume()
    {
        try
        {
            impl.onResume2();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public static void onRestart()
    {
        try
        {
            impl.onRestart2();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public static void onPause()
    {
        try
        {
            impl.onPause2();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public static void onStop()
    {
        try
        {
            impl.onStop2();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public static void onDestroy()
    {
        try
        {
            impl.onDestroy2();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            impl.onActivityResult2(requestCode, resultCode, data);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public static void onNewIntent(Intent intent)
    {
        try
        {
            impl.onNewIntent2(intent);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    //====================================================
    //					带异常保护的线程调度
    //====================================================

    /** 在UI线程运行，接收到异常时会try-catch */
    public static void runOnUiThread(Runnable r)
    {
        // Does nothing before init stores an Activity or for a null Runnable; otherwise the task
        // runs on that Activity's UI thread, wrapped so a Throwable is printed rather than thrown.
        if (currentActivity != null && r != null)
        {
            currentActivity.runOnUiThread(new SafeUiRunnable(r));
        }
    }

    /** 通过Handler运行（无延时），接收到异常时会try-catch */
    public static void post(Runnable r)
    {
        post(r, 0);
    }

    /** 通过Handler运行（有延时），接收到异常时会try-catch */
    public static void post(Runnable r, long delayMillis)
    {
        if (r != null)
        {
            r = new SafePostRunnable(r);
            // Zero or negative delays use plain post, so post(r, -5) behaves exactly like post(r).
            if (delayMillis <= 0)
            {
                handler.post(r);
            }
            else
            {
                handler.postDelayed(r, delayMillis);
            }
        }
    }
}
