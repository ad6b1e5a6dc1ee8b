// Stand-in for the 4399 operate SDK's cn.m4399.operate.OperateCenterConfig: the game's settings
// for the operate center, made by its Builder.
package cn.m4399.operate;

import android.app.Activity;

public class OperateCenterConfig {
	public boolean debugEnabled;
	public int orientation;
	public boolean supportExcess;
	public String gameKey;
	public String gameName;

	public static class Builder {
		private final OperateCenterConfig config = new OperateCenterConfig();

		public Builder(Activity activity) {
		}

		public Builder setDebugEnabled(boolean debugEnabled) {
			config.debugEnabled = debugEnabled;
			return this;
		}

		public Builder setOrientation(int orientation) {
			config.orientation = orientation;
			return this;
		}

		public Builder setSupportExcess(boolean supportExcess) {
			config.supportExcess = supportExcess;
			return this;
		}

		public Builder setGameKey(String gameKey) {
			config.gameKey = gameKey;
			return this;
		}

		public Builder setGameName(String gameName) {
			config.gameName = gameName;
			return this;
		}

		public OperateCenterConfig build() {
			SingleOperateCenter.getInstance().config = config;
			return config;
		}
	}
}
