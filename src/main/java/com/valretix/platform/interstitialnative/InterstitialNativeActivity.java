/*
 * Shows a native interstitial ad as a local HTML page in a centered WebView, over a transparent
 * full-screen window. InterstitialNativeManager.showAd stores the ad data and a listener, then
 * starts this activity. In onCreate the activity reads that data, sizes the WebView and close
 * button from the screen size, and loads the first index.html found under the ad's HTML path. When
 * the page finishes loading, the ad fields are pushed once to the page's setData function and the
 * views are revealed. Show, click, close and failure events go through InterstitialListener back
 * to the manager, which forwards them to the caller's listener.
 */
package com.valretix.platform.interstitialnative;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeCustomBean;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.FileUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.ResourceUtil;
import com.valretix.inteface.NativeJavaScriptInterface;
import com.valretix.listener.InterstitialAdEventListener;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialNativeActivity extends Activity {
	
	private static final String TAG = "ValretixAds_InterstitialNativeActivity";
	
	/**
	 * Directory searched for index.html. It is copied from the manager's bean in onCreate, as are
	 * the block id, time, score and action below.
	 */
	private String mHtmlPath = "";
	
	private String mOurBlockId = "";
	
	private String mTime = "";
	
	private String mScore = "";
	
	private String mAction = "";
	
	private WebView mWebView;
	
	private WindowManager mWindowManager;
	
	/**
	 * Screen height and width in pixels, read once in initWindowManager; every WebView and
	 * close-button size is a fraction of one of these.
	 */
	private int height;
	
	private int width;
	
	private ImageView close;
	
	/**
	 * Set by the first onPageFinished so the ad data is injected and onAdShow reported only once,
	 * even if onPageFinished fires again.
	 */
	private boolean isExposed = false;
	
	private NativeAdBean mNativeAdBean;
	
	/**
	 * An InterstitialListener, which relays each event to InterstitialNativeManager rather than
	 * holding the caller's listener directly.
	 */
	private InterstitialAdEventListener mInterstitialAdEventListener;
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 通知 Manager 管理当前的 Activity
		InterstitialNativeManager.getInstance().setActivity(this);
		
		mInterstitialAdEventListener = new InterstitialListener();
		// Relies on showAd having stored the bean before starting this activity; the fields set
		// below are snapshots of it.
		NativeCustomBean nativeCustomBean = InterstitialNativeManager.getInstance().getNativeCustomBean();
		mNativeAdBean = nativeCustomBean.nativeAdBean;
		mOurBlockId = nativeCustomBean.ourBlockId;
		mHtmlPath = nativeCustomBean.html;
		mTime = nativeCustomBean.time;
		mScore = nativeCustomBean.score;
		mAction = nativeCustomBean.action;
		
		// 1.去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 2.全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置背景色
		//translucent
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// Must run before initView, which reads height and width.
		initWindowManager();
		
		initView();
	}
	
	/**
	 * 
	 * WindowManager
	 */
	private void initWindowManager() {
		mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// 获取屏幕高度
		DisplayMetrics displayMetrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
		height = displayMetrics.heightPixels;
		width = displayMetrics.widthPixels;
	}
	
	/**
	 * 初始化UI布局
	 */
	@SuppressLint({"ResourceType", "SetJavaScriptEnabled"}) private void initView() {
		//全屏布局
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setFocusable(true);
		relativeLayout.requestFocus(View.FOCUS_DOWN);
		relativeLayout.setBackgroundColor(Color.TRANSPARENT);
		relativeLayout.setId(android.R.id.content);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// Tapping outside the WebView closes the ad only while the WebView is still invisible,
		// that is, before the page has loaded; see mFinishClickListener.
		relativeLayout.setOnClickListener(mFinishClickListener);
		
		mWebView = new WebView(this);
		// Kept invisible until onPageFinished has pushed the ad data, so the page is never shown
		// without its content.
		mWebView.setVisibility(View.INVISIBLE);
		mWebView.requestFocus();
		// 设置JavaScript状态
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 禁用Web本身提供缩放控件
		mWebView.getSettings().setSupportZoom(false);
		//设置单列布局
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		//页面的缩放设置大小
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setAppCacheEnabled(false);
		mWebView.getSettings().setDomStorageEnabled(true);
		// 清理缓存和历史记录
		mWebView.clearCache(true);
		mWebView.clearHistory();
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		float base;
		
		// Portrait sizes derive from screen height, landscape sizes from width. For a 720x1280
		// portrait screen the WebView is 640x913 (1280*0.5 and 1280*0.7132813, truncated) with
		// base 1280. For a 1280x720 landscape screen it is 780x620, also with base 1280.
		if (ContextUtil.getOrientation(InterstitialNativeActivity.this) == Configuration.ORIENTATION_PORTRAIT) {
			//竖屏
			webViewParams.width = (int) (height * 0.5F);
			webViewParams.height = (int) (height * 0.7132813F);
			base = height;
		} else {
			webViewParams.width = (int) (width * 0.609375F);
			webViewParams.height = (int) (width * 0.484375F);
			base = width;
		}
		webViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The fixed id lets the close button's BELOW and ALIGN rules refer to the WebView.
		mWebView.setId(1);
		mWebView.setBackgroundColor(Color.WHITE);
		relativeLayout.addView(mWebView, webViewParams);
		
		close = new ImageView(this);
		close.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A square of base*0.0390625, e.g. 50x50 px when base is 1280.
		closeButtonParams.height = (int) (base * 0.0390625F);
		closeButtonParams.width = (int) (base * 0.0390625F);
		// In portrait the button sits centered under the WebView with a top margin of
		// base*0.04765625 (61 px when base is 1280). In landscape it overlaps the WebView's top
		// right corner.
		if (ContextUtil.getOrientation(InterstitialNativeActivity.this) == Configuration.ORIENTATION_PORTRAIT) {
			//竖屏
			closeButtonParams.addRule(RelativeLayout.BELOW, mWebView.getId());
			closeButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			closeButtonParams.setMargins(0, (int) (0 + 0.04765625F * base), 0, 0);
		} else {
			closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, mWebView.getId());
			closeButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, mWebView.getId());
		}
		
		close.setBackgroundColor(Color.TRANSPARENT);
		close.setImageDrawable(ResourceUtil.getDrawableResource(getApplicationContext(), "adx_close.png"));
		close.setScaleType(ImageView.ScaleType.FIT_XY);
		// Reports onAdClose before finish, and finish then destroys the WebView.
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.d(TAG, "onClose");
				if (mInterstitialAdEventListener != null) {
					mInterstitialAdEventListener.onAdClose(mOurBlockId);
				}
				finish();
			}
		});
		relativeLayout.addView(close, closeButtonParams);
		
		// load html from local;
		loadData();
		
		setContentView(relativeLayout, params);
	}
	
	@SuppressLint("SetJavaScriptEnabled") private void loadData() {
		
		// The bridge is added before the page loads so its script can call it from the start.
		addJavaScript();
		
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!isExposed) {
					isExposed = true;
					
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("imageUrl", mNativeAdBean.imageUrl);
						jsonObject.put("iconUrl", mNativeAdBean.iconUrl);
						jsonObject.put("title", mNativeAdBean.title);
						jsonObject.put("desc", mNativeAdBean.desc);
						jsonObject.put("score", mScore);
						jsonObject.put("time", mTime);
						jsonObject.put("platform", mNativeAdBean.platformName);
						jsonObject.put("action", mAction);
						
						LogUtil.i(TAG, "[" + Thread.currentThread().getName() + "]:jsonObject: " + jsonObject.toString());
						
						// Passes the JSON as an object literal to a global setData function that
						// the loaded page must define; the views are revealed right after, in the
						// same callback.
						mWebView.loadUrl("javascript:setData(" + jsonObject + ")");
						mWebView.setVisibility(View.VISIBLE);
						close.setVisibility(View.VISIBLE);
						if (mInterstitialAdEventListener != null) {
							mInterstitialAdEventListener.onAdShow(mOurBlockId, mNativeAdBean.platformName);
						}
						
					} catch (JSONException e) {
						// On a JSON error nothing is shown and onAdShow is not reported, but
						// isExposed stays true, so there is no retry.
						e.printStackTrace();
					}
				}
			}
		});
		
		// Takes the first file named index.html in the list FileUtil returns. A null or empty
		// list, or no match, reports INTERNAL_ERROR and closes the activity.
		File file = new File(mHtmlPath);
		File targetFile = null;
		List<File> list = FileUtil.listFilesInDir(file, true);
		if (list != null && list.size() >= 1) {
			for (int i = 0; i < list.size(); i++) {
				if ("index.html".equals(list.get(i).getName())) {
					targetFile = list.get(i);
					break;
				}
			}
			if (targetFile != null) {
				mWebView.loadUrl("file://" + targetFile.getPath());
			} else {
				if (mInterstitialAdEventListener != null) {
					mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "no index.html");
				}
				finish();
			}
			
		} else {
			if (mInterstitialAdEventListener != null) {
				mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "html is empty");
			}
			finish();
		}
		
	}
	
	@SuppressLint("AddJavascriptInterface") private void addJavaScript() {
		// Adapter between page script calls and this activity's events. Only onClose and onClick
		// are reachable from the page, since JavaScript exposes just those two.
		JavaScript javaScript = new JavaScript(new NativeJavaScriptInterface() {
			@Override
			public void onClose() {
				// The page script calls this on a WebView thread; finish() destroys the WebView,
				// which must happen on the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LogUtil.d(TAG, "onClose");
						if (mInterstitialAdEventListener != null) {
							mInterstitialAdEventListener.onAdClose(mOurBlockId);
						}
						finish();
					}
				});
			}
			
			@Override
			public void onClick() {
				//广告点击
				LogUtil.d(TAG, "onClick");
				if (mInterstitialAdEventListener != null) {
					mInterstitialAdEventListener.onAdClick(mOurBlockId);
				}
			}
			
			@Override
			public void onSkip(long userTime) {
			}
		});
		
		// Page script reaches the bridge as the global ValretixVideoNativeObject, e.g.
		// ValretixVideoNativeObject.onClose().
		mWebView.addJavascriptInterface(javaScript, "ValretixVideoNativeObject");
	}
	
	/**
	 * 事件监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is returned unhandled without reaching super, so it does not get the activity's
		// default back handling. The ad is left through the close button, the page's onClose or
		// the early background tap.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		// The WebView is torn down after super.finish and the field is nulled, so a second finish
		// call, such as from both close paths, skips the cleanup.
		super.finish();
		if (mWebView != null) {
			mWebView.clearCache(true);
			mWebView.clearHistory();
			mWebView.destroy();
			mWebView = null;
		}
	}
	
	public class JavaScript {
		private NativeJavaScriptInterface mNativeJavaScriptInterface;
		
		public JavaScript(NativeJavaScriptInterface javaInterface) {
			this.mNativeJavaScriptInterface = javaInterface;
		}
		
		/**
		 * Null-checked delegate call, so a null constructor argument turns page calls into no-ops.
		 */
		@JavascriptInterface public void onClose() {
			if (mNativeJavaScriptInterface != null) {
				mNativeJavaScriptInterface.onClose();
			}
		}
		
		@JavascriptInterface public void onClick() {
			if (mNativeJavaScriptInterface != null) {
				mNativeJavaScriptInterface.onClick();
			}
		}
		
	}
	
	private View.OnClickListener mFinishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The invisible check limits this to the time before onPageFinished reveals the ad,
			// e.g. while the page is loading or if it never loads.
			if (mWebView != null && mWebView.getVisibility() == View.INVISIBLE) {
				if (mInterstitialAdEventListener != null) {
					mInterstitialAdEventListener.onAdClose(mOurBlockId);
				}
				finish();
			}
		}
	};
	
	/**
	 * Forwards each event to the manager singleton by block id; onCacheReady is not forwarded.
	 */
	class InterstitialListener implements InterstitialAdEventListener {
		
		@Override
		public void onAdClick(String ourBlockId) {
			InterstitialNativeManager.getInstance().onAdClick(ourBlockId);
		}
		
		@Override
		public void onAdShow(String ourBlockId, String platform) {
			InterstitialNativeManager.getInstance().onAdShow(ourBlockId, platform);
		}
		
		@Override
		public void onAdFailed(String ourBlockId, ValretixAdsError error, String message) {
			InterstitialNativeManager.getInstance().onAdFailed(ourBlockId, error, message);
		}
		
		@Override
		public void onAdClose(String ourBlockId) {
			InterstitialNativeManager.getInstance().onAdClose(ourBlockId);
		}
		
		@Override
		public void onCacheReady(String ourBlockId) {
		}
	}
}
