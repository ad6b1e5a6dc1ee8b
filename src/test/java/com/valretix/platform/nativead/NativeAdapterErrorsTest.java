package com.valretix.platform.nativead;

import android.app.Activity;

import com.renroto.tsb2.StandIns;
import com.valretix.ValretixAds;
import com.valretix.ValretixAdsError;
import com.valretix.listener.InterstitialAdEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The native adapters' error paths: a bad id fails the load and tells the listener. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdapterErrorsTest {
	private final List<String> failures = new ArrayList<>();
	private final InterstitialAdEventListener listener = new InterstitialAdEventListener() {
		public void onCacheReady(String id) {}
		public void onAdShow(String id, String tag) {}
		public void onAdFailed(String id, ValretixAdsError error, String message) { failures.add(id + " " + error); }
		public void onAdClick(String id) {}
		public void onAdClose(String id) {}
	};

	private Activity start() throws Exception {
		StandIns.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ValretixAds.init(activity, "app-key");
		return activity;
	}

	@Test
	public void inmobiRefusesAPlacementIdThatIsNoNumber() throws Exception {
		InmobiNative inmobi = new InmobiNative();
		inmobi.preload(start(), "app", "not-a-number", null, "native-x", listener);
		StandIns.settle();
		assertEquals(4, inmobi.getStatusCode("native-x"));
		assertEquals("[native-x INTERNAL_ERROR]", failures.toString());
	}

	@Test
	public void gdtFailsTheLoadOfAnEmptySlot() throws Exception {
		GDTNative gdt = new GDTNative();
		gdt.preload(start(), "app", "", null, "native-y", listener);
		StandIns.settle();
		assertEquals(4, gdt.getStatusCode("native-y"));
		assertEquals("[native-y INTERNAL_ERROR]", failures.toString());
	}
}
