/*
 * Shows the native ad full screen in a WebView that loads a locally unpacked HTML template. It
 * takes its data from the NativeCustomBean held by VideoNativeManager, so it must be started
 * through showAd rather than with intent extras. Once the page loads, the ad fields are pushed in
 * by calling the page's setData function. The page answers through the ValretixVideoNativeObject
 * bridge, and clicks, closes, starts and failures travel through the inner VideoListener to the
 * manager and on to the platform wrapper.
 */
package com.valretix.platform.videonative;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeCustomBean;
import com.valretix.common.utils.FileUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.inteface.NativeJavaScriptInterface;
import com.valretix.listener.VideoEventListener;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description : Valretix_YS video activity
 *
 */
public class VideoNativeActivity extends Activity {
    private static final String TAG = "ValretixAds_VideoNativeActivity";
    //WebView
    private WebView mWebView;
    //原生数据对象
    private NativeAdBean mNativeAdBean;
    //广告模版本地地址
    private String mHtmlPath = "";
    // 视频事件回调
    private VideoEventListener mVideoEventListener;
    // 广告源块id
    private String mOurBlockId = "";
    /**
     * Display time, score and action text are copied from the bean and passed to the page
     * unchanged as strings.
     */
    private String mTime = "";
    private String mScore = "";
    private String mAction = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with the manager first lets the platform wrapper's click handler find this
        // activity when it forwards clicks to the SDK.
        VideoNativeManager.getInstance().setActivity(this);
        mVideoEventListener = new VideoListener();
        // The bean is read from the singleton, so it reflects the most recent showAd call.
        NativeCustomBean nativeCustomBean = VideoNativeManager.getInstance().getNativeCustomBean();
        mNativeAdBean = nativeCustomBean.nativeAdBean;
        mOurBlockId = nativeCustomBean.ourBlockId;
        mHtmlPath = nativeCustomBean.html;
        mTime = nativeCustomBean.time;
        mScore = nativeCustomBean.score;
        mAction = nativeCustomBean.action;
        // requestWindowFeature must run before any content view is set, which is why initView is
        // called after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //初始化WebView
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//屏蔽返回按钮
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化组件
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // The frame and the WebView are created with the application context rather than the
        // activity.
        FrameLayout mFrameLayout = new FrameLayout(getApplicationContext());
        mFrameLayout.setFocusable(true);
        mFrameLayout.requestFocus(View.FOCUS_DOWN);
        mFrameLayout.setBackgroundColor(Color.BLACK);
        // The frame takes the platform content id, so it stands in for the usual content
        // container.
        mFrameLayout.setId(android.R.id.content);

