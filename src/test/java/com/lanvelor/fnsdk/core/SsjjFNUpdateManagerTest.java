package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.fnsdk.backend.FNBackendStub;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.unity.sdk.FNSDKUnity;
import com.renroto.tsb2.GameActivity;
import com.renroto.tsb2.StandIns;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SsjjFNUpdateManagerTest {
	private Activity activity;
	private final List<String> calls = new ArrayList<String>();
	private final SsjjFNUpdateListener listener = (SsjjFNUpdateListener) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class<?>[] { SsjjFNUpdateListener.class }, (p, m, a) -> {
				calls.add(m.getName());
				return null;
			});

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		// FileProvider keeps its roots statically, and each test has its own data dir.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		FNSDKUnity.setCallbackDefault("OnFNSDKCallback", "FNSDK");
		FNSDKUnity.invoke("init", "");
		StandIns.settle();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	private void checkAndDownload() throws Exception {
		FNBackendStub.setUpdate("1.2", null, "旧版说明");
		SsjjFNUpdateManagerV2.checkUpdateInfo(activity, "1", "2", listener);
		StandIns.settle(() -> ShadowDialog.getLatestDialog() == null);
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即下载").performClick();
		StandIns.settle();
	}

	@Test
	public void checkAndUpdateVersionReachesUnity() throws Exception {
		FNBackendStub.setUpdate(null, null, null);
		FNSDKUnity.invoke("checkAndUpdateVersion", "");
		StandIns.settle(() -> UnityPlayer.MESSAGES.isEmpty());
		JSONObject r = StandIns.lastAnswer();
		assertEquals("checkAndUpdateVersion", r.getString("_api_"));
		assertEquals(1, r.getInt("code"));
	}

	@Test
	public void olderPathChecksDownloadsAndInstalls() throws Exception {
		FNBackendStub.setUpdate(null, null, null);
		SsjjFNUpdateManagerV2.checkUpdateInfo(activity, "1", "2", listener);
		StandIns.settle(() -> calls.isEmpty());
		assertEquals(List.of("onNotNewVersion"), calls);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		checkAndDownload();
		assertTrue(calls.contains("onNormalUpdateLoading"));
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("com.mellevex.thesandbox2.fileprovider", i.getData().getAuthority());
	}

	@Test
	public void olderPathWithoutStorageFails() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		checkAndDownload();
		assertEquals("onException", calls.get(calls.size() - 1));
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
