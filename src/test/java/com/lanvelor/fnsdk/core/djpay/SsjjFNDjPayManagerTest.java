package com.lanvelor.fnsdk.core.djpay;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.renroto.tsb2.StandIns;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static com.lanvelor.fnsdk.core.FNActionRouterTest.ask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The pay assistant from Unity: the backend stand-in holds no signing key, so its code-1 answers are refused. */
@RunWith(RobolectricTestRunner.class)
public class SsjjFNDjPayManagerTest {
	private static String order(String uid) throws Exception {
		try (InputStream in = new URL(StandIns.fnBackend + "/order?uid=" + uid + "&rmbCount=6").openStream()) {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("orderId");
		}
	}

	@Test
	public void answersAreRsaChecked() throws Exception {
		StandIns.startGame();
		// not configured: the calls only log
		assertNull(ask("djCheckOrder", "{\"uid\":\"u1\",\"orderId\":\"o1\"}"));
		assertEquals(-1, ask("djPayConfig", "{}").getInt("code"));
		assertEquals(1, ask("djPayConfig", "{\"secretKey\":\"MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAA==\"}").getInt("code"));
		String id = order("u1");
		JSONObject r = ask("djCheckOrder", "{\"uid\":\"u1\",\"orderId\":\"" + id + "\"}");
		assertEquals(-1, r.getInt("code"));
		assertEquals("sign校验失败!", r.getString("msg"));
		r = ask("djCheckOrder", "{\"uid\":\"u1\",\"orderId\":\"nope\"}");
		assertEquals("true", r.getJSONObject("data").getString("loop"));
		assertEquals(-1, ask("djCheckOrder", "{\"uid\":\"u1\"}").getInt("code"));
		assertEquals("sign校验失败!", ask("djCheckOrderLoop", "{\"uid\":\"u1\",\"orderId\":\"" + id + "\"}").getString("msg"));
		assertEquals(-1, ask("djConfirmOrder", "{\"uid\":\"u1\",\"orderId\":\"" + id + "\"}").getInt("code"));
		assertEquals(-1, ask("djGetHistoryOrders", "{\"uid\":\"u1\"}").getInt("code"));
		ask("setOauthData", "{\"oauthData\":\"{\\\"code\\\":1,\\\"ext\\\":{\\\"stoken\\\":\\\"s1\\\"}}\"}");
		r = ask("djGetHistoryOrders", "{\"uid\":\"u1\"}");
		assertEquals(-1, r.getInt("code"));
		assertEquals("s1", com.lanvelor.fnsdk.backend.FNBackendStub.records("/djpay").get(com.lanvelor.fnsdk.backend.FNBackendStub.records("/djpay").size() - 1)
				.getJSONObject("params").getString("stoken"));
		assertEquals("商品信息为空!", ask("djPay", "{}").getString("msg"));
	}

	@Test
	public void aLoopPastItsTimeGivesOnlyItsLastAnswer() throws Exception {
		StandIns.startGame();
		ask("djPayConfig", "{\"secretKey\":\"MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAA==\"}");
		String id = order("u1");
		SsjjFNDjPayManager manager = SsjjFNDjPayManager.getInstance();
		manager.loopStates.put(id, 327696);
		SsjjFNParams params = new SsjjFNParams();
		params.put("uid", "u1");
		params.put("orderId", id);
		List<String> heard = new ArrayList<>();
		Thread loop = new CheckOrderLoopThread(manager, com.renroto.tsb2.GameActivity.getActivity(), params, 0, id, (code, msg, data) -> heard.add(msg), new SsjjFNParams());
		loop.start();
		StandIns.settle(loop::isAlive);
		assertEquals(List.of("sign校验失败!"), heard);
	}
}
