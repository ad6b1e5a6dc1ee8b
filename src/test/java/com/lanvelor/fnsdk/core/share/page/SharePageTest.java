package com.lanvelor.fnsdk.core.share.page;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.fnsdk.unity.sdk.FNSDKUnity;
import com.renroto.tsb2.StandIns;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The text-on-image editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePageTest {
	private String bg;

	@Before
	public void start() throws Exception {
		StandIns.startGame();
		FNSDKUnity.invoke("loadShareConfig", "{\"uid\":\"u1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"5\",\"serverId\":\"s1\",\"serverName\":\"S1\"}");
		StandIns.settle();
		Bitmap b = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		bg = File.createTempFile("shareBg", ".png").getPath();
		try (FileOutputStream out = new FileOutputStream(bg)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private View open(String type, String savePath) throws Exception {
		UnityPlayer.MESSAGES.clear();
		FNSDKUnity.invoke("mergeTextToImage", "{\"action\":\"share\",\"shareBgPath\":\"" + bg + "\",\"shareImagePath\":\"" + bg
				+ "\",\"type\":\"" + type + "\",\"savePath\":\"" + savePath + "\"}");
		StandIns.settle();
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static View find(View v, String text, Class<?> listener) {
		if (text != null && v instanceof TextView && text.contentEquals(((TextView) v).getText())
				|| listener != null && listener.isInstance(shadowOf(v).getOnClickListener())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text, listener);
			if (f != null) return f;
		}
		return null;
	}

	@Test
	public void doneSavesTheEditedImage() throws Exception {
		String path = File.createTempFile("merged", ".jpg").getPath();
		find(open("0", path), "完成", null).performClick();
		StandIns.settle();
		assertEquals("mergeTextToImage", StandIns.lastAnswer().getString("_api_"));
		assertEquals(1, StandIns.lastAnswer().getInt("code"));
		assertEquals(path, StandIns.lastAnswer().getJSONObject("data").getString("savePath"));
		assertTrue(BitmapFactory.decodeFile(path).getWidth() > 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void backBadTypeAndBadImageAnswer() throws Exception {
		find(open("1", ""), null, SharePageBackClickListener.class).performClick();
		StandIns.settle();
		assertEquals(-2, StandIns.lastAnswer().getInt("code"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		open("7", "");
		assertEquals(-1, StandIns.lastAnswer().getInt("code"));
		bg = "/nonexistent.png";
		open("0", "");
		assertEquals("shareBgPath 不是有效的图片文件路径", StandIns.lastAnswer().getString("msg"));
	}
}
