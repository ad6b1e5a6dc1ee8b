package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanvelor.fnsdk.backend.FNBackendStub;
import com.lanvelor.fnsdk.unity.sdk.FNSDKUnity;
import com.renroto.tsb2.StandIns;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FNShareTest {
	private Activity activity;

	@Before
	public void start() throws Exception {
		activity = StandIns.startGame();
	}

	/** An app on the device that takes a text share. */
	private void installTextShareApp() {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = app.activityInfo.name = "other.app.sharer";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
	}

	private static ListView list(View v) {
		if (v instanceof ListView) return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = list(((ViewGroup) v).getChildAt(i));
			if (l != null) return l;
		}
		return null;
	}

	private static int stats(String status) throws Exception {
		int n = 0;
		for (JSONObject o : FNBackendStub.records("/share_stat")) n += status.equals(o.getJSONObject("params").optString("status")) ? 1 : 0;
		return n;
	}

	@Test
	public void chosenChannelSharesAndItsResultReachesUnity() throws Exception {
		installTextShareApp();
		int succ = stats("9");
		assertEquals(2, StandIns.unity("shareToList", "{\"shareType\":\"text\",\"desc\":\"hi\",\"shareToList\":[\"wechat\",\"weibo\"]}").getInt("code"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView rows = list(dialog.getWindow().getDecorView());
		assertEquals(2, rows.getCount());
		rows.getChildAt(0).performClick();
		StandIns.settle();
		assertTrue(!dialog.isShowing());
		ShadowActivity.IntentForResult out = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("hi", ((Intent) out.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(activity).receiveResult(out.intent, Activity.RESULT_OK, null);
		StandIns.settle();
		JSONObject r = StandIns.lastAnswer();
		assertEquals(1, r.getInt("code"));
		assertEquals("wechat", r.getJSONObject("data").getString("shareTo"));
		assertEquals(succ + 1, stats("9"));
	}

	@Test
	public void withoutAnAppTheChannelIsNotUsedAndCancelIsReported() throws Exception {
		int noApp = stats("-102");
		StandIns.unity("shareToList", "{\"shareType\":\"text\",\"desc\":\"hi\",\"shareToList\":[\"vk\",\"weibo\"]}");
		Dialog dialog = ShadowDialog.getLatestDialog();
		list(dialog.getWindow().getDecorView()).getChildAt(0).performClick();
		StandIns.settle();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(noApp + 1, stats("-102"));

		installTextShareApp();
		FNSDKUnity.invoke("shareTo", "{\"shareType\":\"link\",\"shareTo\":\"vk\",\"link\":\"http://x/y\"}");
		StandIns.settle();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		StandIns.settle();
		assertEquals(-2, StandIns.lastAnswer().getInt("code"));
	}

	@Test
	public void unknownChannelAndMissingTypeFail() throws Exception {
		assertEquals(-1, StandIns.unity("shareTo", "{\"shareType\":\"text\",\"shareTo\":\"nosuch\",\"desc\":\"d\"}").getInt("code"));
		JSONObject r = StandIns.unity("shareToList", "{\"desc\":\"d\"}");
		assertEquals(-1, r.getInt("code"));
		assertEquals("分享失败 shareType不能为空", r.getString("msg"));
	}
}
