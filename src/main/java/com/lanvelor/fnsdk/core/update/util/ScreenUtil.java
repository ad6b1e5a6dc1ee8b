package com.lanvelor.fnsdk.core.update.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and unit conversion for the views built in code. Before init, or after init(null),
 * the system display metrics are used.
 */
public class ScreenUtil {
	private static DisplayMetrics metrics;

	public static void init(Context context) {
		if (context != null) {
			metrics = context.getResources().getDisplayMetrics();
		}
	}

	private static DisplayMetrics getMetrics() {
		return metrics != null ? metrics : Resources.getSystem().getDisplayMetrics();
	}

	public static int dpiToPx(float dp) {
		return (int) (dp * getMetrics().density + 0.5f);
	}

	public static int spToPx(float sp) {
		return (int) (sp * getMetrics().scaledDensity + 0.5f);
	}

	public static boolean isLandscape() {
		return getScreenWidth() > getScreenHeight();
	}

	public static int getScreenWidth() {
		return getMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return getMetrics().heightPixels;
	}
}
