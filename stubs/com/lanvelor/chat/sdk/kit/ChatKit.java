// Stand-in for the maker's chat SDK (com.lanvelor.chat.sdk.kit.ChatKit): there is no chat service
// here, so init and every call answer -1 "not supported" and no api is supported.
package com.lanvelor.chat.sdk.kit;

import android.content.Intent;

public class ChatKit {
	public static void init(ChatParam param, ChatBack back) {
		if (back != null) {
			back.onBack(-1, "not supported: no chat service", null);
		}
	}

	public static Object invoke(String api, ChatParam param, ChatBack back) {
		if (back != null) {
			back.onBack(-1, "not supported: " + api, null);
		}
		return null;
	}

	public static boolean isSupport(String api) {
		return false;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public static void onNewIntent(Intent intent) {
	}

	public static void onStart() {
	}

	public static void onRestart() {
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static void onStop() {
	}

	public static void onDestroy() {
	}
}
