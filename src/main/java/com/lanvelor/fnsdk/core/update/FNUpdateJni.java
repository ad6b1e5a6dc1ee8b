/*
 * Loads the native fnupdate library on first use of the class and exposes its apk patching
 * routine.
 */
package com.lanvelor.fnsdk.core.update;

public class FNUpdateJni {
	private static final String JNI_LIBRARY = "fnupdate";

	static {
		System.loadLibrary(JNI_LIBRARY);
	}
	  
	/** Native method that patches the apk file */
	public static native int patchApk(String oldApk, String patchFile, String newApk, int matchFlag);
}
