/*
 * Wraps the Valretix rewarded-video SDK as an AbsAdv plugin. init starts the SDK and builds one
 * ValretixVideoAd whose listener turns SDK events into result codes: 0 when the video finished, 1
 * when it failed, was skipped or was not loaded. showVideoAD and hasLoadedVideo both check only
 * the block in FNToolConfig.videoBlockId. init must run first, because the other methods use the
 * ad object and the activity it stores.
 */
package com.lanvelor.fnsdk.tool.ledou_adv;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.IValretixAdsListener;
import com.valretix.ValretixAds;
import com.valretix.ValretixAdsError;
import com.valretix.ValretixVideoAd;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.tool.adv.AbsAdv;

/**
 * Rewarded-video adapter over the Valretix SDK. Results go to the listener from the latest
 * showVideoAD call, always on the UI thread of the activity given to init.
 */
class AdvLeDou extends AbsAdv {
	private Activity mActivity;
	private ValretixVideoAd valretixVideoAd;
	/**
	 * Set only when show is actually called, and null until then, so failures reported before the
	 * first show are only logged.
	 */
	private String mBlockId;
	private SsjjFNListener videoListener;
	
	AdvLeDou() {
		super("ledou");
	}
	
	@Override
	public void init(final Activity activity) {
		mActivity = activity;
		
        // 初始化 SDK
        ValretixAds.init(activity.getApplicationContext(), FNToolConfig.appKey);
        // 创建 ValretixVideoAd 对象
        valretixVideoAd = new ValretixVideoAd(activity, new IValretixAdsListener(){

			@Override
			public void onAdsFailure(String blockId, ValretixAdsError error, String message) {
				LogUtil.i("ledou -> onAdsFailure, blockId=" + blockId + ", err=" + message);
				// Only a failure for the block being shown reaches the game; a failure with an
				// empty id or another block's id is just logged.
				if(!TextUtils.isEmpty(blockId) && blockId.equals(mBlockId)){
					playVideoCallbackOnMainThread(1, message);
				}
			}

			@Override
			public void onAdsClick(String blockId) {
				LogUtil.i("ledou -> onAdsClick, blockId=" + blockId);		
			}

			@Override
			public void onAdsReady(String blockId) {
				LogUtil.i("ledou -> onAdsReady, blockId=" + blockId);
			}

			@Override
			public void onAdsPresent(String blockId) {
				LogUtil.i("ledou -> onAdsPresent, blockId=" + blockId);
			}

			@Override
			public void onAdsDismissed(String blockId, ValretixAds.FinishState result) {
				LogUtil.i("ledou -> onAdsDismissed, blockId=" + blockId);
				// COMPLETED gives 0; SKIPPED and ERROR give 1 with a fixed message; any other
				// finish state sends nothing.
				if (result == ValretixAds.FinishState.COMPLETED) {
					playVideoCallbackOnMainThread(0, "");
				} else if (result == ValretixAds.FinishState.SKIPPED) {
					playVideoCallbackOnMainThread(1, "Skip play");
				} else if (result == ValretixAds.FinishState.ERROR) {
					playVideoCallbackOnMainThread(1, "Play fail");
				}
			}
        	
        });
	}

	@Override
	public void release() {

	}

	@Override
	public void showVideoAD(final Activity activity, SsjjFNParams params, SsjjFNListener l) {
		// Stored before the readiness check so both the immediate not-ready reply and the later
		// SDK events use this listener.
		videoListener = l;

        // If the block is not loaded yet, the caller gets code 1 right away instead of waiting for
        // a load.
        if (valretixVideoAd.isReady(FNToolConfig.videoBlockId)) {
        	mBlockId = FNToolConfig.videoBlockId;
            valretixVideoAd.show(activity, FNToolConfig.videoBlockId);
        } else {
        	String msg = "视频未加载完成，请稍后重试";
            LogUtil.e(msg);
            playVideoCallbackOnMainThread(1, msg);
        }
	}

	@Override
	public void hasLoadedVideo(final Activity activity, SsjjFNParams params, SsjjFNListener l) {
		boolean isReady = valretixVideoAd.isReady(FNToolConfig.videoBlockId);
		// Replies at once on the caller's thread: 0 if ready, 1 if not, with an empty message.
		if (l == null) {
        	LogUtil.e("SsjjFNListener is null! "+"Video is ready ? " + isReady);
        } else {
            l.onCallback(isReady ? 0 : 1, "", new SsjjFNParams());
        }
	}

	private void playVideoCallbackOnMainThread(final int code, final String msg) {
		if (videoListener == null) {
			return;
		}
		
		// videoListener is read when run executes, not when the task is posted, so a listener set
		// by a later showVideoAD before then gets this result.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNParams result = new SsjjFNParams();
				videoListener.onCallback(code, msg, result);
			}
		});
	}
	
	/**
	 * Called by FNToolAdapter; each hook forwards to the static ValretixAds method with the same
	 * name.
	 */
	void onStart() {
		ValretixAds.onStart();
	}
	void onResume() {
		ValretixAds.onResume();
	}

	void onPause() {
		ValretixAds.onPause();
	}
	
	void onStop() {
		ValretixAds.onStop();
	}

	void onDestroy() {
		ValretixAds.onDestroy();
	}
}
