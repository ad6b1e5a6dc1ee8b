package com.lanvelor.fnsdk.core.update.util;

import android.content.Context;
import android.os.Build;

/**
 * Guesses from the build properties whether the app runs on an emulator; reported as "sim".
 */
public class FindEmulator {
	private static FindEmulator instance = new FindEmulator();
	private boolean emulator;

	public static FindEmulator getInstance() {
		return instance;
	}

	public void init(Context context) {
		emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
				|| "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
				|| Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.contains("emulator");
	}

	public boolean isEmulator() {
		return emulator;
	}
}