        //webview显示
        mWebView = new WebView(getApplicationContext());
        mWebView.requestFocus();
        // JavaScript must be enabled for both the setData injection and the bridge calls from the
        // page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        //不支持缩放
        mWebView.getSettings().setSupportZoom(false);
        //支持内容重新布局
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //按概览模式加载页面
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //大视图模式
        mWebView.getSettings().setUseWideViewPort(true);
        RelativeLayout.LayoutParams webViewlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webViewlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mFrameLayout.addView(mWebView, webViewlp);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(mFrameLayout, lp);
        // loadData needs mWebView already built and attached, so it runs last.
        loadData();
    }

    /**
     * JS加载自定义数据
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadData() {
        // The bridge is registered before any page is loaded, so the template's scripts can call
        // it from the start.
        addJavaScript();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.d(TAG, "Thread: " + Thread.currentThread().getName());
                LogUtil.d(TAG, "Thread: " + mNativeAdBean.imageUrl);
                LogUtil.d(TAG, "Thread: " + mNativeAdBean.iconUrl);
                LogUtil.d(TAG, "Thread: " + mNativeAdBean.title);
                LogUtil.d(TAG, "Thread: " + mNativeAdBean.desc);
                try {
                    // The JSON object's string form is a valid JavaScript object literal and is
                    // passed straight as the setData argument. This gives a URL of the form
                    // javascript:setData({"imageUrl":...,"action":...}).
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("imageUrl", mNativeAdBean.imageUrl);
                    jsonObject.put("iconUrl", mNativeAdBean.iconUrl);
                    jsonObject.put("title", mNativeAdBean.title);
                    jsonObject.put("desc", mNativeAdBean.desc);
                    jsonObject.put("score", mScore);
                    jsonObject.put("time", mTime);
                    jsonObject.put("platform", mNativeAdBean.platformName);
                    jsonObject.put("action", mAction);
                    LogUtil.i(TAG, "[" + Thread.currentThread().getName() + "]jsonObject: " + jsonObject.toString());
                    mWebView.loadUrl("javascript:setData(" + jsonObject + ")");
                    if (mVideoEventListener != null) {
                        // A start is reported only after the data has been injected; the platform
                        // wrapper records the SDK exposure on this callback.
                        mVideoEventListener.onVideoStarted(mOurBlockId, mNativeAdBean.platformName);
                    }
                } catch (JSONException e) {
                    // If building the JSON fails, no data is injected and no start is reported.
                    e.printStackTrace();
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                LogUtil.d(TAG, "onJsAlert ===> msg:" + message + ", result:" + result.toString());
                // Alerts from the page are only logged and then get the default handling.
                return super.onJsAlert(view, url, message, result);
            }
        });
        // The files listed under the template directory are scanned for the first one named
        // index.html. For example, a listing of style.css then index.html loads the second entry.
        File dir = new File(mHtmlPath);
        List<File> fileList = FileUtil.listFilesInDir(dir, true);
        File file = null;
        if (fileList != null && fileList.size() >= 1) {
            for (int i = 0; i < fileList.size(); i++) {
                if ("index.html".equals(fileList.get(i).getName())) {
                    file = fileList.get(i);
                    break;
                }
            }
        } else {
            // A missing or empty listing reports a play failure and closes the activity without
            // loading anything.
            if (mVideoEventListener != null) {
                mVideoEventListener.onPlayFailed(mOurBlockId);
            }
            finish();
            return;
        }
        if (file != null) {
            mWebView.loadUrl("file://" + file.getPath());
        } else {
            // No index.html among the files is handled the same way: play failure, then finish.
            if (mVideoEventListener != null) {
                mVideoEventListener.onPlayFailed(mOurBlockId);
            }
            finish();
        }
    }

    /**
     * JS调用JAVA方法逻辑监听
     */
    @SuppressLint("AddJavascriptInterface")
    private void addJavaScript() {
        // Page events map onto video events: a click is forwarded, a close ends playback, and a
        // skip is ignored.
        NativeJavaScriptInterface onEventListener = new NativeJavaScriptInterface() {
            @Override
            public void onClick() {
                LogUtil.d(TAG, "onClick");
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoClick(mOurBlockId);
                }
            }

            @Override
            public void onClose() {
                LogUtil.d(TAG, "onClose");
                if (mVideoEventListener != null) {
                    // Closing from the page always counts as a rewarded finish, which makes the
                    // platform wrapper send its reward report.
                    mVideoEventListener.onVideoFinished(mOurBlockId, true);
                }
                finish();
            }

            @Override
            public void onSkip(long data) {

            }
        };
        JavaScript javaScript = new JavaScript(onEventListener);
        // The page sees only the annotated methods of the JavaScript wrapper, under the name
        // ValretixVideoNativeObject.
        mWebView.addJavascriptInterface(javaScript, "ValretixVideoNativeObject");
    }

    /**
     * 视频事件回调
     */
    public class VideoListener implements VideoEventListener {

        /**
         * Every event goes to the manager, which hands it to the listener given in showAd. This
         * activity does not use the ready and load-failure events.
         */
        @Override
        public void onVideoClick(String blockId) {
            VideoNativeManager.getInstance().onVideoClick(blockId);
        }

        @Override
        public void onVideoReady(String blockId) {

        }

        @Override
        public void onVideoStarted(String blockId, String platformName) {
            VideoNativeManager.getInstance().onVideoStarted(blockId, platformName);
        }

        @Override
        public void onVideoFailed(String blockId, ValretixAdsError error, String errorMsg) {

        }

        @Override
        public void onPlayFailed(String blockId) {
            VideoNativeManager.getInstance().onPlayFailed(blockId);
        }

        @Override
        public void onVideoFinished(String blockId, boolean isFinished) {
            VideoNativeManager.getInstance().onVideoFinished(blockId, isFinished);
        }

    }

    /**
     * Javascript调用java方法
     */
    public class JavaScript {
        /**
         * Receives the page's calls and relays them to the listener passed in; a null listener
         * makes both calls do nothing.
         */
        private NativeJavaScriptInterface mNativeJavaScriptInterface;

        public JavaScript(NativeJavaScriptInterface listener) {
            mNativeJavaScriptInterface = listener;
        }

        @JavascriptInterface
        public void onClose() {
            if (mNativeJavaScriptInterface != null) {
                mNativeJavaScriptInterface.onClose();
            }
        }

        @JavascriptInterface
        public void onClick() {
            if (mNativeJavaScriptInterface != null) {
                mNativeJavaScriptInterface.onClick();
            }
        }

    }

}
