/*
 * Reads properties of the default display through the window service of the application context
 * held by Manager, so Manager.init must have run first or Manager.getApplicationContext throws.
 */
package com.renroto.tools;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class Device
{
	/*
		getScreenSizeInPixels : returns the size of the screen in pixels.
	*/
	
	public static int[] getScreenSizeInPixels()
	{
	    final int[] screen_size_in_pixels = new int[2];

	    final WindowManager window_manager = (WindowManager) com.renroto.tools.Manager.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	    final Display display = window_manager.getDefaultDisplay();
	    final DisplayMetrics display_matrics = new DisplayMetrics();

	    // getRealMetrics gives the full display size, including areas taken by system decorations,
	    // and the result is returned as {width, height}.
	    display.getRealMetrics(display_matrics);
	    screen_size_in_pixels[0] = display_matrics.widthPixels;
	    screen_size_in_pixels[1] = display_matrics.heightPixels;
	    return (screen_size_in_pixels);
	}
	
		
	public static int getScreenDensityInDpi()
	{
		final WindowManager window_manager = (WindowManager) com.renroto.tools.Manager.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		final DisplayMetrics display_metrics = new DisplayMetrics();
		window_manager.getDefaultDisplay().getMetrics(display_metrics);
		// densityDpi is the screen's dots-per-inch bucket, for example 160 on a baseline-density
		// screen.
		int density = display_metrics.densityDpi;
		Log.e("", "DENSITY : " + density);
		return (density);
	}
}
