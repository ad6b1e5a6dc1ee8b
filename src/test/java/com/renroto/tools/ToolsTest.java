package com.renroto.tools;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;

import com.renroto.tsb2.GameActivity;
import com.renroto.tsb2.StandInDevice;
import com.renroto.tsb2.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game tools' jobs, called as the engine's native code calls them once GameActivity runs. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	private Activity activity;

	@Before
	public void start() throws Exception {
		// A new process: the tools' statics as first loaded.
		ReflectionHelpers.setStaticField(Manager.class, "initialized", false);
		ReflectionHelpers.setStaticField(Manager.class, "asset_manager", null);
		SensorInterface.instance = null;
		NetworkInterface.mInit = false;
		StandIns.start();
		StandInDevice.setUp();
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		NativeEngine.received.clear();
	}

	@Test
	public void preferences() {
		Preferences.saveInPreferences("level", "3", false);
		Preferences.saveInPreferences("level", "4", false);
		assertEquals("3", Preferences.getFromPreferences("level", "0"));
		Preferences.saveInPreferences("level", "4", true);
		assertEquals("4", Preferences.getFromPreferences("level", "0"));
		assertTrue(Preferences.isInPreferences("level"));
		Preferences.removeFromPreferences("level");
		assertFalse(Preferences.isInPreferences("level"));
		assertEquals("0", Preferences.getFromPreferences("level", "0"));
	}

	@Test
	@Config(qualifiers = "w400dp-h700dp-xhdpi")
	public void device() {
		assertArrayEquals(new int[] {800, 1400}, Device.getScreenSizeInPixels());
		assertEquals(320, Device.getScreenDensityInDpi());
	}

	@Test
	public void fileSystem() {
		assertEquals(activity.getExternalFilesDir("").getPath(), FileSystem.getExternalStoragePath());
		assertEquals(new File(FileSystem.getExternalStoragePath(), "tmp").getPath(), FileSystem.getTemporaryStoragePath());
		assertTrue(FileSystem.readFileFromBundle("music.wav").startsWith("RIFF"));
		assertEquals("", FileSystem.readFileFromBundle("absent.txt"));
		assertTrue(Arrays.asList(FileSystem.getFileListFromBundle("fnres/share")).contains("vk.png"));
	}

	@Test
	public void sound() throws Exception {
		SoundInterface.playBackgroundMusic("music.wav", 300);
		assertTrue(StandInDevice.players().matches("STARTED 0\\.\\d+; "));
		await("STARTED 1.0; ");
		// The fade-in's last step (99 to 100) already sounds as 1.0: let it end before the next track.
		Thread.sleep(100);
		SoundInterface.playBackgroundMusic("music.wav", 0);
		await("END 0.0; STARTED 1.0; ");
		SoundInterface.stopBackgroundMusic(300);
		await("END 0.0; END 0.0; ");
		SoundInterface.playSoundEffect("music.wav");
		await("END 0.0; END 0.0; STARTED 1.0; ");
		SoundInterface.stopSoundEffect("music.wav");
		await("END 0.0; END 0.0; END 0.0; ");
	}

	private static void await(String players) throws InterruptedException {
		for (int i = 0; i < 500 && !players.equals(StandInDevice.players()); i++) Thread.sleep(10);
		assertEquals(players, StandInDevice.players());
	}

	@Test
	public void sensors() {
		assertTrue(SensorInterface.connectAccelerometerSensor());
		assertTrue(SensorInterface.connectGyroscopeSensor());
		assertTrue(SensorInterface.connectGravitySensor());
		StandInDevice.sensor(1, 0, 9.81f, 0);
		StandInDevice.sensor(4, 0.5f, 0, 0);
		StandInDevice.sensor(9, 0, 0, 9.81f);
		SensorInterface.disconnectAccelerometerSensor();
		StandInDevice.sensor(1, 9.81f, 0, 0);
		assertEquals(Arrays.asList("updateAccelerometerSensorValues -1.0 0.0 -0.0", "updateGyroscopeSensorValues 0.5 0.0 0.0",
				"updateGravitySensorValues -0.0 -0.0 -1.0"), NativeEngine.received);
	}

	@Test
	public void network() {
		assertTrue(NetworkInterface.isConnect());
		StandInDevice.network(false);
		shadowOf(activity.getMainLooper()).idle();
		assertTrue(NativeEngine.received.isEmpty());
		NetworkInterface.init();
		assertFalse(NetworkInterface.hasInternetConnection());
		StandInDevice.network(true);
		shadowOf(activity.getMainLooper()).idle();
		assertTrue(NetworkInterface.hasInternetConnection());
		assertEquals(Arrays.asList("nativeOnRecive false", "nativeOnRecive true"), NativeEngine.received);
		// A second game activity gone: the first one's receiver hears the change with no live activity.
		Robolectric.buildActivity(GameActivity.class).setup().destroy();
		StandInDevice.network(false);
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(2, NativeEngine.received.size());
	}

	@Test
	public void system() throws Exception {
		SystemClock.setCurrentTimeMillis(4000000000250L);
		assertEquals(4000000000.25, System.getCurrentTimeStampWithMilliseconds(), 1e-6);

		System.saveToClipboard("https://example.com/a");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("https://example.com/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		System.openWebPage("https://example.com/b");
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://example.com/b", web.getDataString());

		File shot = new File(activity.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			out.write(new byte[] {1, 2, 3});
		}
		System.addImageToGallery(shot.getPath());
		System.addImageToGallery(new File(activity.getCacheDir(), "absent.png").getPath());
		File[] gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TheSandbox2").listFiles();
		assertEquals(1, gallery.length);
		assertEquals(3, gallery[0].length());
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
		assertEquals(Arrays.asList("onImageAddedToGalleryNative true", "onImageAddedToGalleryNative false"), NativeEngine.received);
	}
}
