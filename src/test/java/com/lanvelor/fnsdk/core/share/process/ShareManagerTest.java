package com.lanvelor.fnsdk.core.share.process;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.lanvelor.fnsdk.backend.FNBackendStub;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Share images laid out by the server config. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareManagerTest {
	static final String ROLE = "{\"uid\":\"u1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"5\",\"serverId\":\"s1\",\"serverName\":\"S1\",\"callbackInfo\":\"cb\"}";

	@Before
	public void start() throws Exception {
		StandIns.start();
		Robolectric.buildActivity(GameActivity.class).setup();
		FNSDKUnity.setCallbackDefault("OnFNSDKCallback", "FNSDK");
		StandIns.settle();
	}

	static JSONObject unity(String api, String json) throws Exception {
		UnityPlayer.MESSAGES.clear();
		FNSDKUnity.invoke(api, json);
		StandIns.settle();
		return new JSONObject(UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1)[2]);
	}

	@Test
	public void configuredImageIsDrawnAndSaved() throws Exception {
		assertEquals(1, unity("loadShareConfig", ROLE).getInt("code"));
		assertEquals("share", unity("getShareImageActionList", "{}").getJSONObject("data").getJSONArray("actionList").getString(0));
		assertTrue(unity("getShareImageActionKeyList", "{\"action\":\"share\"}").getJSONObject("data").getJSONArray("keyList").toString().contains("roleName|text|Hero"));
		String path = File.createTempFile("share", ".png").getPath();
		JSONObject r = unity("createShareImage", "{\"action\":\"share\",\"roleName\":\"Ann\",\"savePath\":\"" + path + "\"}");
		assertEquals(1, r.getInt("code"));
		assertEquals(path, r.getJSONObject("data").getString("savePath"));
		Bitmap b = BitmapFactory.decodeFile(path);
		assertEquals(360, b.getWidth());
		assertEquals(640, b.getHeight());
		// The downloaded background covers the canvas.
		assertNotEquals(Color.WHITE, b.getPixel(5, 600));
	}

	@Test
	public void badRoleUnknownActionAndMissingActionAreRefused() throws Exception {
		int asked = FNBackendStub.records("/share_cfg").size();
		assertEquals(-1, unity("loadShareConfig", ROLE.replace("\"r1\"", "\"0\"")).getInt("code"));
		assertEquals(asked, FNBackendStub.records("/share_cfg").size());
		assertEquals(1, unity("loadShareConfig", ROLE).getInt("code"));
		assertEquals(-1, unity("createShareImage", "{\"action\":\"nosuch\"}").getInt("code"));
		assertEquals(-1, unity("getShareImageActionKeyList", "{}").getInt("code"));
	}
}
