package com.renroto.pxltools;

import android.content.pm.PackageInfo;

import com.renroto.tools.NetworkInterface;
import com.renroto.tsb2.GameActivity;
import com.renroto.tsb2.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckLuckyTest {
	@Test
	public void cheatToolInstalledIsFound() throws Exception {
		StandIns.start();
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertFalse(CheckLucky.isCheater());
		assertTrue(NetworkInterface.hasInternetConnection());

		PackageInfo patcher = new PackageInfo();
		patcher.packageName = "com.dimonvideo.luckypatcher";
		shadowOf(activity.getPackageManager()).installPackage(patcher);
		assertTrue(CheckLucky.isCheater());
		// The game then counts itself offline.
		assertFalse(NetworkInterface.hasInternetConnection());
	}
}
