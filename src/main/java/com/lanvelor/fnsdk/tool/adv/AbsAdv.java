package com.lanvelor.fnsdk.tool.adv;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * One ad network behind FNAdvAdapter, named by the network.
 */
public abstract class AbsAdv {
	protected final String name;

	protected AbsAdv(String name) {
		this.name = name;
	}

	public abstract void init(Activity activity);

	public abstract void release();

	public abstract void showVideoAD(Activity activity, SsjjFNParams params, SsjjFNListener l);

	public abstract void hasLoadedVideo(Activity activity, SsjjFNParams params, SsjjFNListener l);
}
