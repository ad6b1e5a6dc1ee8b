package com.renroto.pxltools;

import android.content.pm.PackageManager;

import com.renroto.tools.Manager;

/**
 * Anti-cheat: tells whether a known cheat or patcher tool (Lucky Patcher and the like) is installed
 * on the device. The manifest's queries make these packages visible to the check.
 */
public class CheckLucky {
	private static final String[] CHEAT_PACKAGES = {
		"com.chelpus.lackypatch",
		"com.dimonvideo.luckypatcher",
		"com.forpda.lp",
		"com.android.vending.billing.InAppBillingService.LUCK",
		"com.android.vending.billing.InAppBillingService.CLON",
		"cc.madkite.freedom",
		"catch_.me_.if_.you_.can_",
		"org.sbtools.gamehack",
		"com.cih.game_cih",
		"cn.maocai.gamekiller",
	};

	public static boolean isCheater() {
		PackageManager pm = Manager.getApplicationContext().getPackageManager();
		for (String name : CHEAT_PACKAGES) {
			try {
				pm.getPackageInfo(name, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				// not installed
			}
		}
		return false;
	}
}
