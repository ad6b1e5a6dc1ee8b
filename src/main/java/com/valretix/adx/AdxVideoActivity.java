/*
 * Plays one cached rewarded video ad full-screen, then shows an HTML end page or a landing page,
 * reporting each stage and routing clicks to downloads, app stores, deep links or an in-app
 * browser. onCreate takes the first AdInfo from the SDK's config data, builds stacked layers and
 * posts UPDATEVIEW so updateView starts the local video file. Once the player is prepared, a
 * background loop steps mProgress from 0 to 1000 across the video's duration and grants the reward
 * at 800, while the handler unpacks the HTML zip. The shared fields mProgress, mProgressToken,
 * mPause and mHtmlState tie that loop to lifecycle callbacks. Normal exits go through the CLOSE
 * message.
 */
package com.valretix.adx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.download.ApkDownloadService;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.adx.listener.AdxAdShowListener;
import com.valretix.adx.listener.AdxJavaScriptListener;
import com.valretix.adx.view.AdxJavaScriptInterface;
import com.valretix.adx.view.ProgressBarView;
import com.valretix.adx.view.StateView;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.DensityUtil;
import com.valretix.common.utils.FileUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.ResourceUtil;
import com.valretix.common.utils.ThreadPoolExecutorManager;
import com.valretix.common.utils.ToastUtil;
import com.valretix.common.utils.ZipUtil;
import com.valretix.config.VideoConfigManager;
import com.valretix.properties.ClientProperties;

import java.io.File;
import java.util.List;

/**
 * Registered as the click listener for every button and overlay it creates; onClick picks the
 * action from the view's id, not from the view instance, so any view given one of those ids
 * triggers the same action.
 */
@SuppressLint("LongLogTag")
public class AdxVideoActivity extends Activity implements View.OnClickListener {

    /**
     * extra constant for AdxVideoActivity intent
     */
    public static final String EXTRA_DATA = "extra_data";
    /**
     * Read in onCreate into mBlockId, which every AdxReportHelper report and AdxAdVideoSDK
     * callback receives; it stays null if the starting intent omits it.
     */
    public static final String EXTRA_BLOCK_ID = "extra_block_id";

    /**
     * TAG
     */
    private static final String TAG = "ValretixAds_ADXVideoActivity";

    /**
     * handle message
     */
    private static final int UPDATEVIEW = 1;
    /**
     * Posting one of these codes to mHandler instead of acting directly runs the work on the
     * handler's thread after the current callback returns, in the order the messages were sent.
     */
    private static final int GENZIP = 2;
    /**
     * Handled by loadHtml, which shows index.html from the zip package unpacked by gunzip and
     * attaches the JavaScript bridge.
     */
    private static final int HTML = 3;
    /**
     * The common exit: stops the progress loop, reports the HTML close, restores the starting
     * music volume and finishes the activity.
     */
    private static final int CLOSE = 4;
    /**
     * Sent only by the bridge's download handler for jumpType 3; it shows the in-app browser layer
     * with the target URL.
     */
    private static final int WEBVIEW = 5;
    /**
     * Each handling advances mProgress by one step on the UI thread and pushes it to the progress
     * bar.
     */
    private static final int PROGRESS_UPDATE = 6;
    /**
     * Handled by loadLandingPage, used when htmlUrl is non-empty and does not end in ".zip".
     */
    private static final int HTML_WEBVIEW = 7;

    /**
     * 视频播放进度
     */
    private int currentPlayTime = 0;

    /**
     * 播放进度
     */
    private volatile int mProgress = 0;

    /**
     * 当前有效的进度线程标识
     */
    private volatile int mProgressToken = 0;

    /**
     * 临时保存播放进度
     */
    private int progressTemp = 0;

    /**
     * 是否正在展示Html5界面
     */
    private boolean mHtmlState = false;

    /**
     * 记录播放状态
     */
    private volatile boolean mPause = false;

    /**
     * replay
     */
    private boolean mReplay = false;

    /**
     * 进度更新间隔
     */
    private long mDelay = 0;

    /**
     * 是否回放已经发放了奖励
     */
    private volatile boolean mReplayReward = false;

    /**
     * 奖励触发进度
     */
    private int triggerReward = 800;

    /**
     * 音量
     */
    private int mVolume = 0;

    /**
     * 静音前的音量
     */
    private int mTempVolume = 0;

    /**
     * ad data from server
     */
    private AdData.AdInfo mAdInfo;

    /**
     * blockId
     */
    private String mBlockId;

    /**
     * video view
     */
    private VideoView mVideoView;

    /**
     * for landing page
     */
    private WebView mWvLandingPage;

    /**
     * for self-diy browser
     */
    private WebView mWvBrowser;

    /**
     * layouts
     */
    private RelativeLayout mVideoParentView;

    /**
     * Holds mWvLandingPage and, for non-zip pages, the control overlay; it is filled 2 s after
     * creation and kept hidden until loadHtml or loadLandingPage shows it.
     */
    private RelativeLayout mLoadingPageParentView;

    /**
     * Transparent overlay over the landing page with id button1, so a tap anywhere not covered by
     * its close and replay buttons runs downloadVideo.
     */
    private RelativeLayout mBtnControlParentView;

    /**
     * Created only when jumpType is 3 and left null otherwise, which is why most uses check it for
     * null first.
     */
    private RelativeLayout mSystemWebViewParentView;

    /**
     * Always created, even when the ad hides the bar and it is never added to the layout, so the
     * progress loop and the handler can call setProgress without a null check.
     */
    private ProgressBarView mProgressBarView;

    /**
     * Obtained in initVariables; used to read the music volume at start, to mute and unmute it in
     * voiceControl and to restore it on CLOSE.
     */
    private AudioManager mAudioManager;

    /**
     * Built by createVideoListener before the ad data is read, so the failure path in onCreate can
     * already call onPlayFailed.
     */
    private AdxAdShowListener mAdxAdShowListener;

    /**
     * "on" means the music stream is muted and "off" means sound is on; set in initVideoView from
     * the starting volume and flipped by voiceControl, and it stays null when no mute button is
     * shown.
     */
    private String mAudioState;

