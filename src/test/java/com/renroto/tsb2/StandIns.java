package com.renroto.tsb2;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.lanvelor.fnsdk.backend.FNBackendStub;
import com.lanvelor.fnsdk.tool.ledou_adv.FNToolConfig;
import com.lanvelor.fnsdk.unity.sdk.FNSDKUnity;
import com.tendcloud.tenddata.collector.Collector;
import com.tendcloud.tenddata.game.SdkCore;
import com.valretix.ValretixAdsConfig;
import com.unity3d.player.UnityPlayer;
import com.welvaren.backend.WelvarenBackend;

import adserver.StandInAdServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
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

	/** The stand-ins, then the game's activity with FNSDK's Unity callback set, as the game starts. */
	public static Activity startGame() throws Exception {
		start();
		Activity a = Robolectric.buildActivity(GameActivity.class).setup().get();
		FNSDKUnity.setCallbackDefault("OnFNSDKCallback", "FNSDK");
		settle();
		return a;
	}

	/** The last answer FNSDK sent to Unity. */
	public static JSONObject lastAnswer() throws Exception {
		return new JSONObject(UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1)[2]);
	}

	/** Calls api as Unity does and returns FNSDK's answer. */
	public static JSONObject unity(String api, String json) throws Exception {
		UnityPlayer.MESSAGES.clear();
		FNSDKUnity.invoke(api, json);
		settle();
		return lastAnswer();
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
		Object o = jsObject(v, object);
		if (o == null) return false;
		Method m = o.getClass().getMethod(method);
		m.invoke(o);
		return true;
	}

	/** The Java object a WebView under v added to its page's script as object, or null. */
	static Object jsObject(View v, String object) {
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Object o = jsObject(((ViewGroup) v).getChildAt(i), object);
			if (o != null) return o;
		}
		return v instanceof WebView ? ((ShadowWebView) org.robolectric.Shadows.shadowOf((WebView) v)).getJavascriptInterface(object) : null;
	}
}
