/*
 * Debug log switch that prints only while enabled; openDebug forces output on, while closeDebug
 * falls back to LogUtil.isLog() rather than turning output off.
 */
package com.lanvelor.fnsdk.core;

import android.util.Log;

/**
 * 自定义日志输出
 */
public class SsjjFNDebugUtils {
	
	private static boolean debugEnabled = LogUtil.isLog();

	public static void openDebug() {
		debugEnabled = true;
	}
	
	public static void closeDebug() {
		debugEnabled = LogUtil.isLog();
	}
	
	public static void debug(String tag, String msg) {
		if (debugEnabled) {
			// Every line gets the prefix, so "a\nb" prints as "fnsdk: a" and "fnsdk: b", and a
			// null msg prints as null.
			msg = ("" + msg).replace("\n", "\nfnsdk: ");
			Log.d(tag, "fnsdk: " + msg);
		}
	}
}
