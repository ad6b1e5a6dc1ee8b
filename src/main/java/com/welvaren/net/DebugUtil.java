/*
 * Holds static switches that gate SDK logging and toasts, all of which start off.
 */
package com.welvaren.net;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 调试工具类
 */
public class DebugUtil {

	protected static boolean debugEnabled = false;
	protected static boolean toastEnabled = false;
	protected static boolean devEnabled = false;
	/**
	 * 空实现，不开启调试模式
	 */
	public static void openDebug() {
	}

	/**
	 * 关闭调试模式
	 */
	public static void closeDebug() {
		debugEnabled = false;
	}

	/**
	 * 是否开发测试状态
	 */
	public static void dev(String TAG, String msg) {
		// dev messages log at info level only in dev mode, while debug messages below log when
		// either debug or dev is on; both are prefixed with sdk:.
		if (devEnabled) {
			Log.i(TAG, "sdk: " + msg);
		}
	}

	/**
	 * SDK提示框
	 */
	public static void toast(Context context, String msg) {
		if (toastEnabled) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * SDK调试日志
	 */
	public static void debug(String TAG, String msg) {
		if (debugEnabled || devEnabled) {
			Log.d(TAG, "sdk: " + msg);
		}
	}
}
