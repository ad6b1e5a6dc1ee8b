package com.welvaren.sdk;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.welvaren.net.DebugUtil;
import com.welvaren.net.ServiceLoader;

/**
 * Service shell that keeps one bridge per entry in ids and forwards each lifecycle call to all of
 * them.
 */
public class SdkService extends Service {
	
	public IBinder onBind(Intent intent) {
		DebugUtil.dev("sdk", "onBind, " + intent);
		IBinder binder = null;
		// No null check on bridges here, so this relies on onCreate having built them.
		for (int i = 0; i < ids.length; ++i) {
			// keep the last non-null binder returned by a plugin
			IBinder pluginBinder = (IBinder) bridges[i].invokeMethodForResult("onBind", new Class[] {Intent.class}, intent);
			if (pluginBinder != null) {
				binder = pluginBinder;
			}
		}

		DebugUtil.dev("sdk", "onBind, binder = " + binder);
		return binder;
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		for (int i = 0; i < ids.length; ++i) {
			// Forwarding is skipped while bridges is still null; onStart does the same.
			if (bridges != null) {
				bridges[i].invokeMethodWithArgs("onConfigurationChanged", new Class[]{android.content.res.Configuration.class}, newConfig);
			}
		}
	}

	public void onCreate() {
		super.onCreate();
		
		DebugUtil.dev("sdk", "onCreate");
		// The null check keeps bridge creation and their onCreate to a single run, even if
		// onStartCommand built them first.
		if (bridges == null) {
			bridges = new ServiceLoader[ids.length];
			for (int i = 0; i < ids.length; ++i) {
				bridges[i] = ServiceLoader.createForService(this, ids[i]);
				bridges[i].invokeMethod("onCreate");
			}
		}
	}

	public void onDestroy() {
		super.onDestroy();
		for (int i = 0; i < ids.length; ++i) {
			bridges[i].invokeMethod("onDestroy");
		}
	}

	public void onLowMemory() {
		super.onLowMemory();
	}

	public void onRebind(Intent intent) {
		for (int i = 0; i < ids.length; ++i) {
			// Bridges are told before super here, unlike most callbacks, which call super first.
			bridges[i].invokeMethodWithArgs("onRebind", new Class[] {Intent.class}, intent);
		}
		super.onRebind(intent);
	}
	
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		for (int i = 0; i < ids.length; ++i) {
			if (bridges != null) {
				bridges[i].invokeMethodWithArgs("onStart", new Class[] {Intent.class,int.class}, intent, startId);
			}
		}
	}
	
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugUtil.dev("sdk", "onStartCommand, " + intent);
		// Builds bridges and calls their onCreate if they do not exist yet, the same as onCreate
		// does.
		if (bridges == null) {
			bridges = new ServiceLoader[ids.length];
			for (int i = 0; i < ids.length; ++i) {
				bridges[i] = ServiceLoader.createForService(this, ids[i]);
				bridges[i].invokeMethod("onCreate");
			}
		}

		for (int i = 0; i < ids.length; ++i) {
			bridges[i].invokeMethodWithArgs("onStartCommand", new Class[] {Intent.class,int.class,int.class}, intent, flags, startId);
		}
		
		DebugUtil.dev("sdk", "onStartCommand end");
		// The value returned is the base Service default; the bridges' results are ignored.
		return super.onStartCommand(intent, flags, startId);
	}

	public boolean onUnbind(Intent intent) {
		for (int i = 0; i < ids.length; ++i) {
			bridges[i].invokeMethodWithArgs("onUnbind", new Class[] {Intent.class}, intent);
		}
		return super.onUnbind(intent);
	}
	
	private static final int[] ids = {
		0
	};
	
	private ServiceLoader[] bridges = null;
}
