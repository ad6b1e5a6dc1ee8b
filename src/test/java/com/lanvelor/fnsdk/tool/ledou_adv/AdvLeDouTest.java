package com.lanvelor.fnsdk.tool.ledou_adv;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.fnsdk.unity.sdk.FNSDKUnity;
import com.renroto.tsb2.GameActivity;
import com.renroto.tsb2.StandIns;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvLeDouTest {
	@Test
	public void videoPlaysThroughTheBlocksFirstNetwork() throws Exception {
		StandIns.start();
		// A network no other test loads: the video adapters are one per network for the process.
		StandIns.adServer.addBlock(1, "video-oneway", 10, "Oneway", "Mobvista");
		FNToolConfig.videoBlockId = "video-oneway";
		Robolectric.buildActivity(GameActivity.class).setup();
		FNSDKUnity.setCallbackDefault("OnFNSDKCallback", "FNSDK");
		StandIns.settle();
		UnityPlayer.MESSAGES.clear();
		FNSDKUnity.invoke("fnadv_showVideoAD", "");
		StandIns.settle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		ActivityController<Activity> screen = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		ViewGroup root = (ViewGroup) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
		String title = String.valueOf(((TextView) root.getChildAt(0)).getText());
		assertTrue(title, title.startsWith("Oneway video"));
		screen.pause().stop().destroy();
		StandIns.settle();
		String[] m = UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
		assertTrue(m[2], m[2].contains("fnadv_showVideoAD") && m[2].contains("Skip play"));
	}
}
