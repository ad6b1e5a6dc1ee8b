package com.valretix.adutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.renroto.tsb2.StandIns;
import com.valretix.ValretixAds;
import com.valretix.adutil.apk.ApkInstallReceiver;
import com.valretix.adutil.download.ApkDownloadService;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adx.download.NativeDownloadManager;
import com.valretix.listener.NativeDownloadListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A click on an ad that installs an app: confirm, download, install, and the reports on the way. */
@RunWith(RobolectricTestRunner.class)
public class JumpHelperTest {

	@Test
	public void apkAdIsDownloadedAndItsInstallReported() throws Exception {
		StandIns.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		if (!ValretixAds.isInit()) ValretixAds.init(activity.getApplicationContext(), "app-key-1");
		AdData.AdInfo ad = new AdData.AdInfo();
		ad.decode(new JSONObject().put("adType", 2).put("blockId", "inter-1").put("basicInfo", new JSONObject()
				.put("adId", "apk-ad-1").put("jumpType", 0).put("packageName", "com.example.standin")
				.put("targetUrl", StandIns.adServer.url() + "creative/standin.apk")));

		JumpHelper.getInstance().jump(activity, ad, "inter-1");
		// on mobile data the player confirms the download first
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIns.settle();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ApkDownloadService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(ApkDownloadService.class, service).create().get().onStartCommand(service, 0, 1);
		StandIns.settle(() -> !events().contains("41"));
		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(events().toString(), 1, shadowOf(downloads).getRequestCount());

		// the system tells the manifest's receiver that the app is installed
		new ApkInstallReceiver().onReceive(activity, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.standin")));
		StandIns.settle(() -> !events().contains("44"));
		assertTrue(events().toString(), events().contains("44"));
	}

	@Test
	public void cancelledApkDownloadStartsAgainOnTheNextClick() throws Exception {
		StandIns.start();
		Context app = RuntimeEnvironment.getApplication();
		if (!ValretixAds.isInit()) ValretixAds.init(app, "app-key-1");
		AdData.AdInfo ad = new AdData.AdInfo();
		ad.decode(new JSONObject().put("adType", 2).put("blockId", "inter-1").put("basicInfo", new JSONObject()
				.put("adId", "apk-ad-2").put("jumpType", 0).put("packageName", "com.example.standin.again")
				.put("targetUrl", StandIns.adServer.url() + "creative/standin.apk")));
		Intent service = new Intent(app, ApkDownloadService.class).putExtra(ApkDownloadService.EXTRA_ADINFO, ad);
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		Robolectric.buildIntentService(ApkDownloadService.class, service).create().get().onStartCommand(service, 0, 1);
		StandIns.settle(() -> shadowOf(downloads).getRequestCount() == 0);
		assertEquals(1, shadowOf(downloads).getRequestCount());

		// the player cancels the download in the system's downloads list, then clicks the ad again
		Cursor all = downloads.query(new DownloadManager.Query());
		all.moveToFirst();
		downloads.remove(all.getLong(all.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)));
		all.close();
		Robolectric.buildIntentService(ApkDownloadService.class, service).create().get().onStartCommand(service, 0, 2);
		StandIns.settle(() -> shadowOf(downloads).getRequestCount() == 0);
		assertEquals(1, shadowOf(downloads).getRequestCount());
	}

	@Test
	public void nativeDownloadFailureReachesTheCaller() throws Exception {
		StandIns.start();
		NativeAdBean bean = new NativeAdBean();
		bean.ourBlockId = "native-1";
		bean.platformName = "Valretix";
		bean.iconUrl = bean.imageUrl = StandIns.adServer.url() + "creative/missing.gif";
		List<String> heard = new CopyOnWriteArrayList<>();
		NativeDownloadManager.getInstance().download(RuntimeEnvironment.getApplication(), "native-1", bean, new NativeDownloadListener() {
			@Override public void onDownloadSucceeded(NativeAdBean b) { heard.add("succeeded"); }
			@Override public void onDownloadFailed(NativeAdBean b) { heard.add("failed"); }
		});
		StandIns.settle(heard::isEmpty);
		assertEquals("[failed]", heard.toString());
	}

	private static List<String> events() {
		try {
			return StandIns.adServer.reportedEvents();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
