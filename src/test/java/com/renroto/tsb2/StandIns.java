package com.renroto.tsb2;

import android.os.SystemClock;

import com.lanvelor.fnsdk.backend.FNBackendStub;
import com.lanvelor.fnsdk.tool.ledou_adv.FNToolConfig;
import com.tendcloud.tenddata.collector.Collector;
import com.tendcloud.tenddata.game.SdkCore;
import com.valretix.ValretixAdsConfig;
import com.welvaren.backend.WelvarenBackend;

import adserver.StandInAdServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
}
