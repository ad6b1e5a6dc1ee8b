package com.lanvelor.fnsdk.core;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.renroto.tsb2.GameActivity;
import com.renroto.tsb2.StandIns;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.lanvelor.fnsdk.core.FNActionRouterTest.ask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The pickers from Unity; the system camera, gallery and crop apps answer as Robolectric delivers results. */
@RunWith(RobolectricTestRunner.class)
public class FNImagePickerTest {
	private ShadowActivity game;
	private String ext;

	@Before
	public void startGame() throws Exception {
		StandIns.startGame();
		game = shadowOf(GameActivity.getActivity());
		ext = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	private JSONObject answer(String api, int resultCode, Intent data) throws Exception {
		com.unity3d.player.UnityPlayer.MESSAGES.clear();
		game.receiveResult(game.getNextStartedActivityForResult().intent, resultCode, data);
		StandIns.settle();
		return last(api);
	}

	private static JSONObject last(String api) throws Exception {
		for (int i = com.unity3d.player.UnityPlayer.MESSAGES.size() - 1; i >= 0; i--) {
			JSONObject o = new JSONObject(com.unity3d.player.UnityPlayer.MESSAGES.get(i)[2]);
			if (api.equals(o.optString("_api_"))) return o;
		}
		return null;
	}

	@Test
	public void cameraAndCrop() throws Exception {
		String out = ext + "/fn/cam.jpg";
		assertEquals(-1, ask("pickImageFromCamera", "{\"outputPath\":\"" + out + "\"}").getInt("code"));
		assertEquals("没有SD卡", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(-1, ask("pickImageFromCamera", "{\"outputPath\":\"" + out + "\"}").getInt("code"));
		assertEquals("没有SD存储权限", ShadowToast.getTextOfLatestToast());
		shadowOf(GameActivity.getActivity().getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertNull(ask("pickImageFromCamera", "{\"outputPath\":\"" + out + "\"}"));
		JSONObject r = answer("pickImageFromCamera", Activity.RESULT_OK, null);
		assertEquals(1, r.getInt("code"));
		assertEquals(out, r.getJSONObject("data").getString("outputPath"));
		assertNull(ask("pickImageFromCrop", "{\"inputPath\":\"" + out + "\",\"outputPath\":\"" + ext + "/fn/c.jpg\",\"crop\":\"true\",\"aspectW\":\"1\"}"));
		Intent crop = game.peekNextStartedActivityForResult().intent;
		assertEquals(1, crop.getIntExtra("aspectX", 0));
		assertEquals(ext + "/fn/c.jpg", answer("pickImageFromCrop", Activity.RESULT_OK, null).getJSONObject("data").getString("outputPath"));
		// a path outside the file provider's roots cannot be handed to the crop app
		assertEquals(-1, ask("pickImageFromCrop", "{\"inputPath\":\"/tmp/a.png\",\"outputPath\":\"/tmp/b.png\"}").getInt("code"));
	}

	@Test
	public void localImageAndFile() throws Exception {
		assertNull(ask("pickImageFromLocal", ""));
		JSONObject r = answer("pickImageFromLocal", Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/a.png"))));
		assertEquals("/sdcard/a.png", r.getJSONObject("data").getString("inputPath"));
		assertNull(ask("pickFileFromLocal", "{\"fileType\":\"text/plain\"}"));
		assertEquals("text/plain", game.peekNextStartedActivityForResult().intent.getType());
		assertEquals(-1, answer("pickFileFromLocal", Activity.RESULT_CANCELED, null).getInt("code"));
	}
}
