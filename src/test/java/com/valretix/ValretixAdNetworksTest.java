package com.valretix;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvelor.fnsdk.tool.ledou_adv.FNToolConfig;
import com.lanvelor.fnsdk.unity.sdk.FNSDKUnity;
import com.renroto.tsb2.StandIns;
import com.unity3d.player.UnityPlayer;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.interstitial.ToutiaoInterstitial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
		activity = StandIns.startGame();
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
		return String.valueOf(((TextView) root.getChildAt(0)).getText()).toLowerCase();
	}

	/** The game's rewarded video (the ad tool) through each network's block; closed early, it is skipped. */
	@Test
	public void videoPlaysThroughEachNetworksBlock() throws Exception {
		for (String network : new String[]{"Adview", "CentrixLink", "Kingsoft", "Lmjoy", "Oneway", "Uniplay", "Yumi", "Inmobi", "Vungle"}) {
			FNToolConfig.videoBlockId = "video-" + network.toLowerCase();
			FNSDKUnity.invoke("fnadv_showVideoAD", "");
			StandIns.settle();
			ActivityController<Activity> screen = adScreen();
			assertTrue(firstText(screen.get()), firstText(screen.get()).contains(network.toLowerCase()));
			UnityPlayer.MESSAGES.clear();
			screen.pause().stop().destroy();
			StandIns.settle();
			assertEquals(network, -1, StandIns.lastAnswer().getInt("code"));
		}
	}

	@Test
	public void interstitialShowsThroughEachNetworksBlockAndATemplate() throws Exception {
		ValretixInterstitialAd ad = new ValretixInterstitialAd(activity, listener);
		StandIns.settle();
		String[][] blocks = {{"inter-net", "gdt"}, {"inter-net2", "toutiao"}, {"inter-adview", "adview"}, {"inter-inmobi", "inmobi"},
				{"inter-mobvista", "mobvista"}, {"inter-yumi", "yumi"}, {"inter-uniplay", "uniplay"}};
		for (String[] block : blocks) {
			ad.show(activity, block[0]);
			ActivityController<Activity> screen = adScreen();
			assertTrue(firstText(screen.get()), firstText(screen.get()).startsWith(block[1]));
			screen.pause().stop().destroy();
			StandIns.settle();
			assertTrue(heard.toString(), heard.contains("present " + block[0]) && heard.contains("dismissed " + block[0] + " COMPLETED"));
		}

		ad.show(activity, "inter-ys");
		ActivityController<Activity> screen = adScreen();
		WebView web = find(screen.get().getWindow().getDecorView(), WebView.class);
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("valretix_ys_tpl/index.html"));

		// A tap beside the template while its page still loads closes it, and the app hears the close.
		((android.view.View) web.getParent()).performClick();
		StandIns.settle();
		assertTrue(screen.get().isFinishing());
		assertTrue(heard.toString(), heard.contains("dismissed inter-ys COMPLETED"));
	}

	/** The game shows a Toutiao interstitial as soon as it hears the ad is ready. */
	@Test
	public void toutiaoInterstitialShownFromItsReadyCallbackShows() throws Exception {
		ToutiaoInterstitial toutiao = new ToutiaoInterstitial();
		toutiao.preload(activity, "toutiao-app", "toutiao-slot", null, "inter-ready", new InterstitialAdEventListener() {
			public void onCacheReady(String id) { toutiao.show(activity, "toutiao-slot", id); }
			public void onAdShow(String id, String tag) { heard.add("present " + id); }
			public void onAdFailed(String id, ValretixAdsError e, String m) { heard.add("failure " + id + " " + m); }
			public void onAdClick(String id) {}
			public void onAdClose(String id) {}
		});
		StandIns.settle();
		ActivityController<Activity> screen = adScreen();
		assertTrue(firstText(screen.get()), firstText(screen.get()).startsWith("toutiao"));
		assertTrue(heard.toString(), heard.contains("present inter-ready"));
	}

	/** Each network's splash block shows in the container and ends after its show time. */
	@Test
	public void splashShowsThroughEachNetworksBlock() throws Exception {
		ViewGroup container = activity.findViewById(android.R.id.content);
		for (String block : new String[]{"splash-net", "splash-net2", "splash-centrixlink", "splash-inmobi"}) {
			int before = container.getChildCount();
			new ValretixSplashAd(activity, listener).show(container, block);
			StandIns.settle(() -> !heard.contains("present " + block));
			assertEquals(block, before + 1, container.getChildCount());
			shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(6));
			StandIns.settle();
			assertTrue(heard.toString(), heard.contains("dismissed " + block + " COMPLETED"));
			assertFalse(heard.toString(), heard.contains("dismissed " + block + " SKIPPED"));
		}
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

	/** The template's script closes the interstitial from a WebView thread; the WebView is torn down on the main thread. */
	@Test
	public void templateInterstitialClosesFromTheScriptThread() throws Exception {
		// Fresh platforms, so this test's listener hears them whatever ran before.
		com.valretix.factory.InterstitialFactory.onDestory();
		try {
			ValretixInterstitialAd ad = new ValretixInterstitialAd(activity, listener);
			StandIns.settle(() -> !ad.isReady("inter-ys"));
			ad.show(activity, "inter-ys");
			ActivityController<Activity> screen = adScreen();
			WebView web = find(screen.get().getWindow().getDecorView(), WebView.class);
			shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
			Object bridge = shadowOf(web).getJavascriptInterface("ValretixVideoNativeObject");
			Throwable[] error = new Throwable[1];
			Thread script = new Thread(() -> {
				try {
					bridge.getClass().getMethod("onClose").invoke(bridge);
				} catch (Throwable t) {
					error[0] = t;
				}
			}, "JavaBridge");
			script.start();
			script.join();
			assertTrue(String.valueOf(error[0]), error[0] == null);
			assertFalse("WebView destroyed on the script's thread", shadowOf(web).wasDestroyCalled());
			StandIns.settle();
			assertTrue(shadowOf(web).wasDestroyCalled());
			assertTrue(screen.get().isFinishing());
			assertTrue(heard.toString(), heard.contains("dismissed inter-ys COMPLETED"));
		} finally {
			com.valretix.factory.InterstitialFactory.onDestory();
		}
	}

	@Test
	public void nativeHandsEachNetworksAd() throws Exception {
		String[][] blocks = {{"native-net", "GDT"}, {"native-net2", "Inmobi"}, {"native-uniplay", "Uniplay"}};
		for (String[] block : blocks) {
			ValretixNativeAd ad = new ValretixNativeAd(activity, block[0], listener);
			StandIns.settle();
			com.valretix.adutil.parser.NativeAdBeanPro bean = ad.getNativeAd();
			assertEquals(block[1], bean.platformName);
			ad.onAdExposure(activity, bean, activity.findViewById(android.R.id.content));
			ad.onAdClick(activity.findViewById(android.R.id.content), bean);
			StandIns.settle();
			assertTrue(heard.toString(), heard.contains("present " + block[0]) && heard.contains("click " + block[0]));
		}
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
