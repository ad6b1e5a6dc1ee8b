package com.renroto.tsb2;

import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.lanvelor.fnsdk.backend.FNBackendStub;
import com.lanvelor.fnsdk.tool.ledou_adv.FNToolConfig;
import com.tendcloud.tenddata.collector.Collector;
import com.tendcloud.tenddata.game.SdkCore;
import com.valretix.ValretixAdsConfig;
import com.welvaren.backend.WelvarenBackend;

import adserver.StandInAdServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the stand-in servers on this machine and points the code's address settings at them. */
public final class StandIns {
	public static String fnBackend;
	public static Collector collector;
	public static StandInAdServer adServer;

	public static synchronized void start() throws Exception {
		if (fnBackend == null) {
			fnBackend = FNBackendStub.start();
			collector = Collector.start();
			adServer = new StandInAdServer(0);
			// The game's own video block, as the ad tool's config names it.
			adServer.addBlock(1, FNToolConfig.videoBlockId, 10, "Valretix");
			WelvarenBackend.start();
		}
		// The player allowed the phone-state permission the manifest asks for (Welvaren reads the device id).
		org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		FNBackendStub.pointSsjjFNLangAt(fnBackend);
		SdkCore.collectUrl = collector.url();
		ValretixAdsConfig.CONFIG_HOST = ValretixAdsConfig.STAT_HOST = adServer.url();
		System.setProperty("adsdk.creative.base", adServer.url() + "creative");
	}

	/** Lets posted and background work finish: runs the main looper until it stays quiet. */
	public static void settle(BooleanSupplier more) throws InterruptedException {
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 15000;
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 400) {
			// The main looper's clock follows real time, so delayed posts run as they would.
			long next = ShadowLooper.shadowMainLooper().getNextScheduledTaskTime().toMillis();
			boolean busy = next != 0 && next <= SystemClock.uptimeMillis() + 20;
			ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(20));
			if (more.getAsBoolean() || busy) quietSince = System.currentTimeMillis();
			Thread.sleep(20);
		}
	}

	public static void settle() throws InterruptedException {
		settle(() -> false);
	}

	/** Event types the stand-in ad server's stat host received, oldest first (for the start's call line). */
	public static java.util.List<String> adEvents() throws org.json.JSONException {
		return adServer.reportedEvents();
	}

	/** Robolectric decodes no media: gives the stand-in's video the size a decoder reads (after ValretixAds.init). */
	public static void videoSize() {
		String video = ValretixAdsConfig.AD_VIDEO_ROOT_PATH + File.separator + "video-ad-1.mp4";
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
	}

	/** Plays the media player's part for a VideoView started under v: prepared as ms long, completed ms later. */
	public static boolean play(View v, int ms) {
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (play(((ViewGroup) v).getChildAt(i), ms)) return true;
		}
		if (!(v instanceof VideoView) || ((VideoView) v).getDuration() != 0) return false;
		ShadowVideoView s = org.robolectric.Shadows.shadowOf((VideoView) v);
		if (s.getCurrentVideoState() != ShadowVideoView.START || s.getOnPreparedListener() == null) return false;
		s.setDuration(ms);
		s.getOnPreparedListener().onPrepared(null);
		v.postDelayed(() -> s.getOnCompletionListener().onCompletion(null), ms);
		return true;
	}

	/** Plays a page script's part: calls object.method() of a WebView's JavaScript interface under v. */
	public static boolean js(View v, String object, String method) throws Exception {
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (js(((ViewGroup) v).getChildAt(i), object, method)) return true;
		}
		Object o = v instanceof WebView ? ((ShadowWebView) org.robolectric.Shadows.shadowOf((WebView) v)).getJavascriptInterface(object) : null;
		if (o == null) return false;
		Method m = o.getClass().getMethod(method);
		m.invoke(o);
		return true;
	}
}