    /**
     * handler
     */
    private Handler mHandler = new Handler() {

        // The Handler was built without a Looper argument while the activity was being
        // constructed, so it is bound to that thread's looper and every case here runs on the UI
        // thread.
        @SuppressLint("LongLogTag")
        public void handleMessage(android.os.Message msg) {
            LogUtil.d(TAG, "handleMessage-->" + msg.what);
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATEVIEW:
                    updateView();
                    break;
                case WEBVIEW:
                    // Only the jumpType 3 bridge path sends this, and the browser layer exists for
                    // jumpType 3, so the layer calls below find it; mWvBrowser itself is still
                    // null during the first 2 s, and then the layer is shown without a page.
                    if (null != mWvBrowser) {
                        mWvBrowser.loadUrl(mAdInfo.getBasicInfo().getTargetUrl());
                    }
                    mLoadingPageParentView.setVisibility(View.GONE);
                    mSystemWebViewParentView.setVisibility(View.VISIBLE);
                    break;
                case GENZIP:
                    gunzip();
                    break;
                case CLOSE:
                    // Setting mProgress to -1 makes the background progress loop exit at its next
                    // check; onHtmlEnd then reports the HTML close URLs and the SDK close event.
                    mProgress = -1;
                    mHtmlState = false;
                    if (null != mAdxAdShowListener) {
                        mAdxAdShowListener.onHtmlEnd(mAdInfo);
                    }

                    if (mAudioManager != null){
                        // mVolume is the level read in initVariables, so a mute applied with
                        // voiceControl is undone before the activity finishes.
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
                    }
                    finish();
                    break;
                case HTML:
                    loadHtml();
                    break;
                case HTML_WEBVIEW:
                    loadLandingPage();
                    break;
                case PROGRESS_UPDATE:
                    // Drops any queued duplicates so one handling advances the bar by exactly one
                    // step.
                    removeMessages(PROGRESS_UPDATE);
                    mProgress++;
                    mProgressBarView.setProgress(mProgress);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * on onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "ADXVideoActivity onCreate");
        // The block id must be read before any report can fire, because every listener callback
        // passes mBlockId on.
        mBlockId = getIntent().getStringExtra(EXTRA_BLOCK_ID);
        long start_time = System.currentTimeMillis();
        // The listener must exist before the data check below, whose failure path calls
        // onPlayFailed on it.
        createVideoListener();
        VideoConfigManager videoConfigManager = AdxAdVideoSDK.getInstance().getConfigProcessor();
        if (videoConfigManager != null) {
            // Any failure here, such as missing manager data, an empty ad list or a failed clone,
            // is caught and leaves mAdInfo null for the check below.
            try {
                AdData adData = videoConfigManager.getAdData().clone();
                mAdInfo = adData.getAdInfos().get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The activity returns before any view is built; onPlayFailed notifies the SDK and calls
        // finish, and onPlayFailed does not read mAdInfo, so passing null is fine there.
        if (mAdInfo == null) {
            mAdxAdShowListener.onPlayFailed(null);
            return;
        }

        // No title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features and flags must be set before initViews calls setContentView, because
        // Android rejects requestWindowFeature once content has been set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // initVariables must run first because initVideoView picks the mute button's starting icon
        // from mVolume.
        initVariables();
        initViews();

        long end_time = System.currentTimeMillis();
        LogUtil.d(TAG, "onCrate time-->" + (end_time - start_time));
    }

    /**
     * If the audio service is missing, mVolume stays 0, so the mute button starts with the muted
     * icon and state "on", and CLOSE has nothing to restore.
     */
    private void initVariables() {

        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (mAudioManager != null) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * init views
     */
    private void initViews() {
        // In a FrameLayout, children added later draw on top, so the browser layer (jumpType 3
        // only) sits at the bottom, the landing page is in the middle and the video layer is on
        // top; switching screens works by changing the visibility of these layers.
        long start_time = System.currentTimeMillis();
        //全局父布局容器
        FrameLayout frameParentView = new FrameLayout(this.getApplicationContext());
        frameParentView.setFocusable(true);
        frameParentView.requestFocus(View.FOCUS_DOWN);
        frameParentView.setBackgroundColor(Color.BLACK);
        ViewGroup.LayoutParams frameParentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(frameParentView, frameParentParams);

        //目的Url
        if (3 == mAdInfo.getBasicInfo().getJumpType()) {
            // Only jumpType 3 uses the in-app browser; for every other type this layer and
            // mWvBrowser stay null.
            mSystemWebViewParentView = new RelativeLayout(this.getApplicationContext());
            RelativeLayout.LayoutParams systemWebViewParentParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            systemWebViewParentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            frameParentView.addView(mSystemWebViewParentView, systemWebViewParentParams);
        }

        // landingpage 落地页
        mLoadingPageParentView = new RelativeLayout(this.getApplicationContext());
        RelativeLayout.LayoutParams loadingPageParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        loadingPageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        frameParentView.addView(mLoadingPageParentView, loadingPageParams);

        //video父布局
        mVideoParentView = new RelativeLayout(this.getApplicationContext());
        frameParentView.addView(mVideoParentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        //视频播放控件
        initVideoView();

        //Html激励视频
        initLoadingPageView();

        //SystemWebView
        initSystemWebView();


        // Playback starts through the handler rather than directly, so updateView runs only after
        // onCreate and the rest of the current UI-thread work have finished.
        Message msg = Message.obtain();
        msg.what = UPDATEVIEW;
        mHandler.sendMessage(msg);
        long end_time = System.currentTimeMillis();
        LogUtil.d(TAG, "initView Time-->" + (end_time - start_time));
    }

    /**
     * Builds the video layer; each optional button is added only when its ExtraInfo flag is set,
     * and its id decides what onClick does: closeButton runs closeVideo, button1 runs
     * downloadVideo and button2 runs voiceControl.
     */
    private void initVideoView() {
        mVideoView = new VideoView(this);
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoParentView.addView(mVideoView,
                videoParams);

        //关闭按钮点布局参数
        if (mAdInfo.getExtraInfo().isShowCloseButton()) {
            StateView closeVideoBtn = new StateView(getApplicationContext());
            // The closeButton id sends taps to closeVideo, which casts the view back to StateView
            // to swap its icon.
            closeVideoBtn.setId(android.R.id.closeButton);
            closeVideoBtn.requestFocus();
            closeVideoBtn.setViewStates(ResourceUtil.getDrawableResource(getApplicationContext(), "adx_close.png"), ResourceUtil
                    .getDrawableResource(getApplicationContext(), "adx_close.png"));

            RelativeLayout.LayoutParams closeVideoBtnParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            closeVideoBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            closeVideoBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeVideoBtn.setVisibility(View.VISIBLE);
            closeVideoBtn.setOnClickListener(this);
            mVideoParentView.addView(closeVideoBtn, closeVideoBtnParams);
        }

        //下载按钮点布局参数
        if (mAdInfo.getExtraInfo().isShowDownloadButton()) {
            StateView downloadBtn = new StateView(getApplicationContext());
            // button1 is also the id of the landing-page overlay, so both start the same
            // downloadVideo flow.
            downloadBtn.setId(android.R.id.button1);
            downloadBtn.requestFocus();
            downloadBtn.setViewStates(ResourceUtil.getDrawableResource(getApplicationContext(), "adx_download_button.png"),
                    ResourceUtil.getDrawableResource(getApplicationContext(), "adx_download_button.png"));
            RelativeLayout.LayoutParams downloadBtnParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            downloadBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            downloadBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            downloadBtn.setVisibility(View.VISIBLE);
            downloadBtn.setOnClickListener(this);
            mVideoParentView.addView(downloadBtn, downloadBtnParams);
        }

        //声音按钮点布局参数
        if (mAdInfo.getExtraInfo().isShowMuteButton()) {
            StateView audioBtn = new StateView(getApplicationContext());
            // voiceControl receives this view and casts it to StateView, so the id must stay on a
            // StateView.
            audioBtn.setId(android.R.id.button2);
            audioBtn.setOnClickListener(this);
            audioBtn.requestFocus();
            if (mAudioManager != null){
                // A starting volume of 0 shows the muted icon with state "on"; any other volume
                // shows the unmuted icon with state "off", so the first tap toggles away from the
                // current sound state.
                if (mVolume == 0){
                    audioBtn.setViewStates(ResourceUtil.getDrawableResource(getApplicationContext(), "adx_mute_on.png"), ResourceUtil
                            .getDrawableResource(getApplicationContext(), "adx_mute_on.png"));
                    mAudioState = "on";
                }else {
                    audioBtn.setViewStates(ResourceUtil.getDrawableResource(getApplicationContext(), "adx_mute_off.png"), ResourceUtil
                            .getDrawableResource(getApplicationContext(), "adx_mute_off.png"));
                    mAudioState = "off";
                }
            }else {
                if (mVolume == 0){
                    audioBtn.setViewStates(ResourceUtil.getDrawableResource(getApplicationContext(), "adx_mute_on.png"), ResourceUtil
                            .getDrawableResource(getApplicationContext(), "adx_mute_on.png"));
                    mAudioState = "on";
                }else {
                    audioBtn.setViewStates(ResourceUtil.getDrawableResource(getApplicationContext(), "adx_mute_off.png"), ResourceUtil
                            .getDrawableResource(getApplicationContext(), "adx_mute_off.png"));
                    mAudioState = "off";
                }
            }
            RelativeLayout.LayoutParams audioBtnParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            audioBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            audioBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mVideoParentView.addView(audioBtn, audioBtnParams);
        }
        //ProgressBar
        mProgressBarView = new ProgressBarView(getApplicationContext());
        // The bar is added to the layout only when the ad asks for it; onResume likewise restarts
        // the progress loop only when this flag is set.
        if (mAdInfo.getExtraInfo().isShowProgressButton()) {
            mProgressBarView.setId(android.R.id.progress);
            mProgressBarView.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams progressBarViewParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            progressBarViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mVideoParentView.addView(mProgressBarView, progressBarViewParams);
        }
    }

    /**
     * The landing-page WebView is built 2000 ms after start on the handler, so mWvLandingPage is
     * null until then; if the video ends or is closed earlier, loadHtml and loadLandingPage find
     * it null and send CLOSE.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initLoadingPageView() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoadingPageParentView.setBackgroundColor(Color.WHITE);

                mWvLandingPage = new WebView(getApplicationContext());
                mWvLandingPage.requestFocus();
                mWvLandingPage.getSettings().setJavaScriptEnabled(true);

                mWvLandingPage.getSettings().setSupportZoom(true);
                mWvLandingPage.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                mWvLandingPage.getSettings().setLoadWithOverviewMode(true);
                mWvLandingPage.getSettings().setUseWideViewPort(true);
                RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                webViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mLoadingPageParentView.addView(mWvLandingPage,
                        webViewParams);

                //激励视频HTML布局
                if (!TextUtils.isEmpty(mAdInfo.getExtraInfo().getHtmlUrl()) &&
                        !mAdInfo.getExtraInfo().getHtmlUrl().endsWith(".zip")) {
                    // The native overlay is built only for a non-zip htmlUrl, the case
                    // loadLandingPage handles; zip packages offer replay and close through the
                    // JavaScript bridge instead.
                    mBtnControlParentView = new RelativeLayout(AdxVideoActivity.this);
                    // Full-size and transparent with id button1, so onClick treats a tap on any
                    // uncovered part of the page as a download or jump click.
                    mBtnControlParentView.setId(android.R.id.button1);
                    mBtnControlParentView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    mBtnControlParentView.setOnClickListener(AdxVideoActivity.this);
                    RelativeLayout.LayoutParams btnControlParentViewParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    mLoadingPageParentView.addView(mBtnControlParentView, btnControlParentViewParams);

                    // The 8 dp margin is converted to pixels for the screen density, so the
                    // buttons sit the same physical distance from the corners on every screen.
                    int margin = DensityUtil.dip2px(AdxVideoActivity.this, 8.0F);
                    //关闭按钮点布局参数
                    StateView closeVideoBtn = new StateView(getApplicationContext());
                    closeVideoBtn.setId(android.R.id.closeButton);
                    closeVideoBtn.requestFocus();
                    closeVideoBtn.setViewStates(ResourceUtil.getDrawableResource(getApplicationContext(), "adx_close.png"), ResourceUtil
                            .getDrawableResource(getApplicationContext(), "adx_close.png"));
                    RelativeLayout.LayoutParams closeVideoBtnParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    closeVideoBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    closeVideoBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    closeVideoBtnParams.setMargins(margin, margin, margin, margin);
                    closeVideoBtn.setVisibility(View.VISIBLE);
                    closeVideoBtn.setOnClickListener(AdxVideoActivity.this);
                    mBtnControlParentView.addView(closeVideoBtn, closeVideoBtnParams);

                    //重播按钮点布局参数
                    StateView replayVideoBtn = new StateView(getApplicationContext());
                    // The toggle id sends taps to replay, which plays the video again from the
                    // start.
                    replayVideoBtn.setId(android.R.id.toggle);
                    replayVideoBtn.requestFocus();
                    replayVideoBtn.setViewStates(ResourceUtil.getDrawableResource(getApplicationContext(), "adx_replay_button_down_minimal.png"), ResourceUtil
                            .getDrawableResource(getApplicationContext(), "adx_replay_button_down_minimal.png"));
                    RelativeLayout.LayoutParams replayVideoBtnParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    replayVideoBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    replayVideoBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    replayVideoBtnParams.setMargins(margin, margin, margin, margin);
                    replayVideoBtn.setVisibility(View.VISIBLE);
                    replayVideoBtn.setOnClickListener(AdxVideoActivity.this);
                    mBtnControlParentView.addView(replayVideoBtn, replayVideoBtnParams);
                }

                // The layer is filled but hidden; loadHtml or loadLandingPage makes it visible
                // after the video ends or is closed.
                mLoadingPageParentView.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * Builds the jumpType 3 in-app browser 2000 ms after start: a URL field at the top, the
     * WebView and a back button at the bottom. Until then mWvBrowser is null, and downloadVideo
     * returns early in that state.
     */
    private void initSystemWebView() {
        if (3 == mAdInfo.getBasicInfo().getJumpType()) {
            mHandler.postDelayed(new Runnable() {
                @SuppressLint("SetJavaScriptEnabled")
                @Override
                public void run() {
                    mSystemWebViewParentView.setBackgroundColor(Color.WHITE);
                    mWvBrowser = new WebView(getApplicationContext());
                    mWvBrowser.requestFocus();

                    mWvBrowser.getSettings().setSupportZoom(true);
                    mWvBrowser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    mWvBrowser.getSettings().setLoadWithOverviewMode(true);
                    mWvBrowser.getSettings().setUseWideViewPort(true);

                    mWvBrowser.getSettings().setJavaScriptEnabled(true);
                    mWvBrowser.getSettings().setDomStorageEnabled(true);
                    mWvBrowser.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {

                            // The WebView loads a URL itself only when this returns false; every
                            // path here returns true except a failure to start an external
                            // activity.
                            boolean ableToResolve = true;
                            // A non-web scheme is handed to whichever app resolves it; if none
                            // resolves, nothing opens and true is still returned. An exception
                            // returns false and lets the WebView try to load the URL.
                            if (!url.startsWith("http") && !url.startsWith("https")) {

                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    if (intent.resolveActivity(getPackageManager()) != null) {
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ableToResolve = false;
                                }
                            } else {
                                // Web links stay inside this browser instead of opening an outside
                                // app.
                                view.loadUrl(url);
                            }
                            return ableToResolve;
                        }
                    });
                    RelativeLayout.LayoutParams systemWebViewParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    systemWebViewParams.addRule(RelativeLayout.BELOW, 123);
                    systemWebViewParams.addRule(RelativeLayout.ABOVE, 456);
                    mSystemWebViewParentView.addView(mWvBrowser, systemWebViewParams);

                    EditText etBrowser = new EditText(getApplicationContext());

                    RelativeLayout.LayoutParams etBrowserParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    etBrowserParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    etBrowser.setId(android.R.id.edit);
                    etBrowser.setText(mAdInfo.getBasicInfo().getTargetUrl());
                    etBrowser.setTextColor(Color.BLACK);
                    mSystemWebViewParentView.addView(etBrowser, etBrowserParams);


                    Button btnBrowser = new Button(getApplicationContext());
                    btnBrowser.setText("返回");
                    RelativeLayout.LayoutParams btnBrowserParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    btnBrowserParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // button3 leads to the onClick branch that leaves the browser and returns to
                    // the video or the HTML page.
                    btnBrowser.setId(android.R.id.button3);
                    btnBrowser.setOnClickListener(AdxVideoActivity.this);
                    mSystemWebViewParentView.addView(btnBrowser, btnBrowserParams);
                    // Hidden until downloadVideo or the WEBVIEW message shows it.
                    mSystemWebViewParentView.setVisibility(View.GONE);
                }
            }, 2000);

        }
    }

    /**
     * 初始化视频监听器
     */
    private void createVideoListener() {
        // Each callback sends any DSP tracking URLs for its event through ReportHelper, files an
        // AdxReportHelper report with an event code and forwards the event to AdxAdVideoSDK. The
        // callbacks read the mAdInfo field, not their argument, so the argument's value makes no
        // difference.
        mAdxAdShowListener = new AdxAdShowListener() {
            @Override
            public void onVideoStart(AdData.AdInfo adInfo) {

                // A null or empty URL list skips DSP reporting; the SDK report below is still
                // sent.
                if (null != mAdInfo.getEventTraking().getReportDataShowUrls()
                        && !mAdInfo.getEventTraking().getReportDataShowUrls().isEmpty()) {
                    for (String url : mAdInfo.getEventTraking().getReportDataShowUrls()) {
                        ReportHelper.getInstance().reportToDsp(url);
                    }
                }
                LogUtil.d(TAG, "onVideoStart---------->");
                AdxReportHelper.report(mAdInfo, mBlockId, "05");

                AdxAdVideoSDK.getInstance().onAdShow(AdxVideoActivity.this, mBlockId);
            }


            @Override
            public void onVideoOver(AdData.AdInfo adInfo) {
                // Called from the completion listener only; closeVideo skips it, so a video the
                // user closes early is not reported as finished.
                LogUtil.d(TAG, "onVideoOver---------->");
                /** 播放结束. */
                AdxReportHelper.report(mAdInfo, mBlockId, "07");

                if (null != mAdInfo.getEventTraking().getReportDataVideoEndUrls()
                        && !mAdInfo.getEventTraking().getReportDataVideoEndUrls().isEmpty()) {
                    for (String url : mAdInfo.getEventTraking().getReportDataVideoEndUrls()) {
                        ReportHelper.getInstance().reportToDsp(url);
                    }
                }
            }

            @Override
            public void onVideoReward(AdData.AdInfo adInfo) {
                // Called from progressBarRefresh's background thread, so this report and the SDK
                // reward callback run off the UI thread.
                AdxReportHelper.report(mAdInfo, mBlockId, "08");
                AdxAdVideoSDK.getInstance().onAdReward(AdxVideoActivity.this, mBlockId);
            }

            @Override
            public void onVideoClick(AdData.AdInfo adInfo) {
                LogUtil.d(TAG, "onVideoClick---------->");
                /** 点击下载按钮. */
                if (null != mAdInfo.getEventTraking().getReportDataClickUrls()
                        && !mAdInfo.getEventTraking().getReportDataClickUrls().isEmpty()) {
                    for (String url : mAdInfo.getEventTraking().getReportDataClickUrls()) {
                        ReportHelper.getInstance().reportToDsp(url);
                    }
                }
                AdxReportHelper.report(mAdInfo, mBlockId, "06");

                AdxAdVideoSDK.getInstance().onAdClick(AdxVideoActivity.this, mBlockId);
            }

            @Override
            public void onHtmlStart(AdData.AdInfo adInfo) {
                LogUtil.d(TAG, "onHtmlStart---------->");
            }

            @Override
            public void onHtmlEnd(AdData.AdInfo adInfo) {
                // Reached only from the CLOSE message, so the HTML close URLs are reported exactly
                // when the activity finishes through CLOSE.
                if (null != mAdInfo.getEventTraking().getReportHtmlClosetUrls()
                        && !mAdInfo.getEventTraking().getReportHtmlClosetUrls().isEmpty()) {
                    for (String url : mAdInfo.getEventTraking().getReportHtmlClosetUrls()) {
                        ReportHelper.getInstance().reportToDsp(url);
                    }
                }
                AdxAdVideoSDK.getInstance().onAdClose(AdxVideoActivity.this, mBlockId);
            }

            @Override
            public void onHtmlClick(AdData.AdInfo adInfo) {
                LogUtil.d(TAG, "onHtmlClick---------->");
                /** 点击下载按钮. */
                if (null != mAdInfo.getEventTraking().getReportDataClickUrls()
                        && !mAdInfo.getEventTraking().getReportDataClickUrls().isEmpty()) {
                    for (String url : mAdInfo.getEventTraking().getReportDataClickUrls()) {
                        ReportHelper.getInstance().reportToDsp(url);
                    }
                }
                AdxReportHelper.report(mAdInfo, mBlockId, "06");

                AdxAdVideoSDK.getInstance().onAdClick(AdxVideoActivity.this, mBlockId);
            }

            @Override
            public void onVideoReview(AdData.AdInfo adInfo) {
                AdxReportHelper.report(mAdInfo, mBlockId, "09");
            }

            @Override
            public void onPlayFailed(AdData.AdInfo adInfo) {
                // finish() is requested here, but callers such as updateView keep running their
                // remaining code after this returns.
                AdxAdVideoSDK.getInstance().onPlayFailed(AdxVideoActivity.this, mBlockId);
                finish();
            }
        };
    }

    /**
     * Runs on the UI thread through UPDATEVIEW, both for the first play and for each replay. It
     * shows the video layer, hides the others, locates the cached file, sets the screen
     * orientation from the video's size, starts playback, reports start or review and installs the
     * prepared and completion listeners.
     */
    public void updateView() {

        LogUtil.d(TAG, "updateView--->");
        mVideoParentView.setVisibility(View.VISIBLE);

        if (null != mLoadingPageParentView) {
            mLoadingPageParentView.setVisibility(View.GONE);
        }
        if (null != mSystemWebViewParentView) {
            mSystemWebViewParentView.setVisibility(View.GONE);
        }
       
        String videoPath = null;
        try {
            // The file name is everything after the last "/" of the video URL, so
            // ".../ads/clip.mp4" plays AD_VIDEO_ROOT_PATH/clip.mp4; a URL without "/" uses the
            // whole string, because lastIndexOf returns -1 and substring starts at 0.
            String videoName = mAdInfo.getExtraInfo().getVideoUrl().substring(
                    mAdInfo.getExtraInfo().getVideoUrl().lastIndexOf("/"
                    )
                            + 1
            );

            videoPath = ValretixAdsConfig.AD_VIDEO_ROOT_PATH + File.separator + videoName;
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(videoPath);
            String widthStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            // A missing width or height gives a null string, and parseInt then throws, which leads
            // to the onPlayFailed branch below.
            int width = Integer.parseInt(widthStr);
            int height = Integer.parseInt(heightStr);
            // Only a strictly taller video is shown in portrait: 720x1280 gives portrait, while
            // 1280x720 or a square 1080x1080 gives landscape.
            if (height > width) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            LogUtil.d(TAG, "video width-->" + widthStr + "  height-->" + heightStr);
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure the method still goes on to start playback, with videoPath still
            // null if the name could not be derived.
            if (null != mAdxAdShowListener) {

                mAdxAdShowListener.onPlayFailed(mAdInfo);
            }
        }
        try {
            mVideoView.setVideoPath(videoPath);
            mVideoView.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (null != mAdxAdShowListener) {

                mAdxAdShowListener.onPlayFailed(mAdInfo);
            }
        }

        if (null != mAdxAdShowListener) {

            // mReplay is still set at this point, because onPrepared clears it only later; so a
            // replay reports as a review and never as a new start.
            if (mReplay) {
                mAdxAdShowListener.onVideoReview(mAdInfo);
            } else {
                mAdxAdShowListener.onVideoStart(mAdInfo);
            }

        }

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A step is duration/1000 ms, so 1000 steps cover the video: a 30,000 ms video
                // gives 30 ms per step and the reward step 800 comes about 24 s in. A duration
                // under 1000 ms, or -1 when unknown, rounds to 0 and takes the damaged branch,
                // which starts neither the progress loop nor the unzip.
                mDelay = mVideoView.getDuration() / 1000;
                if (mDelay != 0) {
                    //重播时重置进度
                    if (mReplay) {
                        // A replay resets progress here rather than in replay(), so the bar
                        // restarts only once the replayed video is actually ready.
                        mProgress = 0;
                        mReplay = false;
                    }

                    //进度条
                    progressBarRefresh(mDelay);

                    //解压文件
                    Message msg = Message.obtain();
                    // The HTML package is unpacked on the handler while the video plays, so its
                    // index.html is on disk by the time completion or closing sends HTML.
                    msg.what = GENZIP;
                    mHandler.sendMessage(msg);
                } else {
                    LogUtil.e(TAG, "The video has been damaged");
                }
            }

        });
        //设置播放完成监听
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (null != mAdxAdShowListener) {
                    mAdxAdShowListener.onVideoOver(mAdInfo);
                }

