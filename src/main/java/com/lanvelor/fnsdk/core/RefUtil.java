/*
 * Reflection helpers that look up classes by name or by Class, read and write fields, call methods
 * and build objects, catching every Exception along the way. Each lookup-and-call runs inside one
 * try block. On failure the method logs through LogUtil when LogUtil.isLog() is true and returns
 * null, or does nothing for the setters, so a null result cannot be told apart from a member that
 * really yields null. The static variants pass a null receiver to the instance ones, and invoke2
 * is the variant that stays quiet when the method does not exist.
 */
package com.lanvelor.fnsdk.core;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class RefUtil {
	
	/**
	 * Copies every public field of source's class, inherited ones included, onto target. A field target
	 * lacks or cannot take is skipped silently.
	 */
	public static void copyFields(Object source, Object target) {
		Field[] fields = source.getClass().getFields();
		if (fields == null) {
			return;
		}
		for (Field f : fields) {
			try {
				// Each field is copied in its own try, so one failing assignment, such as a final
				// field or a target of another class, does not stop the remaining fields.
				f.set(target, f.get(source));
			}
			catch (Exception e) {
			}
		}
	}
	
	public static Object getField(Object object, String className, String fieldName) {
		Object object2 = null;
		try {
			// getDeclaredField looks only at the named class itself, not at its superclasses, and
			// setAccessible lets private fields be read. A null object works for static fields,
			// while an instance field read with null throws and yields null.
			Field field = Class.forName(className).getDeclaredField(fieldName);
			field.setAccessible(true);
			object2 = field.get(object);
		}
		catch (Exception e) {
			if (LogUtil.isLog()) {
				LogUtil.i("getField " + className + "." + fieldName + " fail: " + e);
			}
		}
		return object2;
	}
	
	
	public static Object getStaticField(String className, String fieldName) {
		return getField(null, className, fieldName);
	}

	public static Object invoke(Object object, Class<?> classType, String methodName, Class<?>[] clArgs, Object[] args) {
		Object object2 = null;
		try {
			// getMethod finds only public methods, inherited ones included, and a null clArgs
			// matches a no-argument method. An exception thrown inside the target arrives wrapped
			// and is logged like a lookup failure.
			Method method = classType.getMethod(methodName, clArgs);
			object2 = method.invoke(object, args);
		}
		catch (Exception e) {
			if (LogUtil.isLog()) {
				LogUtil.i("invoke " + (classType != null ? classType.getName() : classType) + "." + methodName + "() fail: " + e);
			}
		}
		return object2;
	}
	
	public static Object invoke(Object object, String className, String methodName, Class<?>[] clArgs, Object[] args) {
		Object object2 = null;
		try {
			Method method = Class.forName(className).getMethod(methodName, clArgs);
			object2 = method.invoke(object, args);
		}
		catch (Exception e) {
			if (LogUtil.isLog()) {
				LogUtil.i("invoke " + className + "." + methodName + "() fail: " + e);
			}
		}
		return object2;
	}
	
	public static Object invoke(Object object, String methodName, Class<?>[] clArgs, Object[] args) {
		Object object2 = null;
		try {
			// The method is looked up on the runtime class of object, so a null object fails here
			// and the call returns null.
			Method method = object.getClass().getMethod(methodName, clArgs);
			object2 = method.invoke(object, args);
		}
		catch (Exception e) {
			if (LogUtil.isLog()) {
				LogUtil.i("invoke " + (object != null ? object.getClass().getName(): object) + "." + methodName + "() fail: " + e);
			}
		}
		return object2;
	}
	
	public static Object invoke2(Object object, String methodName, Class<?>[] clArgs, Object[] args) {
		Object object2 = null;
		try {
			Method method = object.getClass().getMethod(methodName, clArgs);
			object2 = method.invoke(object, args);
		}
		catch (Exception e) {
			if (LogUtil.isLog()) {
				// NoSuchMethodException is not logged, so callers can probe for optional methods,
				// as SsjjFNCfg2.add does with onGetCfgKeys. Every other failure is still logged.
				if (!(e instanceof NoSuchMethodException)) {
					LogUtil.i("invoke " + (object != null ? object.getClass().getName() : object) + "." + methodName + "() fail: " + e);
				}
			}
		}
		return object2;
	}
	
	public static Object invokeStatic(Class<?> classType, String methodName, Class<?>[] clArgs, Object[] args) {
		return invoke(null, classType, methodName, clArgs, args);
	}
	
	public static Object invokeStatic(String className, String methodName, Class<?>[] clArgs, Object[] args) {
		return invoke(null, className, methodName, clArgs, args);
	}
	
	public static Object newInstance(String className) {
		// Empty type and argument arrays select the public no-argument constructor.
		return newInstance(className, new Class<?>[0], new Object[0]);
	}
	
	@SuppressWarnings("unchecked")
	public static Object newInstance(String className, Class<?>[] clArgs, Object[] args) {
		Object object = null;
		try {
			// getConstructor sees public constructors only, and an exception from the constructor
			// body is logged and gives null.
			Constructor ctor = Class.forName(className).getConstructor(clArgs);
			object = ctor.newInstance(args);
		}
		catch (Exception e) {
			if (LogUtil.isLog()) {
				LogUtil.i("newInstance " + className + " fail: " + e);
			}
		}
		return object;
	}
	
	public static void setField(Object object, String className, String fieldName, Object object2) {
		try {
			// Same lookup rules as getField: declared fields of the named class only, private ones
			// included, and a null object only for static fields.
			Field field = Class.forName(className).getDeclaredField(fieldName);
			field.setAccessible(true);
			field.set(object, object2);
		}
		catch (Exception e) {
			if (LogUtil.isLog()) {
				LogUtil.i("setField " + className + "." + fieldName + " fail: " + e);
			}
		}
	}
	
	public static void setStaticField(String className, String fieldName, Object object) {
		setField(null, className, fieldName, object);
	}
}
