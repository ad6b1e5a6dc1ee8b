package com.lanvelor.fnsdk.tool.adv;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

/**
 * Plugin tool for ads: the fnadv_* functions go to the ad set with setAdv. Account, pay and log
 * calls are not its business; the platform adapter answers them.
 */
public abstract class FNAdvAdapter extends SsjjFNAdapter {
	private AbsAdv adv;

	protected void setAdv(AbsAdv adv) {
		this.adv = adv;
	}

	@Override
	public void init(Activity activity, SsjjFNInitListener listener) {
		adv.init(activity);
		if (listener != null) {
			listener.onSucceed();
		}
	}

	@Override
	public boolean invoke(Activity activity, String method, SsjjFNParams params, SsjjFNListener listener) {
		if (isIn(method, "fnadv_showVideoAD")) {
			adv.showVideoAD(activity, params, listener);
			return true;
		}
		if (isIn(method, "fnadv_hasLoadedVideo")) {
			adv.hasLoadedVideo(activity, params, listener);
			return true;
		}
		return false;
	}

	/** The platform adapter answers the exit listener; the ad is only released here. */
	@Override
	public void exit(SsjjFNExitListener listener) {
		adv.release();
	}

	@Override
	public void login(Activity activity) {
	}

	@Override
	public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener payListener) {
	}

	@Override
	public void logLoginFinish(String uid) {
	}

	@Override
	public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
	}

	@Override
	public void logRoleLevel(String roleLevel, String serverId) {
	}

	@Override
	public void logSelectServer(String roleLevel, String userName, String serverId) {
	}

	@Override
	public void setUserListener(SsjjFNUserListener userListener) {
	}
}
