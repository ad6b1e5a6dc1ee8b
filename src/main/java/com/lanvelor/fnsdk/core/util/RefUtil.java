/*
 * Reflection wrappers that copy public fields, read and write declared fields by class name, call
 * public methods and build objects from a class name. Every call catches all exceptions and
 * returns null, or does nothing for setters, so a caller can't tell a failed lookup from a null
 * value. Failures are logged through LogUtil with the exception message, except that the invoke
 * variants stay silent when the method does not exist and newInstance prints a stack trace
 * instead.
 */
package com.lanvelor.fnsdk.core.util;

import com.lanvelor.fnsdk.core.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class RefUtil {
    /**
     * Copies every public field of src's runtime class, inherited ones included, from src onto
     * dst. Any field that can't be set on dst, such as a final one or one dst's class lacks, is
     * skipped without notice.
     */
    public static void copyFields(Object src, Object dst) {
        Class<?> cls = src.getClass();
        Field[] fields = cls.getFields();
        if (fields != null) {
            for (Field field : fields) {
                try {
                    field.set(dst, field.get(src));
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Only fields declared directly in the named class are found, not inherited ones;
     * setAccessible lets private fields be read too. Pass null as receiver for a static field, as
     * getStaticField does. A missing class or field is logged and gives null.
     */
    public static Object getField(Object receiver, String enclosingClassName, String fieldName) {
        Object obj = null;

        try {
            Field f = Class.forName(enclosingClassName).getDeclaredField(fieldName);
            f.setAccessible(true);
            obj = f.get(receiver);

        } catch (Exception e) {
            if (!(e instanceof NoSuchMethodException))
                LogUtil.i(e.getMessage());
        }

        return obj;
    }

    public static Object getStaticField(String enclosingClassName, String fieldName) {
        return getField(null, enclosingClassName, fieldName);
    }

    /**
     * getMethod finds only public methods, inherited ones included, and paraTypes must match the
     * declared parameter types exactly (int.class, not Integer.class). Returns the method's
     * result, which is null for a void method or on any failure.
     */
    public static Object invoke(Object receiver, Class<?> classType, String methodName, Class<?>[] paraTypes, Object[] paras) {
        Object obj = null;

        try {
            obj = classType.getMethod(methodName, paraTypes).invoke(receiver, paras);
        } catch (Exception e) {

            if (!(e instanceof NoSuchMethodException))
                LogUtil.i(e.getMessage());
        }

        return obj;
    }

    /**
     * Same as the Class variant, but the class is loaded by name first, so a missing class is
     * logged as ClassNotFoundException.
     */
    public static Object invoke(Object receiver, String enclosingClassName, String methodName, Class<?>[] paraTypes, Object[] paras) {
        Object obj = null;

        try {
            Class<?> cls = Class.forName(enclosingClassName);
            obj = cls.getMethod(methodName, paraTypes).invoke(receiver, paras);
        } catch (Exception ex) {
            if (!(ex instanceof NoSuchMethodException))
                LogUtil.i(ex.getMessage());
        }

        return obj;
    }

    /**
     * Looks the method up on receiver's runtime class, so a null receiver throws
     * NullPointerException, which is caught and logged, returning null.
     */
    public static Object invoke(Object receiver, String methodName, Class<?>[] paraTypes, Object[] paras) {
        Object obj = null;

        try {
            Class<?> cls = receiver.getClass();
            Method method = cls.getMethod(methodName, paraTypes);
            obj = method.invoke(receiver, paras);
        } catch (Exception e) {
            if (!(e instanceof NoSuchMethodException))
                LogUtil.i(e.getMessage());
        }

        return obj;
    }

    public static Object invokeStatic(Class<?> classType, String methodName, Class<?>[] paraTypes, Object[] paras) {
        return invoke(null,classType, methodName, paraTypes, paras);
    }

    public static Object invokeStatic(String enclosingClassName, String methodName, Class<?>[] paraTypes, Object[] paras) {
        return invoke(null,enclosingClassName, methodName, paraTypes, paras);
    }

    /**
     * Needs a public no-argument constructor.
     */
    public static Object newInstance(String classname) {
        return newInstance(classname, new Class<?>[]{}, new Object[]{});
    }

    /**
     * getConstructor sees only public constructors; on any failure the stack trace is printed and
     * null is returned.
     */
    public static Object newInstance(String classname, Class<?>[] paramsType, Object[] paras) {
        try {
            Class<?> classtype = Class.forName(classname);
            Constructor<?> ct = classtype.getConstructor(paramsType);
            Object retValue = ct.newInstance(paras);
            return retValue;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Counterpart of getField: writes value into the field declared in the named class, with a
     * null receiver for a static field. Failures are logged and ignored.
     */
    public static void setField(Object receiver, String enclosingClassName, String fieldName, Object value) {
        try {
            Field f = Class.forName(enclosingClassName).getDeclaredField(fieldName);
            f.setAccessible(true);
            f.set(receiver, value);
        } catch (Exception e) {
            if (!(e instanceof NoSuchMethodException))
                LogUtil.i(e.getMessage());
        }
    }

    public static void setStaticField(String enclosingClassName, String fieldName, Object value) {
        setField(null,enclosingClassName, fieldName, value);
    }

}