                // Stops the progress loop; if playback stopped short of step 1000, the loop still
                // exits at its next check.
                mProgress = -1;
                Message message = Message.obtain();
                // A non-empty htmlUrl that does not end in ".zip" goes to loadLandingPage; a zip
                // or an empty or null htmlUrl goes to loadHtml, which then finds no files and ends
                // the ad.
                if (!TextUtils.isEmpty(mAdInfo.getExtraInfo().getHtmlUrl())
                        && !mAdInfo.getExtraInfo().getHtmlUrl().endsWith(".zip")) {
                    message.what = HTML_WEBVIEW;
                } else {
                    message.what = HTML;
                }
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Shows the unpacked zip package's index.html with a native bridge attached. A null WebView
     * (end before the 2 s setup), a missing index.html or an exception send CLOSE; an empty
     * package directory reports a play failure and finishes instead.
     */
    @SuppressLint("AddJavascriptInterface")
    private void loadHtml() {

        if (null == mWvLandingPage) {
            LogUtil.d(TAG, "wvlandingpage is null");
            Message closeMsg = Message.obtain();
            closeMsg.what = CLOSE;
            mHandler.sendMessage(closeMsg);
            return;
        }
        // The page can call three things through the bridge: replay the video, click to download
        // or jump, and close the ad.
        AdxJavaScriptInterface javaScriptInterface = new AdxJavaScriptInterface(new AdxJavaScriptListener() {
            @Override
            public void onVideoReplay() {
                replay();
            }

            @Override
            public void onDownloadClick() {
                // Hides the browser layer first; only the jumpType 3 path below shows it again.
                if (null != mSystemWebViewParentView) {
                    mSystemWebViewParentView.setVisibility(View.GONE);
                }
                /** 点击下载按钮. */

                String targetUrl = mAdInfo.getBasicInfo().getTargetUrl();
                LogUtil.d(TAG, "onDownloadClick    jumpType-->" + mAdInfo.getBasicInfo().getJumpType());
                if (!TextUtils.isEmpty(targetUrl)) {
                    // Each jumpType has its own flow: 0 downloads the APK, 1 opens the app store
                    // page, 2 opens the target URL in an outside viewer, 3 opens it in the in-app
                    // browser, and 7 prefers a deep link. Every type except 3 then sends CLOSE; an
                    // unlisted type or an empty targetUrl does nothing but report the click.
                    if (mAdInfo.getBasicInfo().getJumpType() == 0) {
                        startDownloadApk(targetUrl);
                        //close
                        Message msg = Message.obtain();
                        msg.what = CLOSE;
                        mHandler.sendMessage(msg);
                    } else if (1 == mAdInfo.getBasicInfo().getJumpType()) {
                        AdxReportHelper.report(mAdInfo, mBlockId, "12");

                        try {
                            // The target URL is used as a package id; a market link is tried
                            // first, and if no app handles it, the store's web page with the same
                            // id opens instead.
                            Uri uri = Uri.parse("market://details?id=" + targetUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            LogUtil.d(TAG, "jump to application market in html5： " + uri);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                                    + targetUrl)));
                        }

                        Message msg = Message.obtain();
                        msg.what = CLOSE;
                        mHandler.sendMessage(msg);
                    } else if (2 == mAdInfo.getBasicInfo().getJumpType()) {
                        AdxReportHelper.report(mAdInfo, mBlockId, "10");
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Message msg = Message.obtain();
                        msg.what = CLOSE;
                        mHandler.sendMessage(msg);
                    } else if (3 == mAdInfo.getBasicInfo().getJumpType()) {
                        // mPause stops the progress loop from advancing while the browser is
                        // shown; the browser's back button later clears it and shows the HTML page
                        // again, because mHtmlState is still true.
                        mPause = true;
                        AdxReportHelper.report(mAdInfo, mBlockId, "11");
                        Message msg = Message.obtain();
                        msg.what = WEBVIEW;
                        mHandler.sendMessage(msg);
                    } else if (7 == mAdInfo.getBasicInfo().getJumpType()
                            ) {

                        // The deep link is used only when both a deep link and a package name are
                        // given and that package is installed; otherwise the APK at targetUrl is
                        // downloaded.
                        if (!TextUtils.isEmpty(mAdInfo.getBasicInfo().getDeepLink())
                                && !TextUtils.isEmpty(mAdInfo.getBasicInfo().getPackageName())
                                && ContextUtil.isApplicationInstalled(ClientProperties
                                .getApplicationContext(), mAdInfo.getBasicInfo().getPackageName())
                                ) {

                            LogUtil.d(TAG, "deepLinkUri-->" + mAdInfo.getBasicInfo().getDeepLink());
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdInfo.getBasicInfo().getDeepLink()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                LogUtil.e(TAG, "not found support this protocol:" + mAdInfo.getBasicInfo().getDeepLink());
                                e.printStackTrace();
                            }
                        } else {
                            startDownloadApk(targetUrl);
                        }
                        //close
                        Message msg = Message.obtain();
                        msg.what = CLOSE;
                        mHandler.sendMessage(msg);
                    }
                }

                // The click is reported for every tap that reaches here, including taps with an
                // empty targetUrl that started nothing.
                if (null != mAdxAdShowListener) {
                    mAdxAdShowListener.onHtmlClick(mAdInfo);
                }

            }

