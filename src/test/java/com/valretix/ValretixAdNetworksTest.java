package com.valretix;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.renroto.tsb2.GameActivity;
import com.renroto.tsb2.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each ad type from the facades through the network adapters the stand-in ad server's config names. */
@RunWith(RobolectricTestRunner.class)
public class ValretixAdNetworksTest {
	private final List<String> heard = new ArrayList<>();
	private final IValretixAdsListener listener = new IValretixAdsListener() {
		public void onAdsReady(String id) { heard.add("ready " + id); }
		public void onAdsPresent(String id) { heard.add("present " + id); }
		public void onAdsClick(String id) { heard.add("click " + id); }
		public void onAdsDismissed(String id, ValretixAds.FinishState s) { heard.add("dismissed " + id + " " + s); }
		public void onAdsFailure(String id, ValretixAdsError e, String m) { heard.add("failure " + id + " " + m); }
	};
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		StandIns.settle();
	}

	/** Starts the ad screen the last show asked for and returns it. */
	private ActivityController<Activity> adScreen() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		StandIns.settle();
		return c;
	}

	private static String firstText(Activity a) {
		ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		return String.valueOf(((TextView) root.getChildAt(0)).getText());
	}

	@Test
	public void interstitialShowsTheBlocksFirstNetworkAndATemplate() throws Exception {
		ValretixInterstitialAd ad = new ValretixInterstitialAd(activity, listener);
		StandIns.settle();
		ad.show(activity, "inter-net2");
		ActivityController<Activity> screen = adScreen();
		assertTrue(firstText(screen.get()), firstText(screen.get()).startsWith("Toutiao interstitial"));
		screen.pause().stop().destroy();
		StandIns.settle();
		assertTrue(heard.toString(), heard.contains("present inter-net2") && heard.contains("dismissed inter-net2 COMPLETED"));

		ad.show(activity, "inter-ys");
		screen = adScreen();
		WebView web = find(screen.get().getWindow().getDecorView(), WebView.class);
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("valretix_ys_tpl/index.html"));
	}

	/** A rewarded video closed before its end is heard as skipped (InMobi only reports a completed reward action). */
	@Test
	public void videoClosedEarlyIsDismissedAsSkipped() throws Exception {
		StandIns.adServer.addBlock(1, "video-inmobi", 10, "Inmobi");
		ValretixVideoAd ad = new ValretixVideoAd(activity, listener);
		StandIns.settle(() -> !ad.isReady("video-inmobi"));
		ad.show(activity, "video-inmobi");
		ActivityController<Activity> screen = adScreen();
		assertTrue(firstText(screen.get()), firstText(screen.get()).startsWith("InMobi ad"));
		screen.pause().stop().destroy();
		StandIns.settle();
		assertTrue(heard.toString(), heard.contains("dismissed video-inmobi SKIPPED"));
	}

	@Test
	public void splashFallsThroughToANetworkThatShows() throws Exception {
		StandIns.adServer.addBlock(4, "splash-skip", 0, "Toutiao", "Adview");
		ViewGroup container = activity.findViewById(android.R.id.content);
		int before = container.getChildCount();
		new ValretixSplashAd(activity, listener).show(container, "splash-skip");
		StandIns.settle();
		assertEquals(before + 1, container.getChildCount());
		assertTrue(heard.toString(), heard.contains("present splash-skip"));
	}

	@Test
	public void nativeHandsTheFirstReadyNetworksAd() throws Exception {
		ValretixNativeAd ad = new ValretixNativeAd(activity, "native-net2", listener);
		StandIns.settle();
		com.valretix.adutil.parser.NativeAdBeanPro bean = ad.getNativeAd();
		assertEquals("Inmobi", bean.platformName);
		ad.onAdExposure(activity, bean, activity.findViewById(android.R.id.content));
		ad.onAdClick(activity.findViewById(android.R.id.content), bean);
		StandIns.settle();
		assertTrue(heard.toString(), heard.contains("present native-net2") && heard.contains("click native-net2"));
	}

	private static <T> T find(android.view.View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T f = find(((ViewGroup) v).getChildAt(i), type);
			if (f != null) return f;
		}
		return null;
	}
}
