package com.lanvelor.fnsdk.demo.u3d;

import com.lanvelor.fnsdk.unity.sdk.FNSDKUnity;
import com.renroto.tsb2.StandIns;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {
	@Test
	public void initReachesUnity() throws Exception {
		StandIns.start();
		Robolectric.buildActivity(DemoActivity.class).setup();
		StandIns.settle();
		UnityPlayer.MESSAGES.clear();
		FNSDKUnity.setCallbackDefault("onFNCallback", "FNSDK");
		FNSDKUnity.invoke("setCallbackInitState", "");
		StandIns.settle();
		String[] m = UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
		assertEquals("FNSDK", m[0]);
		JSONObject result = new JSONObject(m[2]);
		assertEquals("setCallbackInitState", result.getString("_api_"));
		assertEquals(1, result.getInt("code"));
	}
}
