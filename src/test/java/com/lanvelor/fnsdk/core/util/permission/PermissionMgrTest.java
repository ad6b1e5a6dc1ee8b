package com.lanvelor.fnsdk.core.util.permission;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.renroto.tsb2.GameActivity;
import com.renroto.tsb2.StandIns;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.lanvelor.fnsdk.core.FNActionRouterTest.ask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** checkPermissions from Unity: FNGrantActivity asks the system, whose answer is played here. */
@RunWith(RobolectricTestRunner.class)
public class PermissionMgrTest {
	@Before
	public void startGame() throws Exception {
		StandIns.startGame();
	}

	/** Starts the grant activity that was asked for and answers its system request. */
	private static FNGrantActivity answer(int result) throws Exception {
		Intent i = shadowOf(GameActivity.getActivity()).getNextStartedActivity();
		FNGrantActivity a = Robolectric.buildActivity(FNGrantActivity.class, i).setup().get();
		String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
		int[] res = new int[asked.length];
		java.util.Arrays.fill(res, result);
		UnityPlayer.MESSAGES.clear();
		a.onRequestPermissionsResult(i.getIntExtra("requestCode", -1), asked, res);
		StandIns.settle();
		return a;
	}

	@Test
	public void grantedAndDenied() throws Exception {
		assertNull(ask("checkPermissions", "{\"permissions\":\"android.permission.CAMERA|android.permission.RECORD_AUDIO\"}"));
		shadowOf(GameActivity.getActivity().getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		assertTrue(answer(PackageManager.PERMISSION_GRANTED).isFinishing());
		assertEquals(1, StandIns.lastAnswer().getInt("code"));
		// all held already: no prompt
		assertEquals(1, ask("checkPermissions", "{\"permissions\":\"android.permission.CAMERA\"}").getInt("code"));
		assertNull(ask("checkPermissions", "{\"permissions\":\"android.permission.READ_CONTACTS\",\"needShowCustomRequestDialog\":\"false\"}"));
		answer(PackageManager.PERMISSION_DENIED);
		assertEquals(-1, StandIns.lastAnswer().getInt("code"));
		assertEquals("android.permission.READ_CONTACTS", StandIns.lastAnswer().getJSONObject("data").getString("permissions"));
	}

	@Test
	public void deniedWithTheGuideDialog() throws Exception {
		assertNull(ask("checkPermissions", "{\"permissions\":\"android.permission.READ_CONTACTS\",\"title\":\"T\"}"));
		FNGrantActivity a = answer(PackageManager.PERMISSION_DENIED);
		assertTrue(UnityPlayer.MESSAGES.isEmpty());
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		java.util.ArrayList<android.view.View> cancel = new java.util.ArrayList<>();
		d.getWindow().getDecorView().findViewsWithText(cancel, "取消", android.view.View.FIND_VIEWS_WITH_TEXT);
		cancel.get(0).performClick();
		StandIns.settle();
		assertEquals(-1, StandIns.lastAnswer().getInt("code"));
		assertTrue(a.isFinishing());
	}
}
