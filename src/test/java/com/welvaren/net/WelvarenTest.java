package com.welvaren.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.renroto.tsb2.StandIns;
import com.welvaren.backend.WelvarenBackend;
import com.welvaren.sdk.WelvarenSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelvarenTest {
	private final List<String> calls = new ArrayList<>();
	private final List<Object> args = new ArrayList<>();
	private Activity activity;
	private Welvaren w;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		WelvarenSDK.answerLogin = true;
		WelvarenSDK.userName = null;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Welvaren.setSdkType("1");
		Welvaren.init(activity, "1001", "key1001", "chan7");
		w = Welvaren.getInstance();
	}

	/** A listener that records each callback's name and first argument. */
	private <T> T rec(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
			if (m.getDeclaringClass() == Object.class) return m.getName().equals("hashCode") ? 0 : m.getName().equals("equals") ? p == a[0] : "rec";
			calls.add(m.getName());
			args.add(a == null ? null : a[0]);
			return null;
		}));
	}

	private Bundle lastBundle() {
		return (Bundle) args.get(args.size() - 1);
	}

	@Test
	public void initLoadsThePluginFromTheAppAndReportsReady() {
		w.setPluginListener(rec(WelvarenPluginListener.class));
		assertEquals(List.of("onSuccess"), calls);
		assertTrue(WelvarenSDK.history.contains("init:1001"));
		assertThrows(IllegalArgumentException.class, () -> Welvaren.init(activity, "", "k"));
	}

	@Test
	public void loginPayUploadAndLogoutReachTheirListeners() throws Exception {
		WelvarenDialogListener login = rec(WelvarenDialogListener.class);
		w.authorize(activity, login);
		assertEquals("onComplete", calls.get(0));
		assertEquals(8, lastBundle().size());
		assertEquals("1", lastBundle().getString("comeFrom"));
		assertTrue(w.isLogin());
		w.switchUser(activity, login);
		w.loginByQRCode(activity, "QR-1", login);
		w.confirmQRCodeLogin(activity, login);
		assertEquals("QR-1", lastBundle().getString("qrcode"));
		w.pay(activity, 600, "order-1", rec(DialogInterface.OnDismissListener.class));
		assertTrue(WelvarenSDK.unpaidOrders.contains("order-1:600"));
		w.uploadPicture(activity, new byte[] {1, 2, 3}, "u1", rec(WelvarenUploadPictureListener.class));
		StandIns.settle();
		assertEquals(List.of("onComplete", "onComplete", "onComplete", "onComplete", "onDismiss", "onStart", "onLoading", "onSuccess"), calls);
		w.onResume();
		w.onPause();
		w.logout(activity);
		assertFalse(w.isLogin());
		assertTrue(WelvarenSDK.history.containsAll(List.of("onResume", "onPause")));
	}

	@Test
	public void statLogsSettingsAndPluginUi() throws Exception {
		w.setServerId("s9");
		w.logSelectServer(activity);
		w.logCreateRole(activity, "hero");
		w.logRoleLevel(activity, "12");
		w.setSdkServer(true);
		assertTrue(WelvarenSDK.history.containsAll(List.of("loginServerLog:s9", "createRoleLog:hero", "rolelevelLog:12", "setServer:true")));
		w.showExitDialog(activity, rec(OnWelvarenExitDialogManagerListener.class));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(w.showSplash(activity, 100, rec(DialogInterface.OnDismissListener.class)));
		StandIns.settle();
		w.invokeMethod(activity, "noSuchMethod", rec(WelvarenDialogListener.class));
		assertEquals(List.of("onExit", "onDismiss", "onError"), calls);
		assertTrue(w.isSupportMethod(activity, WelvarenSupportMethod.Method_ShowAccountSetNew));
	}

	@Test
	public void failedLoginsRefetchThePluginListThenAskToRetry() throws Exception {
		w.setSdkServer(true);
		WelvarenSDK.answerLogin = false;
		WelvarenBackend.plugins.put("base", new byte[] {'P', 'K'});
		int checks = WelvarenBackend.versionChecks.size();
		for (int i = 0; i < 4; i++) w.authorize(activity, rec(WelvarenDialogListener.class));
		StandIns.settle();
		assertEquals(checks + 1, WelvarenBackend.versionChecks.size());
		assertTrue(WelvarenBackend.versionChecks.get(checks).startsWith("game_id=1001&client_id=1001&channel_id=113"));
		// The stand-in's entry is unsigned: refused before any download.
		assertFalse(activity.getSharedPreferences("plugin_down_file", Context.MODE_PRIVATE).contains("base.zip_sign"));
		// The stored error goes out with the next login and is cleared once the server accepts it.
		w.authorize(activity, rec(WelvarenDialogListener.class));
		w.authorize(activity, rec(WelvarenDialogListener.class));
		StandIns.settle();
		assertEquals("", activity.getSharedPreferences("plugin_data", Context.MODE_PRIVATE).getString("key_plugin_error_info", "?"));
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("温馨提示", ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(retry)).getTitle().toString());
		retry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		StandIns.settle();
		assertEquals("onCancel", calls.get(calls.size() - 1));
	}

	@Test
	public void errorAndCrashReportsReachTheServer() throws Exception {
		int seen = WelvarenBackend.reports.size();
		assertEquals("1", Welvaren.postError(activity, "http://report.example/sdk_error.php", "boom"));
		WelvarenSDK.userName = "";
		w.authorize(activity, rec(WelvarenDialogListener.class));
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash-x"));
		for (long end = System.currentTimeMillis() + 10000; WelvarenBackend.reports.size() < seen + 3 && System.currentTimeMillis() < end; ) StandIns.settle();
		List<String> got = new ArrayList<>();
		for (JSONObject r : WelvarenBackend.reports.subList(seen, WelvarenBackend.reports.size())) {
			got.add(r.getString("path") + " " + r.getString("sdkVersion") + " " + r.getString("errorInfo").split("\n")[0]);
		}
		assertTrue(got.toString(), got.contains("/sdk_error.php 3.7.14.2 boom"));
		assertTrue(got.toString(), got.contains("/front_error.php 3.7.14.2 crash-x"));
		assertTrue(got.toString(), got.stream().anyMatch(s -> s.startsWith("/sdk_error.php 3.7.14.2.log baseVersion")));
		assertEquals("onError", calls.get(0));
	}

	@Test
	public void theVersionCheckGoesOutWithoutPhonePermission() throws Exception {
		shadowOf((android.telephony.TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		int checks = WelvarenBackend.versionChecks.size();
		w.checkPluginVersion(activity, rec(WelvarenDialogListener.class));
		StandIns.settle();
		assertTrue(WelvarenBackend.versionChecks.get(checks).contains("&did=0000000000000"));
	}
}
