package com.renroto.tsb2;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.lanvelor.fnsdk.unity.sdk.FNUnityActivity;
import com.renroto.tools.Manager;
import com.renroto.tools.NetworkInterface;

/**
 * The game's launcher: hosts Unity and FNSDK (FNUnityActivity), readies the game tools and reports
 * connectivity changes to them while it lives.
 */
public class GameActivity extends FNUnityActivity {
	private static Activity activity = null;
	private final NetworkInterface networkInterface = new NetworkInterface();

	/** The live game activity, or null when there is none. */
	public static Activity getActivity() {
		return activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activity = this;
		super.onCreate(savedInstanceState);
		Manager.init(getApplicationContext());
		registerReceiver(networkInterface, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(networkInterface);
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}
}
