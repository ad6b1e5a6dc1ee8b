package com.lanvelor.fnsdk.core.share.process;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.lanvelor.fnsdk.backend.FNBackendStub;
import com.renroto.tsb2.StandIns;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
		StandIns.startGame();
	}

	@Test
	public void configuredImageIsDrawnAndSaved() throws Exception {
		assertEquals(1, StandIns.unity("loadShareConfig", ROLE).getInt("code"));
		assertEquals("share", StandIns.unity("getShareImageActionList", "{}").getJSONObject("data").getJSONArray("actionList").getString(0));
		assertTrue(StandIns.unity("getShareImageActionKeyList", "{\"action\":\"share\"}").getJSONObject("data").getJSONArray("keyList").toString().contains("roleName|text|Hero"));
		String path = File.createTempFile("share", ".png").getPath();
		JSONObject r = StandIns.unity("createShareImage", "{\"action\":\"share\",\"roleName\":\"Ann\",\"savePath\":\"" + path + "\"}");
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
		assertEquals(-1, StandIns.unity("loadShareConfig", ROLE.replace("\"r1\"", "\"0\"")).getInt("code"));
		assertEquals(asked, FNBackendStub.records("/share_cfg").size());
		assertEquals(1, StandIns.unity("loadShareConfig", ROLE).getInt("code"));
		assertEquals(-1, StandIns.unity("createShareImage", "{\"action\":\"nosuch\"}").getInt("code"));
		assertEquals(-1, StandIns.unity("getShareImageActionKeyList", "{}").getInt("code"));
	}
}
