package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanvelor.fnsdk.backend.FNBackendStub;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.renroto.tsb2.StandIns;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Share links and data, and the link a browser opened the game with. */
@RunWith(RobolectricTestRunner.class)
public class SsjjFNLogManagerShareTest {
	private static final String ROLE = "{\"uid\":\"u2\",\"roleId\":\"r2\",\"roleName\":\"Hero\",\"roleLevel\":\"5\",\"serverId\":\"s2\",\"serverName\":\"S2\",\"callbackInfo\":\"cb\"";
	private Activity activity;

	@Before
	public void start() throws Exception {
		activity = StandIns.startGame();
	}

	@Test
	public void linksComeFromTheServerAndAreCached() throws Exception {
		JSONObject r = StandIns.unity("getShareUrl", ROLE + "}");
		assertEquals(1, r.getInt("code"));
		assertTrue(r.getJSONObject("data").getString("url").contains("/s/share/"));
		int asked = FNBackendStub.records("/share_url/puzzle").size();
		String first = StandIns.unity("getPuzzleUrl", ROLE + ",\"puzzleType\":\"1\"}").getJSONObject("data").getString("url");
		// The next run of the app serves the saved link for two hours.
		SsjjFNLogManager.getInstance().firstGetFlag = false;
		assertEquals(first, StandIns.unity("getPuzzleUrl", ROLE + ",\"puzzleType\":\"1\"}").getJSONObject("data").getString("url"));
		assertEquals(asked + 1, FNBackendStub.records("/share_url/puzzle").size());
		r = StandIns.unity("getShareData", ROLE + ",\"type\":\"1\"}");
		assertEquals(1, r.getInt("code"));
		assertEquals("u2", r.getJSONObject("data").getString("uid"));
	}

	@Test
	public void incompleteRoleIsRefusedBeforeAnyRequest() throws Exception {
		int asked = FNBackendStub.records("/share_url/invite").size();
		assertEquals(-1, StandIns.unity("getInviteUrl", "{\"uid\":\"u2\",\"serverId\":\"s2\"}").getInt("code"));
		assertEquals(asked, FNBackendStub.records("/share_url/invite").size());
	}

	@Test
	public void clickLinkOnlyFromABrowsableView() throws Exception {
		final SsjjFNParams[] got = new SsjjFNParams[1];
		final int[] code = new int[1];
		SsjjFNListener l = new SsjjFNListener() {
			public void onCallback(int c, String msg, SsjjFNParams p) {
				code[0] = c;
				got[0] = p;
			}
		};
		SsjjFNParams p = new SsjjFNParams();
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("tsb2://open?x=1")).addCategory(Intent.CATEGORY_BROWSABLE);
		p.addObj("intent", view);
		SsjjFNSDK.getInstance().invoke(activity, "getClickLinkFromBroswer", p, l);
		assertEquals(0, code[0]);
		assertEquals("tsb2://open?x=1", got[0].get("link"));
		p.addObj("intent", new Intent(Intent.ACTION_VIEW, Uri.parse("tsb2://open")));
		SsjjFNSDK.getInstance().invoke(activity, "getClickLinkFromBroswer", p, l);
		assertEquals(1, code[0]);
	}

	@Test
	public void orderCheckFailsWhenTheLastTryHasNoAnswer() throws Exception {
		final boolean[] failed = new boolean[1];
		Timer timer = new Timer();
		SsjjFNLogManager.CheckOrderTimerTask task = new SsjjFNLogManager.CheckOrderTimerTask(activity,
				"http://127.0.0.1:1/check_order", "GET", new SsjjFNParameters(), timer,
				new SsjjFNLogManager.CheckOrderListener() {
					public void onSuccess() {
					}

					public void onFail() {
						failed[0] = true;
					}
				});
		task.retry = 1; // the sixth and last try
		task.run();
		StandIns.settle();
		assertTrue(failed[0]);
	}

	@Test
	public void apkExtraDataKeepsNonAsciiText() throws Exception {
		File apk = new File(activity.getCacheDir(), "841.apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("classes.dex"));
		}
		FNApkExDatTool.writeFNApkExDat(apk, "{\"channel\":\"渠道\"}");
		assertEquals("{\"channel\":\"渠道\"}", FNApkExDatTool.getFNApkExDat(apk.getPath()).data);
	}
}
