/*
 * Abstract base that each platform adapter extends. It declares the operations a subclass must
 * supply (init, login, exit, pay, the role and server logging calls, the user listener and the
 * feature check) and gives empty defaults for the optional UI actions and the activity lifecycle
 * hooks. Apart from the string helper isIn, the only concrete flow is the version check. That
 * check hands the game id from FNConfig and the platform id from SsjjFNLogManager to
 * SsjjFNUpdateManager, and wraps the caller's listener in a LoggingUpdateListener bound to this
 * adapter.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.platform.FNConfig;

public abstract class SsjjFNAdapter {
	
	/**
	 * Credentials for subclasses; both start empty, and nothing in this class reads them.
	 */
	protected String appId = "";
	
	protected String appKey = "";
	
	public abstract void init(Activity activity, SsjjFNInitListener initListener);
	
	public void checkAndUpdateVersion(Activity activity, final SsjjFNUpdateListener updateListener) {
		Log.i("fnsdk", "fnsdk: fn, checkAndUpdateVersion");
		// Without a listener the update check is skipped entirely, and only a log line records it.
		if (updateListener == null) {
			Log.i("fnsdk", "fnsdk: ### updateListener is null!");
			return;
		}
		
		new SsjjFNUpdateManager().checkUpdateInfo(activity, FNConfig.fn_gameId, SsjjFNLogManager.fnPlatId, new LoggingUpdateListener(this, updateListener));
		
		
	}
	
	public abstract void login(Activity activity);
	
	public void logout(Activity activity) {
		
	}
	
	public void switchUser(Activity activity) {
		
	}
	
	public void showUserCenter(Activity activity) {
	}

	public void showBBS(Activity activity) {
	}
	
	public void share(Activity activity) {
	}
	
	public abstract void exit(SsjjFNExitListener dialogListener);
	
	public abstract void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener payListener);
	
	public abstract void logLoginFinish(String roleId);

	public abstract void logCreateRole(String roleId, String roleName, String serverId, String serverName);
	
	public abstract void logRoleLevel(String roleId, String level);
	
	public abstract void logSelectServer(String roleId, String serverId, String serverName);
	
	public void logEnterGame(String roleId, String roleName, String serverId, String serverName, String level) {
		
	}
	
	public abstract void setUserListener(SsjjFNUserListener userListener);
	
	/**
	 * Returns null unless a subclass overrides it, whatever setUserListener received.
	 */
	public SsjjFNUserListener getUserListener() {
		return null;
	}
	
	public void setOauthData(Activity activity, String data) {
		
	}
	
	public void showFloatBar(Activity activity) {
		
	}
	
	public void hideFloatBar(Activity activity) {
		
	}
	
	public void showGameCenter(Activity activity) {
		
	}
	
	public void onResume() {
		
	}
	
	public void onPause() {
		
	}
	
	public abstract boolean isSurportFunc(String funcId);
	
	public void showPlatformExitDialog(SsjjFNExitDialogListener dialogListener) {
		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	public void onDestroy() {
		
	}
	
	public void onStart() {
		
	}
	
	public void onRestart() {
		
	}
	
	public void onStop() {
		
	}
	
	public void onNewIntent(Intent intent) {
		
	}
	
	public void onSaveInstanceState(Bundle outState) {
		
	}
	
	/**
	 * Returns false by default, meaning the named method was not handled.
	 */
	public boolean invoke(final Activity activity, String method, SsjjFNParams params, SsjjFNListener listener) {
		return false;
	}
	
	public final boolean isIn(String value, String... args) {
		// A null or all-whitespace value never matches, but a non-blank value is compared
		// untrimmed and without case: isIn("Pay", "pay", "login") is true, while isIn(" pay",
		// "pay") is false. Null entries in args never match.
		if (value == null || value.trim().length() <= 0) {
			return false;
		}
		if (args == null || args.length <= 0) {
			return false;
		}
		
		for (String arg : args) {
			if (value.equalsIgnoreCase(arg)) {
				return true;
			}
		}
		return false;
	}
}
