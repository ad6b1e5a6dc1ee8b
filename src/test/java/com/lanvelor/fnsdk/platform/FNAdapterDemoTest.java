package com.lanvelor.fnsdk.platform;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanvelor.fnsdk.backend.FNBackendStub;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.unity.sdk.FNSDKUnity;
import com.renroto.tsb2.StandIns;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FNAdapterDemoTest {
	/** The game's adapter uses the backend's update check; the demo adapter answers from its own dialog. */
	@Test
	public void updateCheckWithGameAdapterThenDemoAdapter() throws Exception {
		StandIns.startGame();
		int checks = FNBackendStub.records("/update").size();
		FNSDKUnity.invoke("checkUpdate", "");
		StandIns.settle();
		assertEquals(checks + 1, FNBackendStub.records("/update").size());
		assertEquals(1, StandIns.lastAnswer().getInt("code"));

		SsjjFNSDK.getInstance().setSsjjFNAdapter(new FNAdapterDemo());
		UnityPlayer.MESSAGES.clear();
		FNSDKUnity.invoke("checkUpdate", "");
		StandIns.settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StandIns.settle();
		assertEquals("checkUpdate", StandIns.lastAnswer().getString("_api_"));
		assertEquals(1, StandIns.lastAnswer().getInt("code"));
		assertEquals(checks + 1, FNBackendStub.records("/update").size());
	}
}
