package com.welvaren.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.renroto.tsb2.StandIns;
import com.welvaren.net.Welvaren;
import com.welvaren.sdk.wxapi.WXEventHandlerActivity;
import com.welvaren.sdk.wxapi.WXPayEventHandlerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SdkEntryPointsTest {
	@Test
	public void declaredEntryPointsForwardToThePluginHandlers() throws Exception {
		StandIns.start();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		Welvaren.init(game, "1001", "key1001");
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		for (Class<?> c : List.of(SdkActivity.class, WXEventHandlerActivity.class, WXPayEventHandlerActivity.class)) pm.getActivityInfo(new ComponentName(game, c), 0);
		for (Class<?> c : List.of(SdkService.class, SdkServiceV2.class)) pm.getServiceInfo(new ComponentName(game, c), 0);
		pm.getReceiverInfo(new ComponentName(game, SdkReceiver.class), 0);

		WelvarenSDK.history.clear();
		// Without "_ssjj_from_" the shell activity has no handler.
		Robolectric.buildActivity(SdkActivity.class, new Intent(game, SdkActivity.class)).setup();
		Robolectric.buildActivity(SdkActivity.class, new Intent(game, SdkActivity.class).putExtra("_ssjj_from_", "base")).create();
		Robolectric.buildService(SdkService.class).create();
		Robolectric.buildService(SdkServiceV2.class).create();
		new SdkReceiver().onReceive(game, new Intent("ping"));
		Robolectric.buildActivity(WXEventHandlerActivity.class).create();
		Robolectric.buildActivity(WXPayEventHandlerActivity.class).create();
		assertEquals(List.of("SdkHandleActivity.onCreate:null", "SdkHandleService.onCreate", "SdkHandleServiceV2.onCreate",
				"SdkHandleReceiver.onReceive:ping", "EventBaseHandler.doOnCreate", "PayWXCallbackHandler.doOnCreate"), WelvarenSDK.history);
	}
}
