/*
 * Unity player activity that starts the SDK in onCreate. After the superclass runs, it forwards
 * start, restart, resume, pause, stop, destroy, new intents and activity results to FNSDK. ChatKit
 * gets the same events only when ChatKit loads and the fnchatui adapter does not, as probed once
 * in onCreate.
 */
package com.lanvelor.fnsdk.unity.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.lanvelor.chat.sdk.kit.ChatKit;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.unity3d.player.UnityPlayerActivity;

public class FNUnityActivity extends UnityPlayerActivity {
	/**
	 * Stays false if the probe throws.
	 */
	private boolean chatKitPresent = false;
	// ChatKit 生命周期只在未打包 fnchatui 插件时由这里转发
	private boolean chatUiAbsent = false;

	protected void onFnCallback(int callbackType, String json, FNParam param) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FNSDK.onActivityResult(requestCode, resultCode, data);
		if (chatKitPresent && chatUiAbsent) {
			ChatKit.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Referencing ChatKit.class throws when the library cannot be loaded, and the catch
			// turns that into false.
			this.chatKitPresent = (ChatKit.class != null);
		} catch (Throwable t) {
			this.chatKitPresent = false;
		}

		try {
			// Class.forName either returns the class or throws, so this becomes true only when the
			// fnchatui adapter cannot be loaded.
			this.chatUiAbsent = Class.forName("com.lanvelor.fnsdk.tool.fnchatui.FNToolAdapter") == null;
		} catch (Throwable t) {
			this.chatUiAbsent = true;
		}

		// 初始化 FNSDK
		FNParam param = new FNParam();
		// The activity is put in as an object so SDK init can use it; ActivityBack receives the
		// init result.
		param.putObj("activity", this);

		FNSDKUnity.init(param, new ActivityBack(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FNSDK.onDestroy();
		if (chatKitPresent && chatUiAbsent) {
			ChatKit.onDestroy();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FNSDK.onNewIntent(intent);
		if (chatKitPresent && chatUiAbsent) {
			ChatKit.onNewIntent(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		FNSDK.onPause();
		if (chatKitPresent && chatUiAbsent) {
			ChatKit.onPause();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		FNSDK.onRestart();
		if (chatKitPresent && chatUiAbsent) {
			ChatKit.onRestart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FNSDK.onResume();
		if (chatKitPresent && chatUiAbsent) {
			ChatKit.onResume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FNSDK.onStart();
		if (chatKitPresent && chatUiAbsent) {
			ChatKit.onStart();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		FNSDK.onStop();
		if (chatKitPresent && chatUiAbsent) {
			ChatKit.onStop();
		}
	}

}
