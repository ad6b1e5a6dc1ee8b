/*
 * Carries out the action for a clicked ad. If the ad's app is installed it opens the deep link;
 * otherwise the ad's jump type picks one of four paths: start an APK download, open a store page,
 * hand the URL to the system browser, or lay an in-app WebView over the activity. jump is the
 * entry point, and startDownloadApk, initWebView and getContentView are its private helpers. The
 * single shared instance holds no state. The store, browser and in-app WebView paths each send a
 * report through AdxReportHelper with their own code first. Closing the in-app browser sends the
 * ACTION_JUMP_CHANGE local broadcast and then calls the optional JumpListener.
 */
package com.valretix.adutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.valretix.adutil.download.ApkDownloadService;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.parser.AdData.AdInfo;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.ToastUtil;

/**
 * 广告点击后的跳转处理：
 * 1.静默下载 / 通知栏下载APK
 * 2.跳转至应用市场
 * 3.跳转至手机浏览器打开
 * 4.使用自己DIY的webView打开
 */
public class JumpHelper {

    private static final String TAG = "ValretixAds_JumpHelper";
    /**
     * These values are compared against getJumpType(). Types 0 and 7 lead to the same download
     * path, and any value not listed here does nothing.
     */
    private static final int JUMP_TYPE_SILENT_DOWNLOAD = 0;
    private static final int JUMP_TYPE_APP_STORE = 1;
    private static final int JUMP_TYPE_SYSTEM_BROWSER = 2;
    public static final int JUMP_TYPE_DIY_BROWSER = 3;
    private static final int JUMP_TYPE_NOTIFICATION = 7;

    /**
     * Local broadcast action sent, with no extras, when the in-app browser's back button removes
     * the overlay.
     */
    public static final String ACTION_JUMP_CHANGE = "action_jump_change";

    private static JumpHelper sInstance;

    private JumpHelper() {
    }

    /**
     * Creates the instance lazily, checking again under the class lock so that concurrent first
     * calls build only one.
     */
    public static JumpHelper getInstance() {
        if (sInstance == null) {
            synchronized (JumpHelper.class) {
                if (sInstance == null) {
                    sInstance = new JumpHelper();
                }
            }
        }
        return sInstance;
    }

    public void jump(final Activity activity, final AdInfo adInfo, final String blockId) {
        // Same as the four-argument jump with no listener, so closing an in-app browser opened
        // this way only sends the broadcast.
        jump(activity, adInfo, blockId, null);
    }

