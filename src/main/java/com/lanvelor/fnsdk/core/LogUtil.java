/*
 * Thin wrapper over android.util.Log that uses an empty tag and strips newlines. i() prints only
 * when a file, whose path SsjjFNUtility.dd builds under external storage, existed when the class
 * loaded; e() and log() print unconditionally.
 */
package com.lanvelor.fnsdk.core;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class LogUtil {
	static private boolean enabled = (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + SsjjFNUtility.dd(""))).exists();

	/**
	 * output message
	 * 
	 * @param str
	 *            string
	 */
	public static void i(String str) {
		if (enabled) {
			str = str + "";
			str = str.replace("\n", "");
			Log.i("", str);
		}		
	}
	
	public static void e(String str) {
		str = str + "";
		str = str.replace("\n", "");
		Log.e("", str);
	}

	public static void log(String str) {
		str = str + "";
		str = str.replace("\n", "");
		Log.i("", str);
	}

	public static boolean isLog() {
		return enabled;
	}
}