            @Override
            public void onAdClose() {
                Message msg = Message.obtain();
                msg.what = CLOSE;
                mHandler.sendMessage(msg);
            }
        });

        // Page scripts reach the bridge under this name; loadLandingPage removes it, so only local
        // zip pages can call into the app.
        mWvLandingPage.addJavascriptInterface(javaScriptInterface, "ValretixNativeObject");

        try {
            //遍历出首页文件
            File file = new File(ValretixAdsConfig.AD_HTML_ROOT_PATH + "/" + IdsUtil.getFileNameByUrl(mAdInfo.getExtraInfo().getHtmlUrl()));
            File targetFile = null;
            // The listing includes subfolders, and the first entry named exactly index.html wins,
            // so a package whose page sits in a nested folder still loads.
            List<File> fileList = FileUtil.listFilesInDir(file, true);
            if (null != fileList && fileList.size() >= 1) {
                for (int i = 0; i < fileList.size(); i++) {

                    if ("index.html".equals(fileList.get(i).getName())) {
                        targetFile = fileList.get(i);
                        break;
                    }
                }

                if (null != targetFile && targetFile.exists()) {
                    mWvLandingPage.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            LogUtil.d(TAG, "load javascript");
                            // Once the page finishes loading, the page's own replayButton()
                            // function is called.
                            mWvLandingPage.loadUrl("javascript:replayButton()");
                        }
                    });
                    mWvLandingPage.loadUrl("file://" + targetFile.getPath());
                    // mHtmlState true keeps onResume from restarting the video while the HTML page
                    // is shown.
                    mHtmlState = true;
                    mVideoParentView.setVisibility(View.GONE);
                    mLoadingPageParentView.setVisibility(View.VISIBLE);
                    if (null != mSystemWebViewParentView) {
                        mSystemWebViewParentView.setVisibility(View.GONE);
                    }

                    if (null != mAdxAdShowListener) {
                        mAdxAdShowListener.onHtmlStart(mAdInfo);
                    }
                } else {
                    LogUtil.e(TAG, "lost index html");
                    Message msg = Message.obtain();
                    msg.what = CLOSE;
                    mHandler.sendMessage(msg);
                }

            } else {
                // A missing or empty package directory counts as a playback failure rather than a
                // normal close, so it goes through onPlayFailed and not through CLOSE.
                if (null != mAdxAdShowListener) {

                    mAdxAdShowListener.onPlayFailed(mAdInfo);
                }
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any error while finding or loading the page clears the HTML state and ends the ad
            // through CLOSE.
            mHtmlState = false;
            Message msg = Message.obtain();
            msg.what = CLOSE;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * mReplayReward is set so the replayed video can never grant a second reward, because the
     * progress loop pays out only while it is false. mReplay makes updateView report a review and
     * onPrepared reset the bar to zero.
     */
    private void replay() {
        mPause = false;
        mReplay = true;
        mReplayReward = true;
        mHtmlState = false;
        Message msg = Message.obtain();
        msg.what = UPDATEVIEW;
        mHandler.sendMessage(msg);
    }

    /**
     * Shows a non-zip htmlUrl in the landing WebView, closing through CLOSE when the WebView is
     * still null.
     */
    private void loadLandingPage() {
        if (TextUtils.isEmpty(mAdInfo.getExtraInfo().getHtmlUrl())
                && mAdInfo.getExtraInfo().getHtmlUrl().endsWith(".zip")) {

            mHtmlState = false;
            Message msg = Message.obtain();
            msg.what = CLOSE;
            mHandler.sendMessage(msg);
        } else {

            if (null == mWvLandingPage) {
                LogUtil.d(TAG, "wvlandingpage is null");
                Message closeMsg = Message.obtain();
                closeMsg.what = CLOSE;
                mHandler.sendMessage(closeMsg);
                return;
            }
            // The native bridge is removed before showing this page, so remote or inline HTML
            // cannot call replay, download or close.
            mWvLandingPage.removeJavascriptInterface("ValretixNativeObject");
            // A value starting with "http" is loaded as a remote page; anything else is taken as
            // HTML markup itself and loaded with no base URL.
            if (mAdInfo.getExtraInfo().getHtmlUrl().startsWith("http")) {
                mWvLandingPage.loadUrl(mAdInfo.getExtraInfo().getHtmlUrl());
                mHtmlState = true;
                mVideoParentView.setVisibility(View.GONE);
                mLoadingPageParentView.setVisibility(View.VISIBLE);
                if (null != mSystemWebViewParentView) {
                    mSystemWebViewParentView.setVisibility(View.GONE);
                }

            } else {
                mWvLandingPage.loadDataWithBaseURL(null, mAdInfo.getExtraInfo().getHtmlUrl(), "text/html", "utf-8", null);
                mHtmlState = true;
                mVideoParentView.setVisibility(View.GONE);
                mLoadingPageParentView.setVisibility(View.VISIBLE);
                if (null != mSystemWebViewParentView) {
                    mSystemWebViewParentView.setVisibility(View.GONE);
                }
            }
            if (null != mAdxAdShowListener) {
                mAdxAdShowListener.onHtmlStart(mAdInfo);
            }
        }
    }

    /**
     * Runs on a pooled background thread, stepping mProgress toward 1000 once every delay ms while
     * playback is not paused, and grants the reward once. The token makes every older loop stop
     * when a newer one is started.
     */
    private void progressBarRefresh(final long delay) {

        // onPrepared starts loop 1; if onResume later starts another, the token becomes 2, and
        // loop 1 sees the mismatch at its next check and exits, so only one loop advances the bar.
        final int token = ++mProgressToken;
        ThreadPoolExecutorManager.getInstance().getGeneralExecutor().execute(new Runnable() {
            @Override
            public void run() {
                while (mProgress <= 1000) {
                    // The loop exits at the full 1000 steps, at the stop marker -1 set by onPause,
                    // CLOSE, completion or closeVideo, or when a newer loop has taken over.
                    if (mProgress == 1000 || mProgress == -1 || token != mProgressToken) {
                        break;
                    }
                    // While mPause is set, the loop keeps checking without advancing or sleeping,
                    // so it picks up again as soon as the pause is cleared.
                    if (!mPause) {
                        mProgress++;
                        mProgressBarView.setProgress(mProgress);
                        try {
                            Thread.sleep(delay);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //奖励发放逻辑
                        if (token == mProgressToken && mProgress >= triggerReward
                                && mVideoParentView.getVisibility() == View.VISIBLE &&
                                !mReplayReward) {
                            // The reward is granted once, at step 800 or later, only by the
                            // current loop and only while the video layer is visible, so no reward
                            // is paid while the browser or HTML page covers the video.
                            mReplayReward = true;
                            LogUtil.d(TAG, "progressbar trigger reward");
                            if (null != mAdxAdShowListener) {
                                mAdxAdShowListener.onVideoReward(mAdInfo);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * on onResume
     */
    @Override
    protected void onResume() {
        // Resumes the video only while no HTML page is showing and the video is not already
        // playing, restoring the position and the 0-1000 progress that onPause saved.
        super.onResume();

        LogUtil.d(TAG, "桌面切回继续播放" + progressTemp);
        if (false == mHtmlState) {
            if (null != mVideoView && !mVideoView.isPlaying()) {
                mPause = false;
                // Goes back to the millisecond position that onPause stored.
                mVideoView.seekTo(currentPlayTime);
                mVideoView.start();
                // Restoring progressTemp replaces the stop marker -1 that onPause left, so the new
                // loop can run.
                mProgress = progressTemp;
                mDelay = mVideoView.getDuration() / 1000;
                if (mDelay != 0) {
                    //重播时重置进度
                    if (mReplay) {
                        mProgress = 0;
                        mReplay = false;

                    }

                    //进度条
                    if (null != mAdInfo && mAdInfo.getExtraInfo().isShowProgressButton()) {
                        // The loop restarts only when the progress bar is shown; otherwise the bar
                        // stays where onPause left it.
                        progressBarRefresh(mDelay);
                    }
                } else {
                    LogUtil.e(TAG, "The video has been damaged");
                }
            }

        }
    }

    /**
     * Acts only while the video is playing: it saves the position, converts it to the 0-1000 scale
     * and sets mProgress to -1 so the current progress loop exits.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(TAG, "relativelayout onWindowVisibilityChanged");
        if (mVideoView.isPlaying()) {
            mPause = true;
            currentPlayTime = mVideoView.getCurrentPosition();
            mVideoView.pause();
            // The position becomes a fraction of 1000 steps and then 50 is added: paused at 12,000
            // ms of 30,000 ms gives 400 + 50 = 450.
            progressTemp = (int) ((float) currentPlayTime / (float) mVideoView.getDuration() * 1000);
            progressTemp += 50;
            mProgress = -1;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * The method has no body, so the back key does nothing, and the ad can only be left through
     * its own close, jump or failure paths.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The cases match the ids set in initVideoView, initLoadingPageView and initSystemWebView;
     * button1 is shared by the video's download button and the landing-page overlay.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.toggle:
                replay();
                break;
            case android.R.id.button1:
                downloadVideo();
                break;
            case android.R.id.button2:
                voiceControl((StateView) v);
                break;
            case android.R.id.button3:
                // This is the browser's back button: if the video was paused for the browser, it
                // resumes it and shows the video layer; if an HTML page was showing, it shows that
                // page again. Either way the browser layer is hidden.
                if (mPause && !mHtmlState) {
                    mVideoView.start();
                    mPause = false;
                    mVideoParentView.setVisibility(View.VISIBLE);
                    mLoadingPageParentView.setVisibility(View.VISIBLE);
                } else if (mPause && mHtmlState) {
                    mPause = false;
                    mLoadingPageParentView.setVisibility(View.VISIBLE);
                }
                if (null != mSystemWebViewParentView) {
                    mSystemWebViewParentView.setVisibility(View.GONE);
                }
                break;
            case android.R.id.closeButton:
                closeVideo((StateView) v);
                break;
            default:
                break;
        }
    }

    /**
     * Muting saves the current music volume and sets it to 0; unmuting puts the saved level back:
     * volume 7 gives saved 7 and volume 0, and the next tap gives 7 again. A saved 0 is not
     * written back.
     */
    private void voiceControl(StateView audioBtn) {
        if ("on".equals(mAudioState)){
            audioBtn.setViewStates(ResourceUtil.getDrawableResource(getApplicationContext(), "adx_mute_off.png"), ResourceUtil
                    .getDrawableResource(getApplicationContext(), "adx_mute_off.png"));
            mAudioState = "off";
            if (mTempVolume != 0){
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mTempVolume, 0);
            }
        }else if ("off".equals(mAudioState)){
            mTempVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            audioBtn.setViewStates(ResourceUtil.getDrawableResource(getApplicationContext(), "adx_mute_on.png"), ResourceUtil
                    .getDrawableResource(getApplicationContext(), "adx_mute_on.png"));
            mAudioState = "on";
        }
    }

    /**
     * Handles a click on the download button or the landing overlay. A usable deep link to an
     * installed package wins over any jumpType; otherwise the jumpType picks download, store,
     * outside viewer, in-app browser or APK download, and the click is reported unless a browser
     * precondition fails.
     */
    private void downloadVideo() {
        LogUtil.i(TAG, "video jumpType: " + mAdInfo.getBasicInfo().getJumpType());
        //判断是否满足直接拉起条件
        if (!TextUtils.isEmpty(mAdInfo.getBasicInfo().getDeepLink())
                && !TextUtils.isEmpty(mAdInfo.getBasicInfo().getPackageName())
                && ContextUtil.isApplicationInstalled(ClientProperties
                .getApplicationContext(), mAdInfo.getBasicInfo().getPackageName())
                ) {

            LogUtil.d(TAG, "deepLinkUri-->" + mAdInfo.getBasicInfo().getDeepLink());
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdInfo.getBasicInfo().getDeepLink()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                LogUtil.e(TAG, "not found support this protocol:" + mAdInfo.getBasicInfo().getDeepLink());
                e.printStackTrace();
            }

            //close
            Message msg = Message.obtain();
            msg.what = CLOSE;
            mHandler.sendMessage(msg);
        } else if (null != mAdInfo.getBasicInfo().getTargetUrl()) {
            // jumpType 0 starts the download but keeps the ad open, unlike the bridge path, which
            // also closes it.
            if (mAdInfo.getBasicInfo().getJumpType() == 0) {
                startDownloadApk(mAdInfo.getBasicInfo().getTargetUrl());
            } else if (1 == mAdInfo.getBasicInfo().getJumpType()) {
                // CLOSE is queued before the store is opened; it runs only after this method
                // returns, so the store activity starts first and the ad then finishes.
                AdxReportHelper.report(mAdInfo, mBlockId, "12");
                Message msg = Message.obtain();
                msg.what = CLOSE;
                mHandler.sendMessage(msg);


                try {
                    String url = "market://details?id=" + mAdInfo.getBasicInfo().getTargetUrl();
                    LogUtil.d(TAG, "jump to application market： " + url);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                            + mAdInfo.getBasicInfo().getTargetUrl())));
                }
            } else if (2 == mAdInfo.getBasicInfo().getJumpType()) {
                AdxReportHelper.report(mAdInfo, mBlockId, "10");


                //close
                Message msg = Message.obtain();
                msg.what = CLOSE;
                mHandler.sendMessage(msg);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mAdInfo.getBasicInfo().getTargetUrl())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (3 == mAdInfo.getBasicInfo().getJumpType()) {


                // Within the first 2 s the browser does not exist yet; the method returns without
                // opening it or reporting the click.
                if (null == mWvBrowser) {
                    LogUtil.e(TAG, "WvBrowser is null");
                    return;
                }

                if (TextUtils.isEmpty(mAdInfo.getBasicInfo().getTargetUrl())) {
                    LogUtil.e(TAG, "diy browser targeturl is null");
                    return;
                }

                AdxReportHelper.report(mAdInfo, mBlockId, "11");
                mVideoView.pause();
                mPause = true;
                LogUtil.d(TAG, "targetUrl-->" + mAdInfo.getBasicInfo().getTargetUrl());

                mWvBrowser.loadUrl(mAdInfo.getBasicInfo().getTargetUrl());
                mVideoParentView.setVisibility(View.GONE);
                mLoadingPageParentView.setVisibility(View.GONE);

                if (null != mSystemWebViewParentView) {
                    mSystemWebViewParentView.setVisibility(View.VISIBLE);
                }

            } else if (7 == mAdInfo.getBasicInfo().getJumpType()) {
                // jumpType 7 reaches here only when the deep link could not be used, so it falls
                // back to downloading the APK.
                startDownloadApk(mAdInfo.getBasicInfo().getTargetUrl());
            }

        }
        // Reports the click for every path except the two early returns in the jumpType 3 branch.
        if (null != mAdxAdShowListener) {
            mAdxAdShowListener.onVideoClick(mAdInfo);
        }
    }

    /**
     * Ends the video early from a close button: it shows the pressed icon, stops the progress loop
     * and playback, and then makes the same HTML choice as the completion listener, without
     * reporting the video as finished.
     */
    private void closeVideo(StateView closeBtn) {
        closeBtn.setViewStates(ResourceUtil.getDrawableResource(getApplicationContext(), "adx_close_end.png"), ResourceUtil
                .getDrawableResource(getApplicationContext(), "adx_close_end.png"));
        mProgress = -1;
        mVideoView.stopPlayback();

        Message msg = Message.obtain();
        if (!TextUtils.isEmpty(mAdInfo.getExtraInfo().getHtmlUrl())
                && !mAdInfo.getExtraInfo().getHtmlUrl().endsWith(".zip")) {
            msg.what = HTML_WEBVIEW;
        } else {
            msg.what = HTML;
        }
        mHandler.sendMessage(msg);
    }

    /**
     * Starts ApkDownloadService with the whole AdInfo under "extra_adinfo"; an empty URL does
     * nothing. Network type 1 downloads at once, type 0 pauses the video and asks first, and any
     * other type only shows a toast.
     */
    private void startDownloadApk(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (1 == ContextUtil.getNetworkTypeInt(getApplicationContext())) {
                startService(new Intent(this, ApkDownloadService.class).putExtra("extra_adinfo", mAdInfo));
            } else if (ContextUtil.getNetworkTypeInt(getApplicationContext()) == 0) {
                //暂停视频
                if (mVideoView.isPlaying()) {
                    mPause = true;
                    mVideoView.pause();
                }

                // The dialog cannot be dismissed by back or by tapping outside it; both buttons
                // resume the video, and only the positive one starts the download.
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle("警告")
                        .setMessage("当前网络环境为移动网络，下载需要消耗流量，是否继续下载？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //继续播放，下载
                                mPause = false;
                                mVideoView.start();
                                dialog.dismiss();
                                startService(new Intent(AdxVideoActivity.this, ApkDownloadService.class).putExtra
                                        ("extra_adinfo", mAdInfo));
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //继续播放
                                mPause = false;
                                mVideoView.start();
                                dialog.dismiss();
                            }
                        })
                        .create();
                alertDialog.setCanceledOnTouchOutside(false);//点击对话框外部不可取消
                alertDialog.show();
            } else {
                ToastUtil.makeShortToast(getApplicationContext(), "network error");
            }
        }
    }

    /**
     * Unpacks the HTML zip cached under AD_HTML_ROOT_PATH into a folder that loadHtml later
     * searches for index.html; all failures are only logged, and loadHtml then ends the ad when it
     * finds nothing.
     */
    private void gunzip() {
        try {
            // A rar package is only logged; extraction is still tried as if it were a zip.
            if ("rar".equals(IdsUtil.getFileFormat(mAdInfo.getExtraInfo().getHtmlUrl()))) {
                LogUtil.e(TAG, "The package should be zip instead of rar");
            }

            // The cached archive is named after the last path segment of htmlUrl:
            // ".../pkg/end.zip" gives AD_HTML_ROOT_PATH followed directly by "end.zip".
            File file = new File(ValretixAdsConfig.AD_HTML_ROOT_PATH +
                    mAdInfo.getExtraInfo().getHtmlUrl().substring(mAdInfo.getExtraInfo().getHtmlUrl().lastIndexOf("/") + 1)
            );
            if (file.exists()) {
                File zipFiles = new File(ValretixAdsConfig.AD_HTML_ROOT_PATH + mAdInfo.getExtraInfo().getHtmlUrl().substring(
                        mAdInfo.getExtraInfo().getHtmlUrl().lastIndexOf("/") + 1) + "/"
                );

                // The target folder is created only when nothing exists at that path yet.
                if (!zipFiles.exists() && !zipFiles.isDirectory()) {
                    zipFiles.mkdirs();
                }
                // The target folder is named through IdsUtil.getFileNameByUrl, the same call
                // loadHtml uses to find the unpacked files, so the two must keep using the same
                // naming.
                ZipUtil.upZipFile2(file, ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileNameByUrl(mAdInfo.getExtraInfo().getHtmlUrl()) + "/");
            } else {
                LogUtil.e(TAG, "lost the zip");

            }
        } catch (Exception e) {
            // Errors are swallowed after logging; the video keeps playing, and the missing files
            // come to light only when loadHtml runs.
            e.printStackTrace();
            LogUtil.e(TAG, "failed to up zip");
        }
    }
}
