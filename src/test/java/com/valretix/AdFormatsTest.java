package com.valretix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.renroto.tsb2.StandIns;
import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.adx.AdxInterstitialActivity;
import com.valretix.factory.SplashFactory;
import com.valretix.listener.SplashAdListener;
import com.valretix.platform.splash.BaseSplashPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Interstitial, native and splash ads from the stand-in ad server's catalogue, with their callbacks. */
@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest {
	private Activity activity;

	@Before
	public void init() throws Exception {
		StandIns.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		if (ValretixAds.isInit()) ValretixAds.onDestroy();
		ValretixAds.init(activity.getApplicationContext(), "app-key-1");
	}

	@Test
	public void interstitialShowsAndCloses() throws Exception {
		Heard heard = new Heard();
		ValretixInterstitialAd ad = new ValretixInterstitialAd(activity, heard);
		StandIns.settle(() -> !ad.isReady("inter-1"));
		assertTrue(heard.events.toString(), heard.has("ready:inter-1"));
		ad.show(activity, "inter-1");
		StandIns.settle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AdxInterstitialActivity.class.getName(), intent.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(AdxInterstitialActivity.class, intent).setup().get();
		StandIns.settle();
		assertTrue(heard.events.toString(), heard.has("present:inter-1"));
		View close = shown.findViewById(android.R.id.closeButton);
		assertEquals(View.INVISIBLE, close.getVisibility());
		StandIns.settle(() -> close.getVisibility() != View.VISIBLE); // shown after the ad's delay
		close.performClick();
		StandIns.settle();
		assertTrue(shown.isFinishing());
		assertTrue(heard.events.toString(), heard.has("dismissed:inter-1"));
	}

	@Test
	public void nativeAdIsShownAndClickedThroughToTheBrowser() throws Exception {
		Heard heard = new Heard();
		ValretixNativeAd ad = new ValretixNativeAd(activity, "native-1", heard);
		StandIns.settle(() -> ad.getNativeAd() == null);
		NativeAdBeanPro bean = ad.getNativeAd();
		assertEquals("A stand-in native ad", bean.title);
		View view = new View(activity);
		ad.onAdExposure(activity, bean, view);
		ad.onAdClick(view, bean);
		StandIns.settle();
		assertTrue(heard.events.toString(), heard.has("present:native-1") && heard.has("click:native-1"));
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString(), browser.getDataString().endsWith("/landing/native-ad-1.html"));
	}

	@Test
	public void splashShowsAndIsSkipped() throws Exception {
		Heard heard = new Heard();
		long[] skipped = {-1};
		SplashFactory.judgeThirdPartySplashPlatform();
		BaseSplashPlatform splash = SplashFactory.createPlatform("Valretix");
		splash.preload(activity, "app-key-1", null, "splash-1", "splash-1", new SplashListener(heard, skipped));
		FrameLayout container = new FrameLayout(activity);
		activity.setContentView(container);
		splash.show(container, "splash-1", "splash-1");
		StandIns.settle(() -> !heard.has("present:"));
		container.findViewById(android.R.id.progress).performClick();
		StandIns.settle();
		assertTrue(heard.events.toString(), heard.has("ready:splash-1") && heard.events.contains("dismissed:null:SKIPPED"));
		assertTrue(skipped[0] >= 0);
	}

	private static class SplashListener implements SplashAdListener {
		final Heard heard;
		final long[] skipped;

		SplashListener(Heard heard, long[] skipped) {
			this.heard = heard;
			this.skipped = skipped;
		}

		@Override public void onAdSkip(long time) { skipped[0] = time; }
		@Override public void onAdsFailure(String b, ValretixAdsError e, String m) { heard.onAdsFailure(b, e, m); }
		@Override public void onAdsClick(String b) { heard.onAdsClick(b); }
		@Override public void onAdsReady(String b) { heard.onAdsReady(b); }
		@Override public void onAdsPresent(String b) { heard.onAdsPresent(b); }
		@Override public void onAdsDismissed(String b, ValretixAds.FinishState s) { heard.onAdsDismissed(b, s); }
	}
}
