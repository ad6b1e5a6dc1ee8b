package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.fnsdk.backend.FNBackendStub;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.lang.SsjjFNLangEN;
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

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
	public void olderPathReportsAFailedCheck() throws Exception {
		FNBackendStub.setUpdate("1.2", null, null);
		String url = SsjjFNLang.URL_UPDATE;
		SsjjFNLang.URL_UPDATE = "http://127.0.0.1:1/update";
		try {
			SsjjFNUpdateManagerV2.checkUpdateInfo(activity, "1", "2", listener);
			StandIns.settle(() -> calls.isEmpty());
		} finally {
			SsjjFNLang.URL_UPDATE = url;
		}
		assertEquals(List.of("onCheckVersionFailure"), calls);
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
	public void olderPathRefusesApkNotMatchingItsSign() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		checkAndDownload();
		assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		// Another app swaps the package's bytes in shared storage; the size stays the same.
		File apk = new File(Environment.getExternalStorageDirectory(), "Download_Game").listFiles((d, n) -> n.endsWith(".apk"))[0];
		byte[] b = Files.readAllBytes(apk.toPath());
		b[b.length - 1] ^= 1;
		Files.write(new File(apk.getPath() + ".temp").toPath(), b);
		assertTrue(apk.delete());
		Dialog before = ShadowDialog.getLatestDialog();
		SsjjFNUpdateManagerV2.checkUpdateInfo(activity, "1", "2", listener);
		StandIns.settle(() -> ShadowDialog.getLatestDialog() == before);
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续下载").performClick();
		StandIns.settle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重试下载"));
	}

	@Test
	public void olderPathWithoutStorageFails() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		checkAndDownload();
		assertEquals("onException", calls.get(calls.size() - 1));
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void englishPackShowsNoChineseMessages() throws Exception {
		Map<Field, Object> saved = new HashMap<Field, Object>();
		for (Field f : SsjjFNLang.class.getFields()) saved.put(f, f.get(null));
		try {
			SsjjFNLang.setLang(SsjjFNLangEN.class);
			for (String name : new String[] { "MSG_NEW_UPDATE", "MSG_FORCE_UPDATE", "MSG_VERSION_UPDATE",
					"MSG_FOUND_NEW_VERSION", "MSG_UID_IS_INVAILID", "MSG_UPDATING", "MSG_DOWNLOAD_FINISH",
					"MSG_PLEASE_INSTALL", "MSG_LOGIN_FAIL", "MSG_I_KNOW", "MSG_NEXT_TIME", "MSG_INSTALL",
					"MSG_UPDATE", "MSG_EXIT", "MSG_CANCEL", "MSG_NET_ERROR", "MSG_NET_BREAK",
					"MSG_NOT_FOUND_SDCARD" }) {
				String text = (String) SsjjFNLang.class.getField(name).get(null);
				assertTrue(name + " = " + text, text.length() > 0 && !text.matches(".*[\\u4e00-\\u9fff].*"));
			}
		} finally {
			for (Map.Entry<Field, Object> e : saved.entrySet()) e.getKey().set(null, e.getValue());
		}
	}
}
