/*
 * Renders a locally stored HTML splash page in a WebView, fills it with ad fields once it loads,
 * and passes page events back to a SplashAdListener. showSplash sets up the WebView, registers the
 * JavaScript bridge, finds index.html under htmlPath, loads it and adds the view to the container.
 * When the page finishes loading, the ad data is pushed into the page through setData and
 * onAdsPresent fires. Click, close and skip calls from the page go through the inner JavaScript
 * class to the same listener, tagged with the block id captured in showSplash.
 */
package com.valretix.platform.splashnative;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.valretix.ValretixAds;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.common.utils.FileUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.inteface.NativeJavaScriptInterface;
import com.valretix.listener.SplashAdListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashNativeView {

    private static final String TAG = "ValretixAds_SplashNativeView";

    private WebView mWebView;

    /**
     * Held weakly so this view does not keep the activity alive; onPageFinished dereferences it to
     * reach the UI thread.
     */
    private WeakReference<Activity> mActivity;

    /**
     * Copied from the bean in showSplash and passed with every listener callback, so the host can
     * tell which slot fired.
     */
    private String mOurBlockId = "";

    private SplashAdListener mSplashAdListener;

    private boolean isPause;//true 表示退到后台

    private boolean isFinish;

    @SuppressLint("SetJavaScriptEnabled")
    public void showSplash(Activity activity, final ViewGroup container, final NativeAdBean nativeAdBean, String htmlPath, final String time, final String score, final String action, SplashAdListener listener) {
        // Listener and block id are stored before the WebView and bridge are built because the
        // bridge callbacks and the page client read them later.
        mOurBlockId = nativeAdBean.ourBlockId;
        mSplashAdListener = listener;
        mActivity = new WeakReference<>(activity);

        mWebView = new WebView(mActivity.get());
        // 使WebView从点击事件获取焦点
        mWebView.requestFocus();
        // 支持Js
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 不支持缩放
        mWebView.getSettings().setSupportZoom(false);
        // Together with overview mode and wide viewport below, this fits the page to the container
        // width instead of letting it scroll or zoom.
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置是否以概览模式加载页面
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // 自适应
        mWebView.getSettings().setUseWideViewPort(true);
        // 去掉滚动条
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // Fills the container in both directions; used only when the WebView is added at the end
        // of showSplash.
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setBackgroundColor(Color.WHITE);
        // Registered before any page is loaded so the page script can reach the bridge object from
        // its first run.
        addJavaScript();
        // 页面加载监听
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, final String url) {
                // 页面加载完成后，初始化数据
                super.onPageFinished(view, url);
                // loadUrl on a WebView must run on the UI thread, so the data push is posted
                // there.
                mActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Score and time go in as strings, so the call becomes, for example,
                            // javascript:setData({"title":"...","score":"4.5","time":"5",...}),
                            // which needs a global setData function in the page.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("imageUrl", nativeAdBean.imageUrl);
                            jsonObject.put("iconUrl", nativeAdBean.iconUrl);
                            jsonObject.put("title", nativeAdBean.title);
                            jsonObject.put("desc", nativeAdBean.desc);
                            jsonObject.put("score", score);
                            jsonObject.put("time", time);
                            jsonObject.put("platform", nativeAdBean.platformName);
                            jsonObject.put("action", action);
                            LogUtil.i(TAG, "jsonObject: " + jsonObject.toString());
                            mWebView.loadUrl("javascript:setData(" + jsonObject + ")");
                            // Presence is reported only after the data is handed to the page, and
                            // again each time onPageFinished runs.
                            if (mSplashAdListener != null) {
                                mSplashAdListener.onAdsPresent(mOurBlockId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        File videoFile = new File(htmlPath);
        File indexFile = null;
        // An empty or missing listing reports INTERNAL_ERROR and returns before the WebView is
        // added to the container.
        List<File> files = FileUtil.listFilesInDir(videoFile, true);
        if (files == null || files.size() < 1) {
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "html is empty");
            }
            return;
        }
        // The first file named exactly index.html in listing order is used; other files are left
        // for the page to reference relatively.
        for (int j = 0; j < files.size(); j++) {
            if ("index.html".equals(files.get(j).getName())) {
                indexFile = files.get(j);
                break;
            }
        }
        if (indexFile != null) {
            mWebView.loadUrl("file://" + indexFile.getPath());
        } else {
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "no index.html");
            }
        }
        container.addView(mWebView, imgParams);
    }

    @SuppressLint("AddJavascriptInterface")
    private void addJavaScript() {
        // Each bridge event is forwarded with the stored block id; a close from the page maps to a
        // COMPLETED dismissal.
        JavaScript javaScript = new JavaScript(new NativeJavaScriptInterface() {
            @Override
            public void onClick() {
                LogUtil.d(TAG, "onClick");
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdsClick(mOurBlockId);
                }
            }

            @Override
            public void onClose() {
                LogUtil.d(TAG, "onClose");
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdsDismissed(mOurBlockId, ValretixAds.FinishState.COMPLETED);
                }
            }

            @Override
            public void onSkip(long time) {
                LogUtil.d(TAG, "onSkip:" + time);
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdSkip(time);
                }
            }
        });
        // Page script calls these as ValretixVideoNativeObject.onClick(), onClose() and onSkip(ms)
        // on the window object.
        mWebView.addJavascriptInterface(javaScript, "ValretixVideoNativeObject");
    }

    public class JavaScript {

        private NativeJavaScriptInterface mNativeJavaScriptInterface;

        public JavaScript(NativeJavaScriptInterface videoNativeJavaScriptInterface) {
            mNativeJavaScriptInterface = videoNativeJavaScriptInterface;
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

        @JavascriptInterface
        public void onSkip(long time) {
            if (mNativeJavaScriptInterface != null) {
                mNativeJavaScriptInterface.onSkip(time);
            }
        }
    }

    public void onPause() {
        isPause = true;
    }

    public void onResume() {
        if (isFinish) {
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsDismissed(null, ValretixAds.FinishState.SKIPPED);
            }
        }
    }

    public void onDestory() {
    }

}
