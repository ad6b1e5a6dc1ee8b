package com.renroto.tools;

import android.util.Log;

public class SoundInterface
{
	/**
	 * fadein is truncated to whole milliseconds, e.g. 1500.7 becomes 1500.
	 */
	public static void playBackgroundMusic(String filename, float fadein)
	{
		Log.e("", "SOUND playBackgroundMusic " + filename);
		MusicHandler bg = new MusicHandler(Manager.getApplicationContext());
		bg.loadFromAsset(filename, true);
		bg.play((int)fadein);
	}
	
	public static void stopBackgroundMusic(float fadeout)
	{
		Log.e("", "SOUND stopBackgroundMusic");
	}
	
	public static void playSoundEffect(String filename)
	{
		Log.e("", "SOUND playSoundEffect " + filename);
	}

	public static void playSoundEffect(String filename, boolean loop)
	{
		Log.e("", "SOUND playSoundEffect " + filename + " / " + loop);
	}
	
	public static void stopSoundEffect(String filename)
	{
		Log.e("", "SOUND stopSoundEffect " + filename);
	}
}
