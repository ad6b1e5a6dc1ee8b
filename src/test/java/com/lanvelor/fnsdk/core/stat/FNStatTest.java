package com.lanvelor.fnsdk.core.stat;

import com.lanvelor.fnsdk.backend.FNBackendStub;
import com.lanvelor.fnsdk.core.FNActionRouterTest;
import com.renroto.tsb2.StandIns;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The stat event log holds events until a login, then posts them to the log server's event.php. */
@RunWith(RobolectricTestRunner.class)
public class FNStatTest {
	@Test
	public void heldEventsAreSentAfterLogin() throws Exception {
		StandIns.startGame();
		FNStat.getInstance().recordEvent("e1", "k", "v");
		StandIns.settle();
		FNStat.getInstance().sendAllLog();
		StandIns.settle();
		assertTrue(FNBackendStub.records("/log/event.php").isEmpty());
		FNActionRouterTest.ask("logLoginFinish", "{\"uid\":\"u1\"}");
		List<JSONObject> sent = FNBackendStub.records("/log/event.php");
		assertEquals(1, sent.size());
		JSONObject data = sent.get(0).getJSONObject("data");
		assertEquals("u1", data.getString("uid"));
		assertEquals("e1", new org.json.JSONArray(data.getString("event")).getJSONObject(0).getString("id"));
		// the server took them ("1"): the file is gone, nothing is sent twice
		FNActionRouterTest.ask("logLoginFinish", "{\"uid\":\"u1\"}");
		assertEquals(1, FNBackendStub.records("/log/event.php").size());
	}
}