    public void jump(final Activity activity, final AdInfo adInfo, final String blockId,
                     final JumpListener jumpListener) {
        // A null activity or adInfo makes the whole call do nothing.
        if (null != activity && null != adInfo) {
            // 如果targetUrl字段为null，直接退出
            if (TextUtils.isEmpty(adInfo.getBasicInfo().getTargetUrl())) {
                LogUtil.d(TAG, "target url is null");
                return;
            }
            // The application context outlives the activity, and activities started from it need
            // FLAG_ACTIVITY_NEW_TASK, which each intent below adds.
            final Context context = activity.getApplicationContext();
            // The deep link is tried only if it is non-empty and the package named in the ad is
            // installed. Otherwise control falls to the jump-type switch. No report is sent on the
            // deep-link path.
            if (!TextUtils.isEmpty(adInfo.getBasicInfo().getDeepLink())
                    && ContextUtil.isApplicationInstalled(context, adInfo.getBasicInfo().getPackageName())) {
                LogUtil.d(TAG, "deepLinkUri-->" + adInfo.getBasicInfo().getDeepLink());
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(adInfo.getBasicInfo().getDeepLink()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // This throws when no app handles the link's scheme; the error is logged and
                    // no other path is attempted.
                    activity.startActivity(intent);
                } catch (Exception e) {
                    //捕获异常 不让程序crash
                    LogUtil.e(TAG, "not found support this protocol:" + adInfo.getBasicInfo().getDeepLink());
                    e.printStackTrace();
                }
            } else if (!TextUtils.isEmpty(adInfo.getBasicInfo().getTargetUrl())) {
                // 跳转形式
                switch (adInfo.getBasicInfo().getJumpType()) {
                    case JUMP_TYPE_SILENT_DOWNLOAD:
                    case JUMP_TYPE_NOTIFICATION:
                        // The download goes through the network check in startDownloadApk, and
                        // unlike the other cases no report is sent here.
                        startDownloadApk(activity, adInfo);
                        break;

                    case JUMP_TYPE_APP_STORE:
                        AdxReportHelper.report(adInfo, blockId, "12");
                        try {
                            String url = "market://details?id=" + adInfo.getBasicInfo().getTargetUrl();
                            LogUtil.d(TAG, "jump to application market：" + url);
                            context.startActivity(
                                    new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            );
                        } catch (ActivityNotFoundException anfe) {
                            anfe.printStackTrace();
                            // When no app handles market: URIs, the same id is opened as a Play
                            // Store web page instead.
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id="
                                            + adInfo.getBasicInfo().getTargetUrl()))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                        break;

                    case JUMP_TYPE_SYSTEM_BROWSER:
                        AdxReportHelper.report(adInfo, blockId, "10");
                        try {
                            // Any failure to open the URL, such as no browser being available, is
                            // only printed.
                            context.startActivity(
                                    new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.getBasicInfo().getTargetUrl()))
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case JUMP_TYPE_DIY_BROWSER:
                        AdxReportHelper.report(adInfo, blockId, "11");
                        // The overlay is attached to the window's decor view, so it covers the
                        // whole window rather than just the activity's content area.
                        final ViewGroup contentView = getContentView(activity);
                        initWebView(activity, contentView, adInfo, jumpListener);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Builds a full-window white panel with an address field at the top, a WebView below it and a
     * back button at the bottom, then adds it to contentView. All view work runs inside
     * runOnUiThread, so jump may be called from another thread. The parent layout is created
     * before posting so the click handler removes that same instance.
     */
    private void initWebView(Activity activity, final ViewGroup contentView, final AdInfo adInfo,
                             final JumpListener jumpListener) {
        final Context context = activity.getApplicationContext();
        final RelativeLayout webViewParentView = new RelativeLayout(context);
        activity.runOnUiThread(new Runnable() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void run() {
                // 设置父节点
                LayoutParams layoutParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                webViewParentView.setBackgroundColor(Color.WHITE);
                // 设置地址栏
                EditText etBrowser = new EditText(context);
                LayoutParams etBrowserParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                etBrowserParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // The field gets a fixed framework id so the WebView's BELOW rule can refer to it.
                etBrowser.setId(android.R.id.edit);
                // The field only displays the target URL; no listener reads it, so editing it
                // loads nothing.
                etBrowser.setText(adInfo.getBasicInfo().getTargetUrl());
                etBrowser.setTextColor(Color.BLACK);
                webViewParentView.addView(etBrowser, etBrowserParams);
                // 设置webView
                WebView webView = new WebView(context);
                webView.requestFocus();
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
                // A plain WebViewClient keeps link navigation inside this WebView instead of
                // handing it to another app.
                webView.setWebViewClient(new WebViewClient());
                LayoutParams systemWebViewParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                systemWebViewParams.addRule(RelativeLayout.BELOW, android.R.id.edit);
                webViewParentView.addView(webView, systemWebViewParams);
                webView.loadUrl(adInfo.getBasicInfo().getTargetUrl());
                // 设置关闭按钮
                Button btnBrowser = new Button(context);
                btnBrowser.setText("返回");
                LayoutParams btnBrowserParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                btnBrowserParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // The fixed id lets the button be found again inside the panel.
                btnBrowser.setId(android.R.id.button3);
                btnBrowser.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the panel from the decor view is the only teardown; after that
                        // the broadcast goes out first and then the listener is called.
                        contentView.removeView(webViewParentView);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(
                                new Intent(ACTION_JUMP_CHANGE));
                        if (null != jumpListener) {
                            jumpListener.onBrowserClose();
                        }
                    }
                });
                webViewParentView.addView(btnBrowser, btnBrowserParams);
                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                contentView.addView(webViewParentView, layoutParams1);
            }
        });
    }

    /**
     * Chooses by the value of ContextUtil.getNetworkTypeInt. A value of 1 starts
     * ApkDownloadService at once with the ad under "extra_adinfo". A value of 0 first asks in a
     * dialog that warns the download will use mobile data, and starts the same service only on
     * confirm. Any other value shows a "network error" toast.
     */
    private void startDownloadApk(Activity activity, final AdInfo adInfo) {
        final Context context = activity.getApplicationContext();
        if (1 == ContextUtil.getNetworkTypeInt(context)) {
            context.startService(new Intent(context, ApkDownloadService.class)
                    .putExtra("extra_adinfo", adInfo));
        } else if (ContextUtil.getNetworkTypeInt(context) == 0) {
            String msg = "当前网络环境为移动网络，下载需要消耗流量，是否继续下载？";
            // The dialog is built on the activity, not the application context, because a dialog
            // needs an activity window. Back presses and outside touches cannot dismiss it, which
            // leaves only the two buttons.
            android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(activity)
                    .setTitle("警告").setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            context.startService(new Intent(context, ApkDownloadService.class)
                                    .putExtra("extra_adinfo", adInfo));
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } else {
            ToastUtil.makeShortToast(context, "network error");
        }
    }

    private ViewGroup getContentView(Activity activity) {
        // The decor view is the window's root FrameLayout, which is why initWebView gives the
        // panel FrameLayout params.
        return (ViewGroup) activity.getWindow().getDecorView();
    }

}
