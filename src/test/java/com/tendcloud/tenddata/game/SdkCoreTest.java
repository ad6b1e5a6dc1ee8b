package com.tendcloud.tenddata.game;

import android.app.Activity;

import com.renroto.tsb2.StandIns;
import com.tendcloud.tenddata.TalkingDataGA;
import com.tendcloud.tenddata.collector.Collector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
	@Test
	public void unsentEventsStayStoredAndGoOutAfterARestart() throws Exception {
		StandIns.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Collector down = Collector.start();
		down.stop();
		SdkCore.collectUrl = down.url();
		TalkingDataGA.init(activity, "app-offline", "ch");
		TalkingDataGA.onEvent("offline", null);
		File store = new File(activity.getFilesDir(), "tdga_events");
		Thread.sleep(1000);
		assertEquals(2, Files.readAllLines(store.toPath()).size());

		// The next run: a new core, the collector reachable again.
		SdkCore.collectUrl = StandIns.collector.url();
		SdkFactory.create().initSdkWithKeys(activity, "app-offline", "ch", GameType.GAME);
		List<String> types = new ArrayList<>();
		for (long end = System.currentTimeMillis() + 10000; types.size() < 3 && System.currentTimeMillis() < end; Thread.sleep(50)) {
			types.clear();
			for (JSONObject e : StandIns.collector.events()) if (e.getString("appId").equals("app-offline")) types.add(e.getString("type"));
		}
		assertEquals(List.of("init", "onEvent", "init"), types);
		for (long end = System.currentTimeMillis() + 5000; store.length() > 0 && System.currentTimeMillis() < end; ) Thread.sleep(50);
		assertEquals(0, store.length());
	}

	@Test
	public void aTornStoredLineDoesNotHoldBackTheRest() throws Exception {
		StandIns.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File store = new File(activity.getFilesDir(), "tdga_events");
		Files.writeString(store.toPath(), "{\"type\":\"half\n");
		SdkCore.collectUrl = StandIns.collector.url();
		TalkingDataGA.init(activity, "app-torn", "ch");
		for (long end = System.currentTimeMillis() + 10000; store.length() > 0 && System.currentTimeMillis() < end; ) Thread.sleep(50);
		assertEquals(0, store.length());
		assertEquals("init", StandIns.collector.events().stream().filter(e -> e.optString("appId").equals("app-torn")).findFirst().get().getString("type"));
	}
}
