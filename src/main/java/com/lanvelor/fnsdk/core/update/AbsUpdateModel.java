package com.lanvelor.fnsdk.core.update;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNListener;

/**
 * A way to fetch the new APK: 0 = full download (FNUpdateModel), 1 = patches (FNSmartUpdateModel).
 */
public abstract class AbsUpdateModel {
	/** 0 full, 1 smart */
	int type;
	/** UpdateConfig.TYPE_*, sent with each result */
	int updateType = UpdateConfig.TYPE_NORMAL;
	/** 0: the dialog checks the md5 of the downloaded file; the patch worker checks its own */
	int checkType;
	/** channel_type was "1": the channel comment is carried over to the new APK */
	boolean matchFlag;

	AbsUpdateModel(int type) {
		this.type = type;
		this.checkType = type;
	}

	void setChannelFlag(boolean channelFlag) {
		this.matchFlag = channelFlag;
	}

	public abstract void startDownload(Context context, FNDownloadItem item, SsjjFNListener listener);

	public abstract void stopDownload();

	public abstract void clearDownload();

	public abstract boolean isDownloading();

	public abstract long getSpendTime(Context context);
}
