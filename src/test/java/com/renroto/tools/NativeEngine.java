package com.renroto.tools;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine's native library (not in this tree): Robolectric shadows of the
 * tools' native methods. Each prints what the engine receives and keeps it in {@link #received}.
 */
public class NativeEngine {
	public static final List<String> received = new ArrayList<String>();

	static void receive(String what) {
		synchronized (received) {
			received.add(what);
		}
		java.lang.System.out.println("[engine] " + what);
	}

	@Implements(Manager.class)
	public static class ShadowManager {
		@Implementation
		protected static void sendAppClassLoaderToC(ClassLoader loader) {
			receive("sendAppClassLoaderToC " + (loader != null));
		}

		@Implementation
		protected static void sendAssetManagerToC(AssetManager assetManager) {
			receive("sendAssetManagerToC " + (assetManager != null));
		}
	}

	@Implements(NetworkInterface.class)
	public static class ShadowNetworkInterface extends org.robolectric.shadows.ShadowBroadcastReceiver {
		@Implementation
		protected static void nativeOnRecive(boolean connect) {
			receive("nativeOnRecive " + connect);
		}
	}

	@Implements(SensorInterface.class)
	public static class ShadowSensorInterface {
		@Implementation
		protected void updateAccelerometerSensorValues(float x, float y, float z) {
			receive("updateAccelerometerSensorValues " + x + " " + y + " " + z);
		}

		@Implementation
		protected void updateGyroscopeSensorValues(float x, float y, float z) {
			receive("updateGyroscopeSensorValues " + x + " " + y + " " + z);
		}

		@Implementation
		protected void updateGravitySensorValues(float x, float y, float z) {
			receive("updateGravitySensorValues " + x + " " + y + " " + z);
		}
	}

	@Implements(System.class)
	public static class ShadowSystem {
		@Implementation
		protected static void onImageAddedToGalleryNative(boolean isSuccess) {
			receive("onImageAddedToGalleryNative " + isSuccess);
		}
	}
}
