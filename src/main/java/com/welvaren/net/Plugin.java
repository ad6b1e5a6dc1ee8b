/*
 * Acts as a singleton bridge that forwards calls, lifecycle events and Activity results to a
 * plugin object and a handler object by reflection. Each call looks up a public method by name and
 * parameter types on every use. A call is skipped silently when its class or object is null, and
 * any exception is logged and swallowed, so the method falls back to null or false. Plugin calls
 * use pluginClass and pluginObject, while the doOn methods use handlerClass and handlerObject.
 */
package com.welvaren.net;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;

import dalvik.system.DexClassLoader;

/**
 * SDK 插件类，提供插件调用接口。
 */
public class Plugin {

	/** 活动主容器. */
	private Context showContext = null;

	/** 当前服务器， 游戏登录时调用 {@link Plugin#setServerId} 函数。 */
	private String serverId = null;

	/** 类加载器. */
	private DexClassLoader classLoader = null;

	/**
	 * Target of invokePlugin, show, notify, server-id and lifecycle calls; both this object and
	 * its class must be set for any of those calls to run.
	 */
	private Object pluginObject;
	private Class pluginClass;
	/**
	 * Target of the doOn Activity hooks, checked separately from the plugin pair.
	 */
	private Object handlerObject;
	private Class handlerClass;

	private static Plugin instance;

	private Plugin() {

	}

	/**
	 * synchronized so that threads racing on first use share one instance.
	 */
	public static synchronized Plugin getInstance() {
		if (instance == null) {
			instance = new Plugin();
		}
		return instance;
	}

	protected DexClassLoader getClassLoader() {
		return classLoader;
	}

