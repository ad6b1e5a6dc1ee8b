package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.fnsdk.backend.FNBackendStub;
import com.lanvelor.fnsdk.core.StatManager;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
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

import java.io.File;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FNUpdateManagerTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		FNBackendStub.offerPatch = false;
		// Singletons outlive a test: the stat queue (a queued event would stop every check here, see
		// checkAnswersNoneFailureAndForced) and the update manager's dialog on an earlier activity.
		for (Class<?> c : new Class<?>[] { StatManager.class, FNUpdateManager.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// FileProvider keeps its roots statically, and each test has its own data dir.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		FNSDKUnity.setCallbackDefault("OnFNSDKCallback", "FNSDK");
		FNSDKUnity.invoke("init", "");
		StandIns.settle();
	}

	private JSONObject check(String latest, String forceBelow) throws Exception {
		FNBackendStub.setUpdate(latest, forceBelow, "修复若干问题");
		int n = UnityPlayer.MESSAGES.size();
		FNSDKUnity.invoke("checkUpdate", "");
		StandIns.settle(() -> UnityPlayer.MESSAGES.size() == n);
		return StandIns.lastAnswer();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	private static void click(String text) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = find(d.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		v.performClick();
		StandIns.settle();
	}

	private List<Integer> codesSince(int from) throws Exception {
		List<Integer> codes = new ArrayList<Integer>();
		for (int i = from; i < UnityPlayer.MESSAGES.size(); i++) {
			codes.add(new JSONObject(UnityPlayer.MESSAGES.get(i)[2]).getInt("code"));
		}
		return codes;
	}

	@Test
	public void checkAnswersNoneFailureAndForced() throws Exception {
		assertEquals(1, check(null, null).getInt("code"));
		String url = SsjjFNLang.URL_UPDATE;
		SsjjFNLang.URL_UPDATE = "http://127.0.0.1:1/update";
		JSONObject r;
		try {
			r = check("1.2", null);
		} finally {
			SsjjFNLang.URL_UPDATE = url;
		}
		assertEquals(-1, r.getInt("code"));
		assertEquals("-4", r.getJSONObject("data").getString("param_code"));
		r = check("1.2", "1.1");
		assertEquals(4, r.getInt("code"));
		assertEquals("true", r.getJSONObject("data").getString("isForce"));
		// The dialog queued stat events; the next check sends them first, signed with the blank
		// SsjjFNUtility.md5 (StatManager.sendEventInternal), and that NPE stops the check.
		assertEquals("不支持此方法：checkUpdate", check("1.2", null).getString("msg"));
	}

	@Test
	public void noNetworkIsReportedAsMinusTwo() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		JSONObject r = check("1.2", null);
		assertEquals(-1, r.getInt("code"));
		assertEquals("-2", r.getJSONObject("data").getString("param_code"));
	}

	@Test
	public void forcedDialogDownloadsAndStopsAtTheBlankMd5() throws Exception {
		check("1.2", "1.1");
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(find(root, "版本：1.2"));
		assertNotNull(find(root, "大小：381B"));
		int from = UnityPlayer.MESSAGES.size();
		click("立即更新");
		// Storage is not writable here: 11, then the forced download starts (6) in the cache dir.
		Dialog tip = ShadowDialog.getLatestDialog();
		View go = find(tip.getWindow().getDecorView(), "继续下载");
		go.performClick();
		// SsjjFNUtility.md5 has a blank algorithm name: onDownloadComplete's md5 check fails and its
		// error event (StatManager.sendEventInternal) signs with the same md5, which returns null.
		NullPointerException e = assertThrows(NullPointerException.class, StandIns::settle);
		assertTrue(e.getStackTrace()[1].getClassName().endsWith("StatManager"));
		assertEquals(List.of(11, 6), codesSince(from));
		File[] temp = activity.getCacheDir().listFiles((d, n) -> n.endsWith(".apk.temp"));
		assertEquals(381, temp[0].length());
	}

	@Test
	public void forcedCancelStopsAtTheBlankMd5BeforeReportingEight() throws Exception {
		check("1.2", "1.1");
		int from = UnityPlayer.MESSAGES.size();
		ShadowDialog.getLatestDialog().onBackPressed();
		StandIns.settle();
		// UpdateDialogListener.onCancelForceUpdate sends the queued stat events (signed with the
		// blank SsjjFNUtility.md5) before it reports 8.
		NullPointerException e = assertThrows(NullPointerException.class, () -> click("退出游戏"));
		assertTrue(e.getStackTrace()[0].getClassName().endsWith("StatManager"));
		assertEquals(List.of(), codesSince(from));
	}

	@Test
	public void readyApkIsInstalledThroughTheFileProvider() throws Exception {
		FNBackendStub.setUpdate("1.2", null, "");
		final FNDownloadItem[] item = new FNDownloadItem[1];
		FNUpdateManager.getInstance().getUpdateInfo(activity, (c, m, p) -> item[0] = (FNDownloadItem) p.getObj("item"));
		StandIns.settle();
		File apk = new File(item[0].getSavePath());
		try (InputStream in = new URL(item[0].getDownloadUrl()).openStream(); FileOutputStream out = new FileOutputStream(apk)) {
			out.write(in.readAllBytes());
		}
		JSONObject r = check("1.2", null);
		assertEquals(3, r.getInt("code"));
		assertEquals("false", r.getJSONObject("data").getString("isForce"));
		click("立即安装");
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("com.mellevex.thesandbox2.fileprovider", i.getData().getAuthority());
		assertEquals("application/vnd.android.package-archive", i.getType());
	}

	@Test
	public void apkWithABadMd5IsNotOfferedForInstall() throws Exception {
		FNBackendStub.setUpdate("1.2", null, "");
		final FNDownloadItem[] item = new FNDownloadItem[1];
		FNUpdateManager.getInstance().getUpdateInfo(activity, (c, m, p) -> item[0] = (FNDownloadItem) p.getObj("item"));
		StandIns.settle();
		try (FileOutputStream out = new FileOutputStream(item[0].getSavePath())) {
			out.write(new byte[381]);
		}
		check("1.2", null);
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新"));
	}

	@Test
	public void failedPatchFallsBackToTheFullDownload() throws Exception {
		FNBackendStub.offerPatch = true;
		assertTrue(check("1.2", null).getJSONObject("data").getString("url").endsWith(".apk.p"));
		click("立即更新");
		int from = UnityPlayer.MESSAGES.size();
		click("继续下载");
		// libfnupdate is absent: patchApk fails, and off Wi-Fi the dialog offers the full download.
		assertEquals(-6, StandIns.lastAnswer().getInt("code"));
		assertTrue(StandIns.lastAnswer().getString("msg").contains("请点击重新下载使用整包更新"));
		assertTrue(codesSince(from).contains(5));
		FNDialogUpdate d = (FNDialogUpdate) FNUpdateManager.getInstance().dialog;
		assertTrue(!d.downloadItem.isPatchMode());
		assertTrue(d.updateModel instanceof FNUpdateModel);
	}
}
