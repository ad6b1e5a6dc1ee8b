/*
 * Holds the single pending native interstitial. showAd stores its data and the caller's listener,
 * then starts InterstitialNativeActivity, which reads the data back in onCreate and reports events
 * through the onAd methods. Only one bean and one listener are kept, so a later showAd replaces
 * both.
 */
package com.valretix.platform.interstitialnative;

import android.app.Activity;
import android.content.Intent;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.parser.NativeCustomBean;
import com.valretix.listener.InterstitialAdEventListener;

import java.lang.ref.WeakReference;

public class InterstitialNativeManager {
	private static final String TAG = "ValretixAds_InterstitialNativeManager";
	
	private static InterstitialNativeManager sInstance;
	private NativeCustomBean mNativeCustomBean;
	private InterstitialAdEventListener mInterstitialAdEventListener;
	
	/**
	 * Weak, so the manager does not keep a closed activity alive; getActivity returns null before
	 * setActivity or after collection.
	 */
	private WeakReference<Activity> cache;
	
	private InterstitialNativeManager() {
	}
	
	/**
	 * Lazily created; synchronized so concurrent first calls share one instance.
	 */
	public synchronized static InterstitialNativeManager getInstance() {
		if(sInstance == null) {
			sInstance = new InterstitialNativeManager();
		}
		return sInstance;
	}
	
	/**
	 * The bean must be set before startActivity, because the new activity reads it in onCreate.
	 */
	public void showAd(Activity activity,NativeCustomBean nativeCustomBean,InterstitialAdEventListener interstitialAdEventListener){
		mInterstitialAdEventListener = interstitialAdEventListener;
		mNativeCustomBean = nativeCustomBean;
		activity.startActivity(new Intent(activity, InterstitialNativeActivity.class));
	}
	
	/**
	 * Each onAd method does nothing until showAd has set a listener.
	 */
	public void onAdShow(String ourBlockId, String name) {
		if (mInterstitialAdEventListener != null) {
			mInterstitialAdEventListener.onAdShow(ourBlockId, name);
		}
	}
	
	public void onAdFailed(String ourBlockId, ValretixAdsError error, String message) {
		if (mInterstitialAdEventListener != null) {
			mInterstitialAdEventListener.onAdFailed(ourBlockId, error, message);
		}
	}
	
	public void onAdClick(String ourBlockId) {
		if (mInterstitialAdEventListener!= null) {
			mInterstitialAdEventListener.onAdClick(ourBlockId);
		}
	}
	
	public void onAdClose(String ourBlockId) {
		if (mInterstitialAdEventListener != null) {
			mInterstitialAdEventListener.onAdClose(ourBlockId);
		}
	}
	
	public NativeCustomBean getNativeCustomBean(){
	  return mNativeCustomBean;
	}
	
	public void setActivity(Activity activity) {
		cache = new WeakReference<>(activity);
	}
	
	public Activity getActivity() {
		return cache == null ? null : cache.get();
	}
	
}
