/*
 * Keeps one looping background track and any number of sound effects keyed by asset file name,
 * each played by its own MusicHandler. Starting a background track or an effect first stops and
 * releases whatever holds the same slot or name, so one file never plays twice at once.
 */
package com.renroto.tools;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SoundInterface
{
	private static MusicHandler backgroundMusic = null;
	private static final Map<String, MusicHandler> soundEffects = new HashMap<String, MusicHandler>();

	public static void playBackgroundMusic(String filename, float fadein)
	{
		Log.e("", "SOUND playBackgroundMusic " + filename);
		// The music playing so far stops, so two tracks never overlap.
		stopBackgroundMusic(0);
		MusicHandler bg = new MusicHandler(Manager.getApplicationContext());
		bg.loadFromAsset(filename, true);
		// Fade lengths arrive as floats and are cast to whole milliseconds, so 1500.7 becomes
		// 1500.
		bg.play((int)fadein);
		backgroundMusic = bg;
	}
	
	public static void stopBackgroundMusic(float fadeout)
	{
		Log.e("", "SOUND stopBackgroundMusic");
		if (backgroundMusic != null)
		{
			backgroundMusic.stopAndRelease((int)fadeout);
			backgroundMusic = null;
		}
	}
	
	public static void playSoundEffect(String filename)
	{
		Log.e("", "SOUND playSoundEffect " + filename);
		playSoundEffect(filename, false);
	}

	public static void playSoundEffect(String filename, boolean loop)
	{
		Log.e("", "SOUND playSoundEffect " + filename + " / " + loop);
		stopSoundEffect(filename);
		MusicHandler effect = new MusicHandler(Manager.getApplicationContext());
		effect.loadFromAsset(filename, loop);
		effect.play(0);
		// A finished non-looping effect stays in the map until the same name is played or stopped
		// again.
		soundEffects.put(filename, effect);
	}
	
	public static void stopSoundEffect(String filename)
	{
		Log.e("", "SOUND stopSoundEffect " + filename);
		MusicHandler effect = soundEffects.remove(filename);
		if (effect != null)
		{
			effect.stopAndRelease(0);
		}
	}
}
