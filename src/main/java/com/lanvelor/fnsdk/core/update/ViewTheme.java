package com.lanvelor.fnsdk.core.update;

/**
 * Colours (ARGB) and the main text size (dp) of the update views.
 */
public class ViewTheme {
	public static final int colorPrimary = 0xff2b7be0;
	public static final int colorPrimaryShallow = 0xff5b9cec;
	public static final int colorTextMain = 0xff333333;
	public static final int colorTextHint = 0xff999999;
	public static final int colorBackground = 0xffffffff;
	public static final int sizeTextMain = 14;
}