	/**
	 * 调用插件接口
	 * 
	 * @param context
	 *            当前Activity的Context
	 * @param actionId
	 *            插件调用id，不传给插件。
	 * @param tag
	 *            传给插件的字符串参数。
	 * @param data
	 *            插件调用需要的额外数据。
	 * @return 插件返回的结果，调用失败时返回null。
	 */
	protected Object invokePlugin(Context context, int actionId, String tag,
			final Object data) {
		Object result = null;
		try {
			// actionId is not passed on; the plugin method receives only context, tag and data.
			if (pluginClass != null && pluginObject != null) {
				Method method = pluginClass.getMethod("invokePlugin",
						new Class[] { Context.class, String.class,
								Object.class });
				result = method.invoke(pluginObject, context, tag, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SdkErrorLog.logException(e);
		}
		return result;
	}

	/**
	 * 显示个人中心主界面
	 * 
	 * @param context
	 *            当前Activity的Context
	 */
	protected void show2(Context context) {
		// The context is kept even when the plugin is missing or the call throws, so
		// getShowContext reflects the last request.
		showContext = context;
		try {
			if (pluginClass != null && pluginObject != null) {
				Method method = pluginClass.getMethod("show",
						new Class[] { Context.class });
				method.invoke(pluginObject, context);
				TimeLogger.addPoint(Welvaren.logTag, "assistant called show");
			} else {
				Log.i("sdk", "show(), plugin load error!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			SdkErrorLog.logException(e);
			TimeLogger.addPoint(Welvaren.logTag, "assistant call show Exception" + e.getMessage());
		}
	}

	/**
	 * 当收发消息时，被消息的观察者调用
	 * @param value
	 */
	protected void notifyChanged(Object value) {
		try {
			if (pluginClass != null && pluginObject != null) {
				Method method = pluginClass.getMethod("onNotifyChanged",
						Object.class);
				method.invoke(pluginObject, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SdkErrorLog.logException(e);
		}
	}

	/**
	 * 设置服务器Id。本接口游戏在游戏选服过程的时候调用。 <br>
	 * 插件未加载时先保存，不传给插件。
	 * 
	 * @param serverId
	 *            当前服务器ID。
	 */
	protected void setServerId(String serverId) {
		// Without a loaded plugin the id is only cached in the field; with one, it goes straight
		// to the plugin and the field is left unchanged.
		if (pluginClass != null && pluginObject != null) {
			try {
				Method method = pluginClass.getMethod("setServerId",
						new Class[] { String.class });
				method.invoke(pluginObject, serverId);
			} catch (Exception e) {
				e.printStackTrace();
				SdkErrorLog.logException(e);
			}
		} else {
			this.serverId = serverId;
		}
	}

	/**
	 * 通知插件 onStart
	 */
	protected void start() {

		try {
			if (pluginClass != null && pluginObject != null) {
				Method method = pluginClass.getMethod("onStart",
						new Class[] {});
				method.invoke(pluginObject);

			}

		} catch (Exception e) {
			e.printStackTrace();
			SdkErrorLog.logException(e);
		}
	}

	/**
	 * SDK 资源销毁，清除单例。
	 * 
	 * @param c
	 *            Context对象
	 */
	protected void release(Context c) {
		// Only the static reference is cleared; the next getInstance builds a new Plugin whose
		// fields start null.
		instance = null;
	}

	/**
	 * 恢复SDK逻辑及动画。 请在游戏 {@link Activity#onResume()} 函数中调用本函数。
	 */
	protected void resume() {
		try {
			if (pluginClass != null && pluginObject != null) {
				Method method = pluginClass.getMethod("onResume",
						new Class[] {});
				method.invoke(pluginObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SdkErrorLog.logException(e);
		}
	}

	protected void logout(Context c) {
		try {
			if (pluginClass != null && pluginObject != null) {
				Method method = pluginClass.getMethod("logout",
						new Class[] { Context.class });
				method.invoke(pluginObject, c);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SdkErrorLog.logException(e);
		}
	}

	/**
	 * 暂停SDK逻辑及动画。 请在游戏 {@link Activity#onPause()} 函数。 中调用本函数。
	 */
	protected void pause() {
		try {
			if (pluginClass != null && pluginObject != null) {
				Method method = pluginClass.getMethod("onPause",
						new Class[] {});
				method.invoke(pluginObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SdkErrorLog.logException(e);
		}
	}

	/**
	 * 执行 {@link Activity#onActivityResult(int, int, Intent)} 函数。
	 * 
	 * @param requestCode
	 *            请求CODE
	 * @param resultCode
	 *            结果CODE
	 * @param data
	 *            {@link Intent} 数据
	 * @return 如果 SDK 消耗此事件返回 true,否则返回 false.
	 * @see Activity#onActivityResult(int, int, Intent)
	 */
	public boolean doOnActivityResult(int requestCode, int resultCode,
			Intent data) {
		try {
			if (handlerObject != null && handlerClass != null) {
				Method method = handlerClass.getMethod("doOnActivityResult",
						new Class[] { int.class, int.class, Intent.class });
				// The result is unboxed from Boolean, so a null return throws, is caught below and
				// yields false, the same as a missing handler.
				return (Boolean) method.invoke(handlerObject, requestCode,
						resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SdkErrorLog.logException(e);
		}

		return false;
	}

	/**
	 * 执行 {@link Activity#onCreate(Bundle)} 函数。
	 * 
	 * @param activity
	 *            承载插件的Activity
	 * @param intent
	 *            {@link Intent} 数据
	 * @param savedInstanceState
	 *            {@link Bundle} 数据
	 * @return 如果 SDK 消耗此事件返回 true,否则返回 false.
	 * @see Activity#onCreate(Bundle)
	 */
	public boolean doOnCreate(Context activity, Intent intent,
			Bundle savedInstanceState) {
		try {
			if (handlerObject != null && handlerClass != null) {
				// Same pattern as doOnActivityResult: true only when the handler method returns
				// true.
				Method method = handlerClass.getMethod("doOnCreate",
						new Class[] { Context.class, Intent.class,
								Bundle.class });
				return (Boolean) method.invoke(handlerObject, activity, intent,
						savedInstanceState);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SdkErrorLog.logException(e);
		}

		return false;
	}

	/**
	 * 执行 {@link Activity#onNewIntent(Intent)} 函数。
	 * 
	 * @param intent
	 *            {@link Intent} 数据
	 * @return 如果 SDK 消耗此事件返回 true,否则返回 false.
	 * @see Activity#onNewIntent(Intent)
	 */
	public boolean doOnNewIntent(Intent intent) {
		try {
			if (handlerObject != null && handlerClass != null) {
				Method method = handlerClass.getMethod("doOnNewIntent",
						new Class[] { Intent.class });
				return (Boolean) method.invoke(handlerObject, intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SdkErrorLog.logException(e);
		}

		return false;
	}

	/**
	 * 停止SDK逻辑及动画。 请在游戏 {@link Activity#onStop()} 函数中调用本函数。
	 */
	protected void stop() {
		try {
			if (pluginClass != null && pluginObject != null) {
				Method method = pluginClass
						.getMethod("onStop", new Class[] {});
				method.invoke(pluginObject);
			}

		} catch (Exception e) {
			e.printStackTrace();
			SdkErrorLog.logException(e);
		}
	}

	/**
	 * 销毁SDK逻辑及动画。 请在游戏 {@link Activity#onDestroy}函数中调用本函数。
	 */
	protected void destroy() {
		try {
			if (pluginClass != null && pluginObject != null) {
				Method method = pluginClass.getMethod("onDestroy",
						new Class[] {});
				method.invoke(pluginObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SdkErrorLog.logException(e);
		}
	}

	/**
	 * Returns the context last passed to show2, or null if show2 has not run on this instance.
	 */
	public Context getShowContext() {
		return showContext;
	}
}
