/*
 * Connects a host Activity, Service or BroadcastReceiver to a handler class loaded through a
 * plugin class loader. Each static factory picks a class loader and a fully qualified handler
 * name, then builds the handler through a one-argument constructor that takes the host; the Class
 * and instance go into two fields. The host then forwards calls by method name through the invoke
 * methods, which look up a public method on the handler class and call it. When loading fails,
 * both fields stay null and every invoke call only logs and returns.
 */
package com.welvaren.net;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;

public class ServiceLoader {
    /**
     * The handler built by the plugin. It is null when no loader or class was found, and every
     * invoke method checks it first.
     */
    private Object handlerInstance;

    private Class  handlerClass;

    
    /**
     * Instances come only from the static factories, each of which runs exactly one init method.
     */
    private ServiceLoader() {
    }

    public static ServiceLoader createForActivity(Activity context) {
        ServiceLoader se = new ServiceLoader();
        se.initActivity(context);
        return se;
    }

    /**
     * Loads the handler name without the V2 suffix. release picks the source: 1 uses the assistant
     * package through Plugin's loader, 0 uses the base package through Welvaren's plugin loader,
     * and any other value leaves no handler.
     */
    public static ServiceLoader createForService(Service context, int release) {
        ServiceLoader se = new ServiceLoader();
        se.initServiceV1(context, release);
        return se;
    }
    
    /**
     * Same as createForService, but loads the class name with the V2 suffix.
     */
    public static ServiceLoader createForServiceV2(Service context, int release) {
        ServiceLoader se = new ServiceLoader();
        se.initService(context, release, 2);
        return se;
    }

    public static ServiceLoader createForReceiver(Context context, BroadcastReceiver receiver, int release) {
        ServiceLoader se = new ServiceLoader();
        se.initReceiver(context, receiver, release);
        return se;
    }
    
    /**
     * version 0 keeps the plain name and any positive version appends V2. For example, release 1
     * with version 2 loads com.welvaren.sdk.assistant.SdkHandleServiceV2. If Welvaren's or
     * Plugin's loader is null, the base class loader built from the application context is used
     * instead.
     */
    private void initService(Service context, int release, int version) {
        handlerClass = null;
        handlerInstance = null;
        if (release == 1) {
            ClassLoader loader = Plugin.getInstance().getClassLoader();
            if (loader == null) {
                loader = Welvaren.getInstance().loadBaseClassLoader(context.getApplicationContext());
            }
            try {
                String className = "com.welvaren.sdk.assistant.SdkHandleService";
                if (version > 0)
                    className += "V2";
                handlerClass = loader.loadClass(className);
                // getConstructor needs a public constructor whose declared parameter type is
                // exactly Service; a constructor declared with a Service subclass would not match.
                handlerInstance = handlerClass.getConstructor(Service.class).newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
                SdkErrorLog.logException(e);
            }
        } else if (release == 0) {
            ClassLoader loader = Welvaren.getInstance().getPluginClassLoader();
            if (loader == null) {
                loader = Welvaren.getInstance().loadBaseClassLoader(context.getApplicationContext());
            }
            try {
                if (loader != null){
                    String className = "com.welvaren.sdk.base.SdkHandleService";
                    if (version > 0)
                        className += "V2";
                    handlerClass = loader.loadClass(className);
                    handlerInstance = handlerClass.getConstructor(Service.class).newInstance(context);
                } else {
                    DebugUtil.debug("initService", "loader = null");
                }
            } catch (Exception e) {
                e.printStackTrace();
                SdkErrorLog.logException(e);
            }
        }else{
            handlerClass = null;
            handlerInstance = null;
            DebugUtil.debug("initService", "loader = null");
        }
    }
    
