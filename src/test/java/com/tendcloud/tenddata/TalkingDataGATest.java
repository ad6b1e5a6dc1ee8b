package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.renroto.tsb2.StandIns;
import com.tendcloud.tenddata.game.AppInfo;
import com.tendcloud.tenddata.game.SdkFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TalkingDataGATest {
	private Activity activity;
	private String appId;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		SdkFactory.initialized = false;
		TDGAAccount.currentAccount = null;
		AppInfo.accountLoaded.set(false);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		appId = "app-" + System.nanoTime();
	}

	/** The events of this test's app that reached the collector, once `count` of them are there. */
	private List<JSONObject> received(int count) throws Exception {
		List<JSONObject> mine = new ArrayList<>();
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			mine.clear();
			for (JSONObject e : StandIns.collector.events()) if (e.getString("appId").equals(appId)) mine.add(e);
			if (mine.size() >= count) break;
		}
		return mine;
	}

	private static List<String> types(List<JSONObject> events) throws Exception {
		List<String> t = new ArrayList<>();
		for (JSONObject e : events) t.add(e.getString("type") + (e.has("status") ? ":" + e.getString("status") : e.has("stage") ? ":" + e.getString("stage") : ""));
		return t;
	}

	@Test
	public void sessionIsRecordedAfterInitAndCallsBeforeItAreDropped() throws Exception {
		TDGAItem.onPurchase("early", 1, 1);
		assertNull(TDGAAccount.setAccount("early"));
		TalkingDataGA.init(activity, "", "ch");
		assertFalse(SdkFactory.initialized);

		TalkingDataGA.init(activity, appId, "ch");
		TalkingDataGA.onResume(activity);
		TalkingDataGA.onPause(activity);
		TalkingDataGA.onKill();
		List<JSONObject> events = received(4);
		assertEquals(List.of("init", "onResume", "onPause", "onKill"), types(events));
		assertEquals(appId, TalkingDataGA.getAppId(activity));
		assertEquals(TalkingDataGA.getDeviceId(), events.get(0).getString("deviceId"));
	}

	@Test
	public void customEventCarriesItsValues() throws Exception {
		TalkingDataGA.init(activity, appId, "ch");
		TalkingDataGA.onEvent("level_up", Collections.<String, Object>singletonMap("level", 3));
		JSONObject event = received(2).get(1);
		assertEquals("level_up", event.getString("eventId"));
		assertEquals(3, event.getJSONObject("params").getInt("level"));
	}

	@Test
	public void accountIsKeptPerAccount() throws Exception {
		TalkingDataGA.init(activity, appId, "ch");
		TDGAAccount a = TDGAAccount.setAccount("acc1");
		a.setAccountType(TDGAAccount.AccountType.REGISTERED);
		a.setAccountName("Bob");
		a.setLevel(5);
		a.setGender(TDGAAccount.Gender.FEMALE);
		a.setAge(20);
		a.setGameServer("s1");
		assertEquals(0, TDGAAccount.setAccount("acc2").getLevel());
		TDGAAccount back = TDGAAccount.setAccount("acc1");
		assertEquals("Bob", back.getAccountName());
		assertEquals(5, back.getLevel());
		assertEquals(TDGAAccount.Gender.FEMALE, back.getGender());
		assertEquals(20, back.getAge());
		assertEquals("s1", back.getGameServer());
		assertEquals(TDGAAccount.AccountType.REGISTERED, back.getAccountType());
		back.setGameServer("s2");
		JSONObject moved = null;
		for (long end = System.currentTimeMillis() + 10000; moved == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			for (JSONObject e : received(0)) if (e.has("newAccount") && e.getJSONObject("newAccount").getString("gameServer").equals("s2")) moved = e;
		}
		assertEquals("s1", moved.getJSONObject("lastAccount").getString("gameServer"));
	}

	@Test
	public void missionsItemsAndCurrencyAreRecorded() throws Exception {
		TalkingDataGA.init(activity, appId, "ch");
		TDGAAccount.setAccount("acc1");
		TDGAMission.onBegin("m1");
		TDGAMission.onCompleted("m1");
		TDGAMission.onBegin("m2");
		TDGAMission.onFailed("m2", "boss");
		TDGAItem.onPurchase("sword", 2, 10.5);
		TDGAItem.onUse("sword", 1);
		TDGAVirtualCurrency.onChargeRequest("o1", "gems", 6, "CNY", 60, "alipay");
		TDGAVirtualCurrency.onChargeSuccess("o1");
		TDGAVirtualCurrency.onReward(5, "daily");
		List<JSONObject> events = received(11);
		assertEquals(List.of("reportMissionProgress:START", "reportMissionProgress:COMPLETED", "reportMissionProgress:START",
				"reportMissionProgress:FAILED", "reportCounter", "reportCount", "reportCharge:REQUEST", "reportCharge:SUCCESS", "reportReward"),
				types(events.subList(2, 11)));
		assertEquals("boss", events.get(5).getString("cause"));
		assertEquals(60, events.get(9).getDouble("virtualCurrencyAmount"), 0);
	}

	@Test
	public void alertActivityLoadsThePopupPage() {
		Intent intent = new Intent(activity, AlertActivity.class).putExtra(AlertActivity.popupKey, "{\"url\":\"file:///android_asset/popup.html\"}");
		AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
		RelativeLayout root = (RelativeLayout) ((ViewGroup) alert.findViewById(android.R.id.content)).getChildAt(0);
		WebView web = (WebView) root.getChildAt(0);
		assertEquals("file:///android_asset/popup.html", shadowOf(web).getLastLoadedUrl());
	}
}
