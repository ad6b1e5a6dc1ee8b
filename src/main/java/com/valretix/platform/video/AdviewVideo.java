/*
 * Adapts a third-party rewarded video SDK to BaseVideoPlatform. preload checks that the SDK class
 * loads, stores the app key and block ID, sends a request report, and creates the SDK manager on
 * the UI thread. show sends a show report and asks that manager to play, so preload must have run
 * first. The inner listener receives the SDK callbacks, updates mStatusCode, sends reports and
 * forwards events to the stored VideoEventListener. isReward is shared between the start, finish
 * and close callbacks, so the reward flag given on close depends on whether playback finished
 * first.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.kuaiyou.video.AdViewVideoInterface;
import com.kuaiyou.video.AdViewVideoManager;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

public class AdviewVideo extends BaseVideoPlatform{
	private static final String TAG = "ValretixAds_AdViewVideo";
    public static final String NAME = "Adview";
    public static final String VERSION = "3.4.2";
    public static final String CLASS_NAME = "com.kuaiyou.video.AdViewVideoManager";
    /**
     * Starts at the init code. The UI-thread runnable in preload sets it to loading, and the
     * listener callbacks set ready, failed or finished.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private Context mContext;
    private Activity mActivity;
    private AdViewVideoManager mAdViewVideoManager;
    private VideoEventListener mVideoEventListener;
    private AdViewListenerImpl mAdViewListener;
    /**
     * Stays empty until preload gets a non-empty value. An empty argument on a later preload keeps
     * the earlier key, and the same holds for mBlockId.
     */
    private String mAppkey = "";
    private String mBlockId = "";
    /**
     * Set by show and carried by every later report and listener call; callbacks that arrive
     * before any show pass the initial empty value.
     */
    private String mOurBlockId = "";
    /**
     * Cleared when playback starts and set when it finishes; onVideoClosed hands it to the caller
     * as the reward flag.
     */
    private boolean isReward = false;
    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public void preload(Activity activity, String appkey, String blockId, String appSecret,
                        VideoEventListener videoEventListener) {
        // If the SDK is absent, the class lookup throws and the catch returns before any field is
        // written; a null activity also returns here, before any field is written.
        try {
            final Class<?> clazz = Class.forName(CLASS_NAME);
            if(clazz == null){
                LogUtil.e(TAG , "AdView is not exist!");
            }

            if(activity == null){
                return ;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if(!TextUtils.isEmpty(appkey)){
            mAppkey = appkey;
        }

        if(!TextUtils.isEmpty(blockId)){
            mBlockId = blockId;
        }
        LogUtil.i(TAG , "AdView preload:"
                +"\nappkey-->"+appkey
                + "\nblockid-->"+blockId);
        // The application context is taken only from the first activity, while mActivity is
        // replaced on each call.
        if (mContext == null) {
            mContext = activity.getApplicationContext();
        }
        mActivity = activity;
        mVideoEventListener = videoEventListener;

        final ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);


        // 1: 请求中，避免重复请求
        if(mStatusCode != ValretixAdsConfig.STATUS_CODE_LOADING){
        	// One listener instance is reused across preloads, so every manager built here writes
        	// into the same outer fields.
        	if(mAdViewListener == null){
        		mAdViewListener = new AdViewListenerImpl();
        	}
        	
        	// The status becomes loading inside the runnable rather than here, so the guard above
        	// sees it only after the UI thread has run this.
        	activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
					// Built from the stored fields, not the arguments, so empty arguments fall
					// back to earlier values; a new manager replaces any previous one.
					mAdViewVideoManager = new AdViewVideoManager(mActivity, mAppkey,mBlockId,mAdViewListener,false);
					mAdViewVideoManager.setVideoOrientation(7);
				}
			});
        }
    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG , "AdviewVideo: " + ourBlockId);
        // An empty ourBlockId keeps the previous ID for this report and for later callbacks.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("14")
                .setBlockId(mOurBlockId)
                .setDspId(NAME)
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);

        // Plays on the activity passed to show, which can differ from the one given to preload.
        mAdViewVideoManager.playVideo(activity);

    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }


    /**
     * Callback sink for all managers this adapter creates; each method updates outer state and
     * calls mVideoEventListener only when one is set.
     */
    private class AdViewListenerImpl implements AdViewVideoInterface{

		@Override
		public void onReceivedVideo(String media) {
			LogUtil.d(TAG, "onReceivedVideo vast-->" + media);
		}

		@Override
		public void onFailedReceivedVideo(String error) {
			LogUtil.d(TAG , "onFailedReceivedVideo error-->" + error);	
			// A failed status lets the next preload pass the loading guard and request again.
			mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
			if (mVideoEventListener != null) {
	            mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR ,
	            		error);
	        }
			
		}

		@Override
		public void onVideoReady() {
			LogUtil.d(TAG , "onVideoReady");
			mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
			
			final ReportHelper.Builder builder = new ReportHelper.Builder()
	                .setEventType("04")
	                .setDspId(NAME)
	                .setDspVersion(VERSION);
	        // The ready report is sent before the listener is told.
	        ReportHelper.getInstance().reportVideo(builder);
			
			if (mVideoEventListener != null) {
	            mVideoEventListener.onVideoReady(mOurBlockId);
	        }
		}

		@Override
		public void onVideoStartPlayed() {
			LogUtil.d(TAG, "onVideoStartPlayed");
			mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
			// Clears a flag left by an earlier finished playback, so closing this ad before it
			// ends passes false on close.
			isReward = false;
			if (mVideoEventListener != null) {
	            mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
	        }
		}

		@Override
		public void onVideoFinished() {
			// Status stays 3 after finishing. The "05" and "08" reports are sent here, at the end
			// of playback, which earns the reward.
			LogUtil.d(TAG, "onVideoFinished");
			mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
			isReward = true;
			final ReportHelper.Builder builder1 = new ReportHelper.Builder()
                    .setEventType("05")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
			ReportHelper.getInstance().reportVideo(builder1);
			final ReportHelper.Builder builder = new ReportHelper.Builder()
	                .setEventType("08")
	                .setBlockId(mOurBlockId)
	                .setDspId(NAME)
	                .setDspVersion(VERSION);
	        ReportHelper.getInstance().reportVideo(builder);
			

		}

		@Override
		public void onVideoClosed() {
			LogUtil.d(TAG , "onVideoClosed");
			

			final ReportHelper.Builder builder = new ReportHelper.Builder()
	                .setEventType("07")
	                .setBlockId(mOurBlockId)
	                .setDspId(NAME)
	                .setDspVersion(VERSION);
	        ReportHelper.getInstance().reportVideo(builder);
	        if (mVideoEventListener != null) {
	            // The reward is given only when playback finished.
	            mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
	        }
			
		}

		@Override
		public void onPlayedError(String error) {
			LogUtil.d(TAG, "onPlayedError error-->" + error);
			// A playback error goes to onPlayFailed, unlike a load failure, which goes to
			// onVideoFailed.
			mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
			if (mVideoEventListener != null) {
	            mVideoEventListener.onPlayFailed(mOurBlockId);
	        }
			
		}
    	
    }
    
}