    /**
     * The source is chosen by the "_ssjj_from_" string extra of the launching intent. "assistant"
     * uses Plugin's loader and "base" uses Welvaren's plugin loader with a base-loader fallback.
     * Any other value, or no extra at all, leaves no handler.
     */
    private void initActivity(Activity context) {
        Intent intent = context.getIntent();
        if (intent == null) {
            return;
        }
        String from = intent.getStringExtra("_ssjj_from_");
        handlerClass = null;
        handlerInstance = null;
        if ("assistant".equals(from)) {
            ClassLoader loader = Plugin.getInstance().getClassLoader();
            try {
                handlerClass = loader.loadClass("com.welvaren.sdk.assistant.SdkHandleActivity");
                handlerInstance = handlerClass.getConstructor(Activity.class).newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
                SdkErrorLog.logException(e);
            }
        } else if ("base".equals(from)) {
            ClassLoader loader = Welvaren.getInstance().getPluginClassLoader();
            if (loader == null) {
                loader = Welvaren.getInstance().loadBaseClassLoader(context.getApplicationContext());
            }
            try {
                handlerClass = loader.loadClass("com.welvaren.sdk.base.SdkHandleActivity");
                handlerInstance = handlerClass.getConstructor(Activity.class).newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
                SdkErrorLog.logException(e);
            }
        } else {
            DebugUtil.debug("initActivity", "loader = null");
        }
    }

    /**
     * The handler's constructor receives the receiver itself, not the Context. The context is used
     * only to build the fallback base loader when release is 0.
     */
    private void initReceiver(Context context, BroadcastReceiver receiver, int release) {
        handlerClass = null;
        handlerInstance = null;
        if (release == 1) {
            DexClassLoader loader = null;
            loader = Plugin.getInstance().getClassLoader();
            try {
                if (loader != null){
                    try {
                        handlerClass = loader.loadClass("com.welvaren.sdk.assistant.SdkHandleReceiver");
                        handlerInstance = handlerClass.getConstructor(BroadcastReceiver.class).newInstance(receiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                        SdkErrorLog.logException(e);
                    }
                } else {
                    DebugUtil.debug("initReceiver", "loader = " + loader);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SdkErrorLog.logException(e);
            }
        } else if (release == 0) {
            ClassLoader loader = Welvaren.getInstance().getPluginClassLoader();
            if (loader == null) loader = Welvaren.getInstance().loadBaseClassLoader(context);
            try {
                if (loader != null){
                    try {
                        handlerClass = loader.loadClass("com.welvaren.sdk.base.SdkHandleReceiver");
                        handlerInstance = handlerClass.getConstructor(BroadcastReceiver.class).newInstance(receiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                        SdkErrorLog.logException(e);
                    }
                } else {
                    DebugUtil.debug("initReceiver", "loader = " + loader);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SdkErrorLog.logException(e);
            }
        }else{
            handlerClass = null;
            handlerInstance = null;
            DebugUtil.debug("initReceiver", "loader = null");
        }
    }
    
    /**
     * Service variant without the V2 suffix, since version 0 fails the version > 0 test.
     */
    private void initServiceV1(Service context, int release) {
        initService(context, release, 0);
    }
    

    /**
     * Looks up a public no-argument method by name on every call, including inherited ones. A
     * missing method, or an exception thrown by the method, is caught and logged, so the caller
     * never sees it.
     */
    public void invokeMethod(String method) {
        try {
            if (handlerClass != null && handlerInstance != null) {
                Method m = handlerClass.getMethod(method);
                m.invoke(handlerInstance);
            } else {
                DebugUtil.debug("exec", "mObject = null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkErrorLog.logException(e);
        }
    }
    
    /**
     * paramClasses must match the declared parameter types exactly. For a method declared
     * foo(Intent, int), pass new Class[]{Intent.class, int.class} with params intent and 5.
     * Primitive parameters need int.class rather than Integer.class, while the matching argument
     * may be a boxed value.
     */
    public void invokeMethodWithArgs(String method, Class[] paramClasses, Object... params) {
        try {
            if (handlerClass != null && handlerInstance != null) {
                Method m = handlerClass.getMethod(method, paramClasses);
                m.invoke(handlerInstance, params);
            } else {
                DebugUtil.debug("exec", "mObject = null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkErrorLog.logException(e);
        }
    }
    
    /**
     * Returns the handler method's return value, boxed for primitives and null for void. It also
     * returns null when there is no handler or the call fails, so a null result does not tell
     * these cases apart.
     */
    public Object invokeMethodForResult(String method, Class[] paramClasses, Object... params) {
        Object res = null;
        try {
            if (handlerClass != null && handlerInstance != null) {
                Method m = handlerClass.getMethod(method, paramClasses);
                res = m.invoke(handlerInstance, params);
            } else {
                DebugUtil.debug("exec", "mObject = null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkErrorLog.logException(e);
        }
        return res;
    }
}
