/*
 * Exposes guest (temporary account) login to the game by forwarding each call to the shared
 * SsjjFNTempManager. guestLogin starts the temp login with a GuestLoginCallback bound to this
 * manager and the activity. loginAsGuest turns the temp_uid and temp_name parameters into an
 * SsjjFNUser whose ext carries a signed JSON login payload.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNCheckBindListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.platform.FNConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class FNGuestManager {

	/**
	 * Login type code placed in the payload as loginType.
	 */
	public int LOGINTYPE_TEMP = 3;

	private static FNGuestManager instance = new FNGuestManager();

	public static FNGuestManager getInstance() {

		return instance;
	}

	public boolean canGuestLoginDirectly(Activity activity) {

		LogUtil.i("canGuestLoginDirectly");

		return SsjjFNTempManager.getInstance().checkAuto(activity);
	}
	
	public boolean canShowBindButton() {
		// The bind button is shown exactly when checkCanPay reports false.
		return !SsjjFNTempManager.getInstance().checkCanPay();
	}

	public boolean canShowGuestLoginButton(Activity activity) {

		return SsjjFNTempManager.getInstance().needShowTempLoginButton(activity);
	}

	public void clearGuestLocal(Activity activity) {

		LogUtil.i("clearGuestLocal");

		SsjjFNTempManager.getInstance().clearFlag(activity);
		SsjjFNTempManager.getInstance().clearTemp(activity);
	}
	
	public void setCheckBindListener(SsjjFNCheckBindListener listener) {
		
		SsjjFNTempManager.getInstance().setCheckBindListener(listener);
	}
	
	public void setCheckBindResult(boolean isYes, String ext) {
		
		SsjjFNTempManager.getInstance().onSetCheckBindResult(isYes, ext);
	}

	public void guestLogin(Activity activity) {

		LogUtil.i("guestLogin");

		SsjjFNTempManager.getInstance().tempLogin(activity, false, new GuestLoginCallback(this, activity));
	}

	public void startBind(Activity activity) {

		LogUtil.i("startBind -> guest bind");

		SsjjFNTempManager.getInstance().sendEvent2("temp_bind_login_start_by_game");
		SsjjFNTempManager.getInstance().runOnUiBind(activity);
	}

	/**
	 * Always returns true and calls onLoginSucceed synchronously. A JSONException only stops
	 * filling the payload, so ext may hold a partial object.
	 */
	final boolean loginAsGuest(SsjjFNParams sdkParams, SsjjFNUserListener listener) {

		String guestUid = sdkParams.get("temp_uid");
		String guestName = sdkParams.get("temp_name");

		JSONObject obj = new JSONObject();

		try {

			SsjjFNLogManager logManager = SsjjFNLogManager.getInstance();
			String did = logManager.getmDid();
			String channel = logManager.getChannel();
			// Whole seconds as a string, e.g. 12345678 ms becomes "12345".
			String time = "" + System.currentTimeMillis() / 1000;

			obj.put("loginType", LOGINTYPE_TEMP);
			obj.put("fnUidType", "temp");
			obj.put("tempUid", guestUid);
			obj.put("did", did);
			obj.put("channel", channel);
			obj.put("time", time);
			// The signature is the MD5 of uid, device id, channel and this same time string
			// concatenated in that order, so a change to any of them, or to their order, changes
			// the sign.
			obj.put("sign", SsjjFNUtility.md5(guestUid + did + channel + time));

			obj.put("fnpid", FNConfig.fn_platformId);
			obj.put("fngid", FNConfig.fn_gameId);

			String platId = SsjjFNLogManager.fnPlatId;
			String platTag = SsjjFNLogManager.fnPlatTag;
			String normalPlatId = FNConfig.fn_platformId;

			// The raw platform id and tag are added only when the logged platform id differs from
			// the configured one.
			if (!normalPlatId.equals(platId)) {

				obj.put("fnpidraw", platId);
				obj.put("fntagraw", platTag);
			}

		} catch (JSONException ex) {

			ex.printStackTrace();
		}

		SsjjFNUser user = new SsjjFNUser();
		user.uid = guestUid;
		user.name = guestName;
		user.ext = obj.toString();

		if (listener != null) {
			listener.onLoginSucceed(user);
		}

		return true;
	}
}
