/*
 * Bridges Unity string calls to ChatKit. invoke parses the JSON argument, replaces activity and
 * context placeholders with the live activity, removes the bridge's own keys, and routes the call
 * to ChatKit, FNSDK or the init path. Any synchronous result is returned as a string. Asynchronous
 * results come back through UnityChatBack. InitState keeps the latest init outcome so a listener
 * registered later still receives it.
 */
package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.chat.sdk.kit.ChatBack;
import com.lanvelor.chat.sdk.kit.ChatKit;
import com.lanvelor.chat.sdk.kit.ChatParam;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.unity.core.FNUnityApi;
import com.lanvelor.fnsdk.unity.core.FNUnityBack;

import java.util.List;

final class ChatUnityApi extends FNUnityApi {
	private static ChatUnityApi instance = new ChatUnityApi();

	protected static ChatUnityApi getInstance() {
		return instance;
	}

	private ChatUnityApi() {

	}

	// ================================ init function =========================
	// 保存初始化结果，setCallbackInitState 时若已有结果则立即回调
	static class InitState {

		private InitState() {
		}

		/**
		 * Replaces the listener. If an init result has already arrived (code is no longer -99), it
		 * is replayed at once; otherwise the listener waits for fire.
		 */
		public void attach(ChatParam param, ChatBack back) {
			this.callback = back;
			if (this.code != this.defaultCode) {
				this.fire();
			}
		}

		public void fire() {
			if (this.callback != null) {
				this.callback.onBack(this.code, this.message, this.param);
			}
		}

		public final int defaultCode = -99;
		private ChatBack callback = null;
		ChatParam param = null;
		String message = "";
		int code = defaultCode;
	}

	InitState initState = new InitState();

	/**
	 * Without ChatKit, the caller gets -1 at once. Otherwise param is copied into an FNParam
	 * through JSON so the callback id reaches the FNUnityBack, and ChatKit.init runs in the task
	 * given to FNSDK.post.
	 */
	public void init(ChatParam param, ChatBack back) {
		if (!isChatKitAvailable()) {
			if (LogUtil.isLog()) {
				LogUtil.i("init cancel, no ChatKit...");
			}

			if (back != null) {
				back.onBack(-1, "init cancel, no ChatKit...", null);
			}
			return;
		}

		FNParam fnParam = new FNParam();
		if (param != null) {
			fnParam.fromJson(param.toJson().toString());
		}

		initState.param = param;
		FNSDK.post(new InitRunnable(this, param, fnParam, back));
	}

	/**
	 * ChatParam data is re-parsed from JSON into an FNParam before FNUnityBack sends it; a null
	 * param stays null.
	 */
	class UnityChatBack implements ChatBack {
		private FNUnityBack unityBack = null;

		public UnityChatBack(String apiName, FNParam param) {
			unityBack = createUnityBack(apiName, param);
		}

		public void setKeep(boolean keep) {
			unityBack.setKeep(keep);
		}

		@Override
		public void onBack(int code, String msg, ChatParam param) {
			if (unityBack != null) {
				FNParam p = null;
				if (param != null) {
					p = new FNParam();
					p.fromJson(param.toJson());
				}

				unityBack.onBack(code, msg, p);
			}
		}
	}

	/**
	 * -99 means not yet probed, 1 means available, 0 means absent; the probe runs once and the
	 * answer is cached.
	 */
	private int chatKitState = -99;

	private boolean isChatKitAvailable() {
		if (chatKitState == -99) {
			try {
				chatKitState = (ChatKit.class != null) ? 1 : 0;
			} catch (Throwable t) {
				t.printStackTrace();
				chatKitState = 0;
			}
		}

		return chatKitState == 1;
	}

	@Override
	public String invoke(String apiName, String param) {
		LogUtil.i("invoke " + apiName + " " + param);
		Object o = null;
		
		FNParam pm = new FNParam();
		// Parsed before the availability check so that even the cancel reply carries the caller's
		// _id_.
		pm.fromJson(param);
		
		if (!isChatKitAvailable()) {
			String message = "invoke " + apiName + " cancel, no ChatKit...";
			LogUtil.i(message);
			createUnityBack(apiName, pm).onBack(-1, message, null);
		} else if (apiName == null || apiName.isEmpty()) {
			return null;
		} else {

			UnityChatBack b = new UnityChatBack(apiName, pm);

			ChatParam p = new ChatParam();
			p.fromJson(param);
			// Unity cannot pass objects, so any activity or context key is replaced by the current
			// FNSDK activity, whatever its value.
			if (p.get("activity") != null) {
				p.map().remove("activity");
				p.putObj("activity", FNSDK.getActivity());
			}
			if (p.get("context") != null) {
				p.map().remove("context");
				p.putObj("context", FNSDK.getActivity());
			}
			// ChatKit sees only its own arguments; pm keeps the bridge keys for the reply.
			p.map().remove(FNUnityBack.KEY_API);
			p.map().remove(FNUnityBack.KEY_ID);
			p.map().remove(FNUnityBack.KEY_KEEP);
			
			// 处理init
			if ("init".equalsIgnoreCase(apiName)) {
				init(p, b);
			}else if("fnchat_init".equalsIgnoreCase(apiName)){
				initState.param = p;
                o = FNSDK.invoke(apiName, pm, new FNBackRelay(this, b));
			} else if ("setCallbackInitState".equalsIgnoreCase(apiName)) {
				b.setKeep(true);
				initState.attach(p, b);
			} else {
				// Listener-style names get keep so every reply carries _keep_. For example,
				// setMessageListener matches, but setName does not.
				if (apiName.startsWith("setCallback") || apiName.startsWith("observe")
						|| (apiName.startsWith("set") && apiName.endsWith("Listener"))) {
					b.setKeep(true);
				}
				o = ChatKit.invoke(apiName, p, b);
			}
		}

		// A null result becomes null, which under FNUnityApi's contract means the answer comes
		// through the callback.
		return toJsonValue(o);
	}

	@Override
	public boolean isSupport(String apiName) {
		if (!isChatKitAvailable()) {
			if (LogUtil.isLog()) {
				LogUtil.i("isSupport " + apiName + " cancel, no ChatKit...");
			}
			return false;
		} else if (apiName == null || apiName.isEmpty()) {
			return false;
		}

		return ChatKit.isSupport(apiName);
	}

	@Override
	protected Object onPutObjectToJSONArray(Object o) {
		o = super.onPutObjectToJSONArray(o);
		if (o instanceof ChatParam) {
			o = ((ChatParam) o).toJson();
		}

		return o;
	}

	private String toJsonValue(Object o) {
		if (o == null) {
			return null;
		}

		if (o instanceof ChatParam) {
			o = ((ChatParam) o).toJson().toString();
		} else if (o instanceof List) {
			o = listToJSONArrayString((List) o);
		} else {
			o = o.toString();
		}

		return (String) o;
	}
}
