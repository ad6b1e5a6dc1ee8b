package com.renroto.tsb2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device's parts the game tools use, on Robolectric's shadows: a wall clock set to
 * now, accelerometer, gyroscope and gravity sensors, a browser, a media player that plays any
 * source for a second (players() tells what it plays); and what the device does to the app: a
 * sensor reading, a network change.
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

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}
}
