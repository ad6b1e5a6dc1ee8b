/*
 * Registers ApiClass subclasses by reflection and calls their methods by name, ignoring case. add
 * creates one instance per class and stores its non-static, non-final, non-private declared
 * methods in a per-class map. invoke walks those maps in registration order and calls every match
 * on the stored instance. supportedNames is a separate set that only isSupport reads and only
 * removeSupport edits, so removing support does not stop invoke from dispatching.
 */
package com.lanvelor.fnsdk.lib.core;

import com.lanvelor.fnsdk.core.LogUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 不是线程安全的，禁止多线程操作。
 *
 * 扩展使用。注册一个类到FNSDK中，FNSDK回调这些类的接口
 *
 */
public final class ApiClassManager {

    private final Set<String> supportedNames = new HashSet<String>();
    private final List<Map<String, ApiMethod>> methodMaps = new ArrayList<Map<String, ApiMethod>>();

    // api不区分大小写，但为性能就必须转为小写统一，前后保持一致
    private String normalizeName(String name) {
        // Locale.ROOT keeps the lowering independent of the device locale, so "Login" and "LOGIN"
        // share the key "login".
        return name == null ? null : name.toLowerCase(Locale.ROOT);
    }

    public ApiClassManager() {
    }

    /**
     * 注册需要回调的类。
     *
     * @param clz 需要回调的类
     */
    public final void add(Class<? extends ApiClass> clz) {
        // The map is appended before any method is read, so the order of add calls decides the
        // order of calls in invoke.
        Map<String, ApiMethod> methodMap = new LinkedHashMap<String, ApiMethod>();
        methodMaps.add(methodMap);

        final Method[] methods = clz.getDeclaredMethods();
        if (methods == null) {
            return;
        }

        Object clzType = null;
        try {
            // This needs an accessible no-arg constructor; on failure the error is printed and the
            // methods are still stored with a null target.
            clzType = clz.newInstance();
        } catch (Exception e) {
            // IllegalAccessException
            // InstantiationException
            e.printStackTrace();
        }

        for (Method method : methods) {
            int modify = method.getModifiers();
            if (Modifier.isStatic(modify)
                    || Modifier.isFinal(modify)
                    || Modifier.isPrivate(modify)) {
                continue;
            }

            ApiMethod apiMethodInfo = new ApiMethod(clzType, method);

            // Overloads share one key, so for each class only the last one returned by
            // getDeclaredMethods is kept.
            methodMap.put(normalizeName(apiMethodInfo.methodName), apiMethodInfo);
            supportedNames.add(normalizeName(apiMethodInfo.methodName));
        }
    }

    /**
     * 注册需要回调的类。
     *
     * @param clzName 需要回调类的全名（包含包名）
     */
    public final void add(String clzName) {
        try {
            // Any failure, including an unknown class name, is logged and nothing is registered.
            add((Class<? extends ApiClass>) Class.forName(clzName));
        } catch (Exception e) {
            LogUtil.e("add apiClass fail, not found class " + clzName);
        }
    }

    /**
     * 调用已注册类中的同名方法，返回最后一个非null的结果。
     */
    public final Object invoke(String name, Object... objects) {
        if (name == null || name.isEmpty()) {
            return null;
        }

        // Keeps the last non-null result: if two classes define ping and return "a" then null, the
        // result is "a".
        Object object = null;
        name = normalizeName(name);
        for (Map<String, ApiMethod> methodMap : methodMaps) {
            ApiMethod method = methodMap.get(name);
            if (method != null) {
                try {
                    // Every match gets the same arguments; if one throws, the exception is printed
                    // and the others still run.
                    Object result = method.method.invoke(method.target, objects);
                    if (result != null) {
                        object = result;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return object;
    }

    /**
     * 是否支持某方法的调用
     */
    public final boolean isSupport(String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        name = normalizeName(name);
        return supportedNames.contains(name);
    }

    /**
     * 去除某方法的调用支持
     */
    public final void removeSupport(String name) {
        name = normalizeName(name);
        supportedNames.remove(name);
    }

    public void reset() {
        methodMaps.clear();
        supportedNames.clear();
    }

    private final class ApiMethod {
        private Object target;
        private Method method;
        private String methodName;

        private ApiMethod(Object target, Method method) {
            this.target = target;
            this.method = method;
            methodName = this.method == null ? "" : this.method.getName();
        }
    }
}
