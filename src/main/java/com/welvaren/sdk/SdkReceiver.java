package com.welvaren.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvaren.net.DebugUtil;
import com.welvaren.net.ServiceLoader;

public class SdkReceiver extends BroadcastReceiver {

	public SdkReceiver() {
		DebugUtil.dev("sdk", "SdkReceiver()");
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Bridges are built lazily on the first broadcast, one per id, and reused by later
		// broadcasts to this receiver instance.
		if (bridges == null) {
			bridges = new ServiceLoader[ids.length];
			for (int i = 0; i < ids.length; ++i) {
				bridges[i] = ServiceLoader.createForReceiver(context, this, ids[i]);
			}
		}
		
		DebugUtil.dev("sdk", "onReceive");
		
		// Each id's bridge receives every broadcast, in ids order.
		for (int i = 0; i < ids.length; ++i) {
			bridges[i].invokeMethodWithArgs("onReceive", new Class[] {Context.class, Intent.class}, context, intent);
		}
	}

	private static final int[] ids = {
		0
	};
	
	private ServiceLoader[] bridges = null;
}
