/*
 * Stores string key-value pairs in the app's default SharedPreferences. init must run first, which
 * Manager.init does; until then every method hits the null preferences field.
 */
package com.renroto.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class Preferences
{
	private static SharedPreferences preferences = null;
	public static void init(Context applicationContext)
	{
        preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
	}
	
	public static void saveInPreferences(String iKey, String iValue, boolean iOverwrite)
	{
	    Log.e("","JAVA saveInPreferences");
	    // Writes only when the key is absent or iOverwrite is true, so saving an existing key with
	    // iOverwrite false keeps the old value. commit writes synchronously, and its result is not
	    // checked.
	    if (!isInPreferences(iKey) || iOverwrite)
	    {
	        SharedPreferences.Editor sp_editor = preferences.edit();
	        sp_editor.putString(iKey, iValue);
	        sp_editor.commit();
	    }
	}

	public static String getFromPreferences(String iKey, String iDefaultValue)
	{
	    Log.e("","JAVA getFromPreferences" + ": " + iKey + ", " + iDefaultValue);
	    // Returns iDefaultValue when the key is absent.
	    return (preferences.getString(iKey, iDefaultValue));
	}

	public static boolean isInPreferences(String iKey)
	{
	    Log.e("","JAVA isInPreferences");
	    return (preferences.contains(iKey));
	}

	public static void removeFromPreferences(String iKey)
	{
	    Log.e("","JAVA removeFromPreferences");
	    android.content.SharedPreferences.Editor sp_editor = preferences.edit();
	    sp_editor.remove(iKey);
	    sp_editor.commit();
	}
}
