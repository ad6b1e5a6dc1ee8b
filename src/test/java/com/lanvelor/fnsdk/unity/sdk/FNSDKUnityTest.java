package com.lanvelor.fnsdk.unity.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanvelor.fnsdk.backend.FNBackendStub;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.renroto.tsb2.GameActivity;
import com.renroto.tsb2.StandIns;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** FNSDK's jobs as the Unity game reaches them: GameActivity started, Unity's default callback set. */
@RunWith(RobolectricTestRunner.class)
public class FNSDKUnityTest {
	@Before
	public void start() throws Exception {
		StandIns.startGame();
		UnityPlayer.MESSAGES.clear();
	}

	/** Invokes as Unity does and returns the last answer that reached Unity for this api. */
	private static JSONObject ask(String api, String json) throws Exception {
		FNSDKUnity.invoke(api, json);
		StandIns.settle();
		return last(api);
	}

	private static JSONObject last(String api) throws Exception {
		for (int i = UnityPlayer.MESSAGES.size() - 1; i >= 0; i--) {
			JSONObject o = new JSONObject(UnityPlayer.MESSAGES.get(i)[2]);
			if (api.equals(o.optString("_api_"))) return o;
		}
		return null;
	}

	@Test
	public void initAndPlatformInfo() throws Exception {
		assertEquals(1, ask("setCallbackInitState", "").getInt("code"));
		assertEquals("798", ask("getPlatformInfo", "").getJSONObject("data").getString("fnpid"));
		assertTrue(FNSDKUnity.isSupport("pay"));
		assertFalse(FNSDKUnity.isSupport("showBBS"));
	}

	/** The game's own API classes through FNCustomUnity: registered at init, then invoked by name. */
	@Test
	public void customApiClassesAnswerByName() throws Exception {
		FNCustomUnity.init(new FNParam("{\"apiClass1\":\"com.lanvelor.fnsdk.lib.impl.DeviceApi\"}"), null);
		assertTrue(FNCustomUnity.isSupport("getPlatformInfo"));
		assertFalse(FNCustomUnity.isSupport("pay"));
		assertEquals("798", new JSONObject(FNCustomUnity.invoke("getPlatformInfo", "{}")).getString("fnpid"));
	}

	@Test
	public void loginThroughWelvarenThenLogout() throws Exception {
		FNSDKUnity.invoke("setCallbackLoginState", "");
		assertEquals(1, ask("login", "").getInt("code"));
		JSONObject state = last("setCallbackLoginState");
		assertEquals(1, state.getInt("code"));
		assertFalse(state.getJSONObject("data").getString("uid").isEmpty());
		assertEquals(1, ask("setOauthData", "{\"data\":\"{}\"}").getInt("code"));
		ask("logout", "");
		assertEquals(5, last("setCallbackLoginState").getInt("code"));
	}

	@Test
	public void payOrdersThenRechargesAndRefusesBadInput() throws Exception {
		String product = "{\"uid\":\"u1\",\"productName\":\"Gems\",\"price\":\"6\",\"serverId\":\"s1\",\"callbackInfo\":\"cb\"}";
		int orders = FNBackendStub.records("/order").size();
		assertEquals(-1, ask("pay", product).getInt("code"));
		Method paid = Class.forName("cn.m4399.operate.SingleOperateCenter").getDeclaredMethod("answerPaid", boolean.class);
		paid.setAccessible(true);
		paid.invoke(null, true);
		try {
			assertEquals(1, ask("pay", product).getInt("code"));
		} finally {
			paid.invoke(null, false);
		}
		assertEquals(orders + 2, FNBackendStub.records("/order").size());
		assertEquals(-1, ask("pay", product.replace("\"u1\"", "\"0\"")).getInt("code"));
		assertEquals(-1, ask("pay", product.replace("\"6\"", "\"6.5\"")).getInt("code"));
		assertEquals(orders + 3, FNBackendStub.records("/order").size());
	}

	@Test
	public void roleLogsReachTheLogServer() throws Exception {
		int online = FNBackendStub.records("/log/user_online.php").size();
		assertEquals(1, ask("logSelectServer", "{\"serverId\":\"s1\",\"name\":\"Area 1\"}").getInt("code"));
		assertEquals(1, ask("logCreateRole", "{\"roleId\":\"r1\",\"roleName\":\"hero\",\"serverId\":\"s1\"}").getInt("code"));
		assertEquals(1, ask("logRoleLevel", "{\"roleLevel\":\"5\",\"serverId\":\"s1\"}").getInt("code"));
		assertFalse(FNBackendStub.records("/log/user_create_role.php").isEmpty());
		assertFalse(FNBackendStub.records("/log/role_level.php").isEmpty());
		// The online-time upload timer starts with the server login.
		StandIns.settle(() -> FNBackendStub.records("/log/user_online.php").size() == online);
		assertTrue(FNBackendStub.records("/log/user_online.php").size() > online);
	}

	@Test
	public void exitDialogAndIpInfo() throws Exception {
		FNSDKUnity.invoke("showExitDialog", "");
		StandIns.settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StandIns.settle();
		assertEquals(-2, last("showExitDialog").getInt("code"));
		assertEquals("loopback", ask("getIpInfo", "{\"ip\":\"127.0.0.1\"}").getJSONObject("data").getString("scope"));
	}
}
