package com.renroto.tsb2;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device's parts the game tools use, on Robolectric's shadows: a wall clock set to
 * now, accelerometer, gyroscope and gravity sensors, a browser, a media player that plays any
 * source for a second (players() tells what it plays), mounted shared storage; and what the device
 * does to the app: a sensor reading, a network change, a download finished.
 */
public final class StandInDevice {
	private static final int[] SENSORS = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_GRAVITY};

	private static final List<ShadowMediaPlayer> players = new ArrayList<>();

	public static void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		players.clear();
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		for (int type : SENSORS) shadowOf(sensors()).addSensor(ShadowSensor.newInstance(type));
		ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		web.addDataScheme("https");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// The shared storage is mounted and holds the app's external files (Android/data/<package>), as a device's does.
		ShadowEnvironment.setExternalStorageDirectory(app.getExternalFilesDir(null).toPath().getParent().getParent().getParent());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The starting networks (Wi-Fi and mobile data) name their type, as a device's do.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (Network n : cm.getAllNetworks()) {
			NetworkInfo info = cm.getNetworkInfo(n);
			ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
	}

	/** A reading of the sensor of that type (1 accelerometer, 4 gyroscope, 9 gravity). */
	public static void sensor(int type, float x, float y, float z) {
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors().getDefaultSensor(type), new float[] {x, y, z}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), sensors().getDefaultSensor(type));
	}

	/** What the speaker plays: each media player's state and volume. */
	public static String players() {
		StringBuilder sb = new StringBuilder();
		for (ShadowMediaPlayer p : players) sb.append(p.getState()).append(' ').append(p.getLeftVolume()).append("; ");
		return sb.toString();
	}

	/** The Wi-Fi network comes or goes; the system broadcasts the change. */
	public static void network(boolean connected) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), wifi);
		shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * The system's download manager finishes download id (the first one queued is 0): fetches its url
	 * into its destination and marks it successful; the package parser reads an APK's manifest entry.
	 */
	public static String download(long id) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ShadowDownloadManager.ShadowRequest r = shadowOf(shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id));
		File file = new File(r.getDestination().getPath());
		file.getParentFile().mkdirs();
		try (InputStream in = new URL(r.getUri().toString()).openStream()) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		try (ZipFile zip = new ZipFile(file)) {
			ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
			Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest == null ? "" : new String(zip.getInputStream(manifest).readAllBytes(), StandardCharsets.UTF_8));
			if (m.find()) {
				PackageInfo info = new PackageInfo();
				info.packageName = m.group(1);
				shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getPath(), info);
			}
		} catch (ZipException notAnArchive) {
			// not an APK
		}
		return file.getPath();
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}
}
