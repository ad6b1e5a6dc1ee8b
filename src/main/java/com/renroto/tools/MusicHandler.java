/*
 * Wraps one MediaPlayer, loading it from assets, files or resources and giving play, pause and
 * stop volume fades. Each load call replaces mediaPlayer, so a load must come before play, pause
 * or stop. A fade keeps an integer level from 0 to 100 in iVolume and steps it once per tick on a
 * daemon Timer thread, mapping each level to a player volume through updateVolume. The timer
 * cancels itself when the level reaches its end point.
 */
package com.renroto.tools;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MusicHandler
{
	private static final int INT_VOLUME_MAX = 100;
	private static final int INT_VOLUME_MIN = 0;
	private static final float FLOAT_VOLUME_MAX = 1;
	private static final float FLOAT_VOLUME_MIN = 0;

	private Context context   = null;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Current fade level on the 0 to 100 scale, read and written both by the calling thread and by
	 * the fade timer threads.
	 */
	private int iVolume     = 0;

	public MusicHandler(Context context)
	{
	    this.context = context;
	}

    public void loadFromAsset(String asset_file_name, boolean looping)
    {
        AssetFileDescriptor afd;
        try
        {
            afd = com.renroto.tools.Manager.getApplicationContext().getAssets().openFd(asset_file_name);
            mediaPlayer = new MediaPlayer();
            try
            {
                // An asset opened with openFd is a byte range inside the package file, so the
                // start offset and length select just that asset's data.
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mediaPlayer.prepare();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            mediaPlayer.setLooping(looping);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

	public void load(String path, boolean looping)
	{
	    // MediaPlayer.create prepares the player itself, so no prepare call follows; path is
	    // turned into a file Uri and resolved with this.context.
	    mediaPlayer = MediaPlayer.create(this.context, Uri.fromFile(new File(path)));
	    mediaPlayer.setLooping(looping);
	}

	public void load(int address, boolean looping)
	{
	    mediaPlayer = MediaPlayer.create(this.context, address);
	    mediaPlayer.setLooping(looping);
	}

	public void play(int fadeDuration)
	{
	    // Set current volume, depending on fade or not
	    if (fadeDuration > 0)	iVolume = INT_VOLUME_MIN;
	    else					iVolume = INT_VOLUME_MAX;

	    // Applies the starting level at once, so a faded start begins silent rather than at the
	    // player's previous volume.
	    updateVolume(0);

	    // Play music
	    if ( !mediaPlayer.isPlaying() )
	    {
			mediaPlayer.start();
	    }

	    // Start increasing volume in increments
	    if (fadeDuration > 0)
	    {
	        final Timer timer = new Timer(true);
	        TimerTask timerTask = new TimerTask()
	        {
	            @Override
	            public void run()
	            {
	                updateVolume(1);
	                if (iVolume == INT_VOLUME_MAX)
	                {
	                    timer.cancel();
	                    timer.purge();
	                }
	            }
	        };

	        // calculate delay, cannot be zero, set to 1 if zero
	        int iDelay = fadeDuration/INT_VOLUME_MAX;

	        // For a 2000 ms fade the period is 20 ms, so the 100 steps take about 2 s. For 50 ms
	        // the division gives 0, which becomes 1 ms, so the fade lasts about 100 ms instead of
	        // 50.
	        if (iDelay == 0)
	            iDelay = 1;

	        timer.schedule(timerTask, iDelay, iDelay);
	    }
	}

	public void pause(int fadeDuration)
	{
	    // Set current volume, depending on fade or not
	    if (fadeDuration > 0) iVolume = INT_VOLUME_MAX;
	    else iVolume = INT_VOLUME_MIN;

	    updateVolume(0);

	    // Without a fade the player pauses at once and iVolume stays at 0. With a fade the pause
	    // only happens in the timer task once the level reaches 0.
	    if (fadeDuration <= 0 && mediaPlayer.isPlaying())
	        mediaPlayer.pause();

	    // Start decreasing volume in increments
	    if (fadeDuration > 0)
	    {
	        final Timer timer = new Timer(true);
	        TimerTask timerTask = new TimerTask() {
	            @Override
	            public void run()
	            {
	                updateVolume(-1);
	                if (iVolume == INT_VOLUME_MIN)
	                {
	                    // Pause music
	                    if ( mediaPlayer.isPlaying() )
	                    	mediaPlayer.pause();

	                    timer.cancel();
	                    timer.purge();
	                }
	            }
	        };

	        // calculate delay, cannot be zero, set to 1 if zero
	        int iDelay = fadeDuration/INT_VOLUME_MAX;

	        if (iDelay == 0)
	            iDelay = 1;

	        timer.schedule(timerTask, iDelay, iDelay);
	    }
	}

	/**
	 * Moves iVolume by iChange, clamps it to 0..100 and maps it onto a logarithmic curve. Level 0
	 * gives 0, level 50 gives 1 - ln 50 / ln 100, about 0.15, and level 99 gives 1. Level 100
	 * takes the log of 0, which is negative infinity and makes the result positive infinity, so
	 * the float clamp is what turns it into 1.
	 */
	private void updateVolume(int iChange)
	{
	    // increment or decrement depending on type of fade
	    iVolume = iVolume + iChange;

	    // ensure iVolume within boundaries
	    if (iVolume < INT_VOLUME_MIN)
	        iVolume = INT_VOLUME_MIN;
	    else if (iVolume > INT_VOLUME_MAX)
	        iVolume = INT_VOLUME_MAX;

	    // convert to float value
	    float fVolume = 1 - (float) Math.log(INT_VOLUME_MAX - iVolume) / (float) Math.log(INT_VOLUME_MAX);

	    // ensure fVolume within boundaries
	    if (fVolume < FLOAT_VOLUME_MIN)
	        fVolume = FLOAT_VOLUME_MIN;
	    else if (fVolume > FLOAT_VOLUME_MAX)
	        fVolume = FLOAT_VOLUME_MAX;

	    // set volume
	    mediaPlayer.setVolume(fVolume, fVolume);
	}

	public void stop(int fadeDuration)
	{
		try
		{
			// Set current volume, depending on fade or not
			if (fadeDuration > 0)
				iVolume = INT_VOLUME_MAX;
			else
				iVolume = INT_VOLUME_MIN;

			updateVolume(0);

			// A stop without a fade takes effect at once, and a stopped MediaPlayer must be
			// prepared again before it can start.
			if (fadeDuration <= 0)
				mediaPlayer.stop();

			// Start decreasing volume in increments
			if (fadeDuration > 0)
			{
				final Timer timer = new Timer(true);
				TimerTask timerTask = new TimerTask()
				{
					@Override
					public void run()
					{
						updateVolume(-1);
						if (iVolume == INT_VOLUME_MIN)
						{
							// Stop music
							mediaPlayer.stop();

							timer.cancel();
							timer.purge();
						}
					}
				};

				// calculate delay, cannot be zero, set to 1 if zero
				int iDelay = fadeDuration / INT_VOLUME_MAX;

				if (iDelay == 0)
					iDelay = 1;

				timer.schedule(timerTask, iDelay, iDelay);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Fades from the current iVolume rather than from 100, then stops and releases the player, so
	 * this handler can't play again until a new load. Even with fadeDuration 0 the period is 1 ms,
	 * so a handler left at level 100 by play(0) needs about 100 ticks before release, while one
	 * already at 0 is released on the first tick.
	 */
	public void stopAndRelease(int fadeDuration)
	{
		try {
			final Timer timer = new Timer(true);
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					updateVolume(-1);
					if (iVolume == INT_VOLUME_MIN) {
						// Stop music
						mediaPlayer.stop();
						mediaPlayer.release();

						timer.cancel();
						timer.purge();
					}
				}
			};

			// Same step period as the other fades: one volume step per tick, down to 0.
			int iDelay = Math.max(1, fadeDuration / INT_VOLUME_MAX);
			timer.schedule(timerTask, iDelay, iDelay);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
