/*
 * Holds the application context for the other tool classes and hands the class loader and asset
 * manager to native code once, at start-up. init must be called before any getter: it stores the
 * context, initializes Preferences, fetches the AssetManager and only then sets the initialized
 * flag, so getApplicationContext throws until every step has finished.
 */
package com.renroto.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

public class Manager
{
	private static boolean initialized = false;
	private static Context application_context = null;
	private static AssetManager asset_manager = null;
    
	public static void init(Context applicationContext)
	{
		// Later calls only log and leave the first context in place.
		if (initialized == false)
		{
			if(applicationContext != null)
			{
				application_context = applicationContext;
				sendAppClassLoaderToC(application_context.getClassLoader());
			}
			else
			{
				Log.e("RENROTO TOOLS MANAGER", "applicationContext is null");
				throw new NullPointerException("applicationContext is null");
			}
			Preferences.init(application_context);
			if(asset_manager == null)
			{
				asset_manager = application_context.getAssets();
				Manager.sendAssetManagerToC(asset_manager);
				initialized = true;
			}
			else
			{
				Log.e("RENROTO TOOLS MANAGER", "");
				throw new NullPointerException("message");
			}
		}
		else
		{
			Log.e("RENROTO TOOLS MANAGER", "preferences module is already initialized");
		}
	}

	public static Context getApplicationContext()
	{
	    if(initialized == false)
        {
            throw new RuntimeException("Manager is not initialized");
        }
		return (application_context);
	}
	public static native void sendAppClassLoaderToC(ClassLoader loader);
	public static native void sendAssetManagerToC(AssetManager assetManager);
}
