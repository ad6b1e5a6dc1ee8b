package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.backend.FNBackendStub;
import com.lanvelor.fnsdk.unity.sdk.FNSDKUnity;
import com.renroto.tsb2.GameActivity;
import com.renroto.tsb2.StandIns;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The router's tags as the Unity game calls them; answers read from what reached Unity. */
@RunWith(RobolectricTestRunner.class)
public class FNActionRouterTest {
	@Before
	public void startGame() throws Exception {
		StandIns.startGame();
	}

	/** Invokes api from Unity and returns its last answer, or null when none came. */
	public static JSONObject ask(String api, String json) throws Exception {
		UnityPlayer.MESSAGES.clear();
		FNSDKUnity.invoke(api, json);
		StandIns.settle();
		JSONObject last = null;
		for (String[] m : UnityPlayer.MESSAGES) {
			JSONObject o = new JSONObject(m[2]);
			if (api.equals(o.optString("_api_"))) last = o;
		}
		return last;
	}

	@Test
	public void setConfigStoresEachKey() throws Exception {
		assertEquals(1, ask("setConfig", "{\"app_link_callback_info\":\"cb1\"}").getInt("code"));
		assertEquals("cb1", EnvConfig.getConfig("app_link_callback_info", ""));
	}

	@Test
	public void imagesGoToTheBackend() throws Exception {
		JSONObject r = ask("uploadImage", "{\"imageData\":\"iVBORw0KGgo=\"}");
		assertEquals(-1, r.getInt("code"));
		assertTrue(r.getString("msg").contains("setOauthData"));
		ask("setOauthData", "{\"oauthData\":\"{\\\"code\\\":1,\\\"msg\\\":\\\"\\\",\\\"content\\\":{\\\"uid\\\":\\\"u1\\\",\\\"name\\\":\\\"n\\\"}}\"}");
		r = ask("uploadImage", "{\"imageData\":\"iVBORw0KGgo=\",\"fileName\":\"a.png\"}");
		assertEquals(r.toString(), 1, r.getInt("code"));
		String url = r.getJSONObject("data").getString("url");
		assertEquals(1, ask("checkImage", "{\"imageUrl\":\"" + url + "\"}").getInt("code"));
		assertEquals(1, ask("reportIllegalImage", "{\"uid\":\"u1\",\"imageUrl\":\"" + url + "\",\"type\":\"x\",\"reason\":\"r\"}").getInt("code"));
		assertEquals(":r", FNBackendStub.records("/image_report").get(0).getJSONObject("params").getString("type") + ":"
				+ FNBackendStub.records("/image_report").get(0).getJSONObject("params").getString("reason"));
		assertEquals(-1, ask("checkImage", "{\"imageUrl\":\"" + url + "\"}").getInt("code"));
		assertEquals(-1, ask("checkImage", "{\"imageUrl\":\"\"}").getInt("code"));
		assertEquals(-1, ask("uploadImage", "{\"imagePath\":\"/no/such.png\"}").getInt("code"));
		String role = "\"uid\":\"u1\",\"roleId\":\"r1\",\"roleName\":\"n\",\"roleLevel\":\"3\",\"serverId\":\"1\",\"serverName\":\"s\"";
		assertEquals(1, ask("upFCode", "{" + role + ",\"fCode\":\"F1\"}").getInt("code"));
		assertEquals(-1, ask("upFCode", "{" + role + ",\"fCode\":\"F1\"}").getInt("code"));
		assertEquals(-1, ask("upFCode", "{\"uid\":\"u1\",\"fCode\":\"F1\"}").getInt("code"));
		// the log flag is md5, whose algorithm name is blanked: the gift code goes out without its data
		assertEquals(-1, ask("logGiftCodeActive", "{" + role + ",\"giftCode\":\"G1\"}").getInt("code"));
		assertEquals("", FNBackendStub.records("/log/gift_code.php").get(0).getJSONObject("params").optString("data"));
		assertNull(ask("logGiftCodeActive", "{\"uid\":\"u1\"}"));
	}

	@Test
	public void notchAnswers() throws Exception {
		// API 28 and above: the default adapter reports a cutout without asking the display
		assertEquals(1, ask("hasCutout", "").getInt("code"));
		JSONObject d = ask("getStatusBarHeight", "").getJSONObject("data");
		assertTrue(Integer.parseInt(d.getString("statusBarHeight")) > 0);
		assertEquals("top", d.getString("direction"));
		assertEquals("0", ask("getCutoutSize", "").getJSONObject("data").getString("width"));
		assertNull(ask("adaptCutout", ""));
		// vendor system classes are absent here, so their adapters find no cutout
		GameActivity a = (GameActivity) GameActivity.getActivity();
		for (String vendor : new String[] { "Huawei", "Xiaomi", "OPPO", "vivo" }) {
			assertFalse(vendor, com.lanvelor.fnsdk.core.util.cutout.CutoutUtils.createCutoutAdapter(vendor).hasCutout(a));
		}
	}

	@Test
	public void eventsReachTheirListener() throws Exception {
		assertNull(ask("addFNEventListener", "{\"eventName\":\"a|b\"}"));
		// the observer answers under the tag that registered it
		assertNull(ask("notifyFNEventListener", "{\"eventName\":\"b\",\"k\":\"v\"}"));
		JSONObject r = new JSONObject(UnityPlayer.MESSAGES.get(0)[2]);
		assertEquals("addFNEventListener", r.getString("_api_"));
		assertEquals("v", r.getJSONObject("data").getString("k"));
		ask("notifyFNEventListener", "{\"eventName\":\"c\"}");
		assertTrue(UnityPlayer.MESSAGES.isEmpty());
		assertEquals(-1, ask("addFNEventListener", "{}").getInt("code"));
	}

	@Test
	public void tlogTags() throws Exception {
		assertEquals(1, ask("tlogSetEnable", "{\"enable\":\"true\"}").getInt("code"));
		assertEquals(1, ask("tlogSetDebug", "{\"debug\":\"true\"}").getInt("code"));
		assertEquals(1, ask("tlog", "{\"code\":\"300\",\"value\":\"x\"}").getInt("code"));
		assertEquals(1, ask("tlog", "{\"id\":\"e1\",\"position\":\"p\",\"startTime\":\"5\",\"endTime\":\"9\"}").getInt("code"));
		assertEquals(-1, ask("tlog", "{\"id\":\"e1\"}").getInt("code"));
	}
}
