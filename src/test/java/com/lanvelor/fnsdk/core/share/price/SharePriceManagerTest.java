package com.lanvelor.fnsdk.core.share.price;

import android.graphics.BitmapFactory;

import com.lanvelor.fnsdk.backend.FNBackendStub;
import com.renroto.tsb2.StandIns;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The price-cut share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePriceManagerTest {
	private static final String ROLE = "{\"uid\":\"u3\",\"roleId\":\"r3\",\"roleName\":\"Hero\",\"roleLevel\":\"5\",\"serverId\":\"s3\",\"serverName\":\"S3\",";

	@Before
	public void start() throws Exception {
		StandIns.startGame();
	}

	@Test
	public void configGivesTheLinkAndImageAndTheShareStartsAndStops() throws Exception {
		JSONObject r = StandIns.unity("getSharePriceConfig", ROLE + "\"action\":\"share\"}");
		assertEquals(1, r.getInt("code"));
		assertTrue(r.getJSONObject("data").getString("url").contains("/s/price/"));
		assertNotNull(BitmapFactory.decodeFile(r.getJSONObject("data").getString("savePath")));
		assertEquals(1, StandIns.unity("opSharePrice", ROLE + "\"type\":\"init\"}").getInt("code"));
		assertEquals(1, StandIns.unity("opSharePrice", ROLE + "\"type\":\"stop\"}").getInt("code"));
	}

	@Test
	public void refusedRequestsAnswerFailure() throws Exception {
		JSONObject r = StandIns.unity("opSharePrice", ROLE + "\"type\":\"stop\"}");
		assertEquals(-1, r.getInt("code"));
		assertEquals("停止减价分享失败", r.getString("msg"));
		int asked = FNBackendStub.records("/share_price_cfg").size();
		assertEquals(-1, StandIns.unity("getSharePriceConfig", "{\"uid\":\"u3\",\"action\":\"share\"}").getInt("code"));
		assertEquals(asked, FNBackendStub.records("/share_price_cfg").size());
	}

	@Test
	public void anActionMissingAFieldIsSkipped() throws Exception {
		int[] code = {-9};
		SharePriceManager.getInstance().handleConfigResponse(com.renroto.tsb2.GameActivity.getActivity(),
				"{\"code\":1,\"data\":[{\"action\":\"share\"}],\"price\":{\"url\":\"u\"}}", (c, m, p) -> code[0] = c);
		assertEquals(0, code[0]);
	}
}
