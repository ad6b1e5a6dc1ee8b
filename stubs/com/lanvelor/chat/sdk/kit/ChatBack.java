// Stand-in for the maker's chat SDK (com.lanvelor.chat.sdk.kit): the callback of a chat call.
package com.lanvelor.chat.sdk.kit;

public interface ChatBack {
	void onBack(int code, String msg, ChatParam param);
}
