package com.lanvelor.fnsdk.tool.ledou_adv;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.unity.sdk.FNSDKUnity;
import com.renroto.tsb2.GameActivity;
import com.renroto.tsb2.StandIns;
import com.unity3d.player.UnityPlayer;
import com.valretix.adx.AdxVideoActivity;
import com.valretix.factory.VideoFactory;
import com.valretix.helper.ShowLimitHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FNToolAdapterTest {

	/** The game asks whether the video is loaded, shows it, the viewer watches it to the end and closes the end page; then the daily limit stops it. */
	@Test
	public void rewardedVideoThroughTheAdTool() throws Exception {
		StandIns.start();
		// as in a fresh process: a video platform an earlier test made keeps that test's activity
		Field platforms = VideoFactory.class.getDeclaredField("mPlatforms");
		platforms.setAccessible(true);
		((Map<?, ?>) platforms.get(VideoFactory.getInstance())).clear();
		Robolectric.buildActivity(GameActivity.class).setup();
		FNSDKUnity.setCallbackDefault("OnFNSDKCallback", "FNSDK");
		StandIns.settle(() -> !VideoFactory.getInstance().getCacheReady("Valretix"));
		UnityPlayer.MESSAGES.clear();
		FNSDKUnity.invoke("fnadv_hasLoadedVideo", "");
		StandIns.settle();
		assertEquals(1, last("fnadv_hasLoadedVideo").getInt("code"));

		StandIns.videoSize();
		FNSDKUnity.invoke("fnadv_showVideoAD", "");
		StandIns.settle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AdxVideoActivity.class.getName(), intent.getComponent().getClassName());
		Activity player = Robolectric.buildActivity(AdxVideoActivity.class, intent).setup().get();
		assertTrue(StandIns.play(player.getWindow().getDecorView(), 3000));
		StandIns.settle(() -> !events().contains("07"));
		// the end page's close button
		assertTrue(StandIns.js(player.getWindow().getDecorView(), "ValretixNativeObject", "onAdClose"));
		StandIns.settle();
		assertTrue(player.isFinishing());
		assertEquals(1, last("fnadv_showVideoAD").getInt("code"));
		assertTrue(events().toString(), events().containsAll(java.util.Arrays.asList("14", "05", "07", "08")));

		// the block's daily show limit (10 at the stand-in) reached: the game hears "not loaded"
		StandIns.settle(() -> !VideoFactory.getInstance().getCacheReady("Valretix"));
		for (int i = 1; i < 10; i++) ShowLimitHelper.updateShowLimit(FNToolConfig.videoBlockId);
		FNSDKUnity.invoke("fnadv_hasLoadedVideo", "");
		StandIns.settle();
		assertEquals(-1, last("fnadv_hasLoadedVideo").getInt("code"));
	}

	private static JSONObject last(String api) throws Exception {
		for (int i = UnityPlayer.MESSAGES.size() - 1; i >= 0; i--) {
			JSONObject m = new JSONObject(UnityPlayer.MESSAGES.get(i)[2]);
			if (api.equals(m.optString("_api_"))) return m;
		}
		throw new AssertionError("no answer to " + api + " in " + UnityPlayer.MESSAGES.size() + " messages");
	}

	static List<String> events() {
		try {
			return StandIns.adServer.reportedEvents();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
