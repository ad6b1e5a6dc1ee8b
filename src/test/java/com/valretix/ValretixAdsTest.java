package com.valretix;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.renroto.tsb2.StandIns;
import com.valretix.adutil.network.AdRequestStateListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adx.AdxAdNativeSDK;
import com.valretix.common.utils.PrefUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.properties.ClientProperties;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ValretixAdsTest {
	private Activity activity;

	@Before
	public void init() throws Exception {
		StandIns.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		if (ValretixAds.isInit()) ValretixAds.onDestroy();
		// an earlier test's Application held the receiver: it is registered again on this one
		Field receiver = ValretixAds.class.getDeclaredField("sBroadcastReceiver");
		receiver.setAccessible(true);
		receiver.set(null, null);
		ValretixAds.init(activity.getApplicationContext(), "app-key-1");
		StandIns.settle();
	}

	@Test
	public void sessionFromInitToDestroy() throws Exception {
		String session = ClientProperties.getSessionId();
		assertTrue(hasReport("15", session));
		assertTrue(new File(ValretixAdsConfig.AD_VIDEO_ROOT_PATH).isDirectory());
		shadowMainLooper().idleFor(Duration.ofSeconds(6)); // the heartbeat
		assertEquals(session, PrefUtil.getString(ValretixAdsConfig.LAST_SESSION_ID));

		// the network comes back: the ad objects hear it and load what they lack
		List<String> heard = new CopyOnWriteArrayList<>();
		new AdxAdNativeSDK().init(activity, "app-key-1", "native-2", new Recorder(heard));
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		StandIns.settle(heard::isEmpty);
		assertEquals("[ready:native-2]", heard.toString());

		ValretixAds.onDestroy();
		StandIns.settle();
		assertFalse(ValretixAds.isInit());
		assertTrue(hasReport("18", session));
	}

	@Test
	public void errorPaths() throws Exception {
		try {
			ValretixAds.init(activity.getApplicationContext(), "");
			fail("an empty app key is accepted");
		} catch (RuntimeException expected) {
		}

		String host = ValretixAdsConfig.CONFIG_HOST;
		ValretixAdsConfig.CONFIG_HOST = "http://127.0.0.1:1/";
		List<String> heard = new CopyOnWriteArrayList<>();
		try {
			HttpHelper.getInstance().getConfig(ValretixAdsConfig.TYPE_AGGR, 1, "app-key-1", null, "Valretix", new AdRequestStateListener() {
				@Override public void onRequestStart() { }
				@Override public void onRequestSuccess(int adType, Map<String, Object> data) { heard.add("success"); }
				@Override public void onRequestFailed(int code, ValretixAdsError error) { heard.add("failed"); }
			});
			StandIns.settle(heard::isEmpty);
		} finally {
			ValretixAdsConfig.CONFIG_HOST = host;
		}
		assertEquals("[failed]", heard.toString());
	}

	private static boolean hasReport(String event, String session) throws Exception {
		for (String r : StandIns.adServer.reports()) {
			JSONObject report = new JSONObject(r);
			if (event.equals(report.optString("eventType")) && session.equals(report.optString("sessionId"))) return true;
		}
		return false;
	}

	private static class Recorder implements InterstitialAdEventListener {
		final List<String> heard;

		Recorder(List<String> heard) {
			this.heard = heard;
		}

		@Override public void onCacheReady(String blockId) { heard.add("ready:" + blockId); }
		@Override public void onAdShow(String blockId, String tag) { heard.add("show:" + blockId); }
		@Override public void onAdFailed(String blockId, ValretixAdsError error, String detail) { heard.add("failed:" + blockId); }
		@Override public void onAdClick(String blockId) { heard.add("click:" + blockId); }
		@Override public void onAdClose(String blockId) { heard.add("close:" + blockId); }
	}
}
