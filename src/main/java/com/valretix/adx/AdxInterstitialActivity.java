/*
 * Shows a full-screen interstitial ad that is built entirely in code from the first AdInfo of a
 * clone of the AdData held by the interstitial SDK's config manager. onCreate reads the block id,
 * validates it and the AdInfo, and locks the current orientation. initView then frames the cached
 * ad image in one of three ways, chosen by the border field, and adds a close button and an ad
 * badge. show() then records the display. Clicks, closes and failures go back to
 * AdxAdInterstitialSDK through small helper methods keyed by the block id. The back key is
 * swallowed, so in this code the activity finishes through onAdDismissed or onAdFailed.
 */
package com.valretix.adx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.JumpHelper;
import com.valretix.adutil.JumpListener;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.adx.view.AdxImageView;
import com.valretix.common.utils.BitmapUtil;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.DensityUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.ResourceUtil;
import com.valretix.common.utils.ScreenUtil;
import com.valretix.config.InterstitialConfigManager;
import com.valretix.helper.ShowLimitHelper;

import java.io.File;

/**
 * 插屏广告页面，点击广告跳转，手机返回键不起任何作用
 */

public class AdxInterstitialActivity extends Activity implements View.OnClickListener {


    private static final String TAG = "ValretixAds_AdxInterstitialActivity";

    public static final String EXTRA_ADINFO = "extra_adinfo";
    /**
     * Intent extra key for the block id read in onCreate; a missing or empty value makes onCreate
     * fail with BLOCKID_ERROR.
     */
    public static final String EXTRA_BLOCK_ID = "extra_block_id";

    private Context mContext;
    /**
     * First ad entry of the cloned AdData; it stays null if loading fails, and every method after
     * validation dereferences it without a check.
     */
    private AdData.AdInfo mAdInfo;
    /**
     * File name taken from the first image URL; it is joined to the interstitial root path to find
     * the cached image, both when building the views and on configuration changes.
     */
    private String mImgName;

    //插屏广告相关View
    private ImageView mAdxImageView;
    /**
     * Root content view; the ad image (and border), the close button and the badge are added in
     * that order, which is also their drawing order.
     */
    private RelativeLayout mBaseRelativeLayout;

    //内置浏览器页面相关View
    private RelativeLayout mInternetExplorerRelativeLayout;

    //浏览器相关View
    private WebView mBrowserWebView;
    /**
     * Screen size captured once in onCreate, before initView; calcImageParams2 reads the size
     * again itself, so it stays current after rotation.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    //blockId
    private String mBlockId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG , "AdxInterstitialActivity onCreate");

        mContext = getApplicationContext();
        // The block id is read before any validation, so even the earliest failure report can
        // carry it.
        mBlockId = getIntent().getStringExtra(EXTRA_BLOCK_ID);
        InterstitialConfigManager interstitialConfigManager = AdxAdInterstitialSDK.getInstance().getConfigProcessor();
        if(interstitialConfigManager != null){
            try {
                // Any exception here, for example from a missing AdData or an empty ad list, is
                // only printed and leaves mAdInfo null; the check below turns that into
                // ADINFO_ERROR.
                AdData adData = interstitialConfigManager.getAdData().clone();
                mAdInfo = adData.getAdInfos().get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //校验
        if(mAdInfo == null){
            onAdFailed(ValretixAdsError.ADINFO_ERROR , "InterstitialActivity AdInfo is null");
            // onAdFailed calls finish(), but that does not end onCreate, so the return is what
            // stops further setup.
            return;
        }

        if(TextUtils.isEmpty(mBlockId)){
            onAdFailed(ValretixAdsError.BLOCKID_ERROR , "InterstitialActivity blockId is null");
            return;
        }

        // The size must be known before initView, which derives the close button, badge and
        // browser button sizes from it.
        mScreenWidth = ScreenUtil.getScreenWidth(mContext);
        mScreenHeight = ScreenUtil.getScreenHeight(mContext);
        //按当前横竖屏锁定页面方向
        setRequestedOrientation(ScreenUtil.isPortrait(AdxInterstitialActivity.this) ?
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // initView depends on the orientation locked just above, because it picks the height or
        // the width as its sizing base through ContextUtil.getOrientation.
        initView();
        // initView reports IMAGE_NAME_ERROR and returns when no file name can be derived; this
        // check stops onCreate there, so show() never records a display for that failed ad.
        if(TextUtils.isEmpty(mImgName)){
            return;
        }
        initData();
        show();
    }


    /**
     * 显示插屏
     */
    private void show(){
        // Order of steps: the per-block show limit is updated, a report with event code "14" is
        // sent for this ad and block, and then the SDK is told the ad is presenting.
        ShowLimitHelper.updateShowLimit(mBlockId);
        AdxReportHelper.report(mAdInfo , mBlockId , "14");
        onAdPresent();
    }

    /**
     * 插屏屏蔽返回键
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.d(TAG , "onConfigurationChanged imgName-->" + mImgName);
        // Only the ad image is resized. calcImageParams2 recomputes a centered size from the new
        // screen size, which on the downloaded-border path also replaces the fixed 0.675 sizing.
        // The null check matters because mAdxImageView is never created when the cached image file
        // is missing.
        if(mAdxImageView != null){
            //横竖屏切换时重新计算原图长宽高
            mAdxImageView.setLayoutParams(calcImageParams2(ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH + mImgName));
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 初始化View
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView(){
        mBaseRelativeLayout = new RelativeLayout(AdxInterstitialActivity.this);
        mBaseRelativeLayout.setFocusable(true);
        mBaseRelativeLayout.requestFocus(View.FOCUS_DOWN);
        // An ARGB color with alpha 0x99 (153 of 255), giving a partly transparent black backdrop
        // behind the ad.
        mBaseRelativeLayout.setBackgroundColor(Color.parseColor("#99000000"));
        setContentView(mBaseRelativeLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Sizing base for the close button and the badge: the screen height in portrait, the width
        // otherwise; for example, a 1080x1920 portrait screen gives a base of 1920.
        float base;
        if(ContextUtil.getOrientation(this) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            base = mScreenHeight;
        }else {
            base = mScreenWidth;
        }

        // Only the first image URL is used for the ad image.
        mImgName = IdsUtil.getFileAllNameByUrl(mAdInfo.getExtraInfo().getImgUrls().get(0));
        if(TextUtils.isEmpty(mImgName)){
            onAdFailed(ValretixAdsError.IMAGE_NAME_ERROR , "imgName is error");
            return;
        }else{
            // The border field chooses the frame. A value starting with "http" means a downloaded
            // border image, which is used only when its file is already cached. "#" plus six more
            // characters (seven in total, as in a #RRGGBB value) means a colored border drawn by
            // AdxImageView. Anything else, including an empty value, falls back to defaultBorder.
            if((!TextUtils.isEmpty(mAdInfo.getExtraInfo().getBorder())) && mAdInfo.getExtraInfo().getBorder().startsWith("http")){
                boolean isFileExist = AdxAdInterstitialSDK.getImageFileIsExist(IdsUtil.getFileAllNameByUrl(mAdInfo.getExtraInfo().getBorder()));
                if(isFileExist){
                    setImageByCustomBorder(mImgName);
                }
            }else if((!TextUtils.isEmpty(mAdInfo.getExtraInfo().getBorder())) && mAdInfo.getExtraInfo().getBorder().startsWith("#")
                    && mAdInfo.getExtraInfo().getBorder().length() == 7){
                setImageByCustomBorderColor(mImgName);
            }else{
                //默认边框
                defaultBorder(mImgName);
            }

            // The close button is built with the application context and aligned to the top-right
            // corner.
            final ImageView closeButton = new ImageView(mContext);
            //关闭按钮
            closeButton.setId(android.R.id.closeButton);
            // Platform ids are reused as view ids so that onClick can tell the views apart with a
            // single switch.
            closeButton.setOnClickListener(this);
            RelativeLayout.LayoutParams mCloseButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Worked example: a base of 1920 gives a 75 px square (1920*2.5/64), with 30 px top
            // and right margins (1920/64).
            mCloseButtonParams.height = (int) (base * 2.5f / 64);
            mCloseButtonParams.width = (int) (base * 2.5f / 64);
            mCloseButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mCloseButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mCloseButtonParams.setMargins(0 , (int) (base / 64) , (int) (base / 64) , 0);
            closeButton.setBackgroundColor(Color.TRANSPARENT);
            closeButton.setImageDrawable(ResourceUtil.getDrawableResource(mContext , "adx_close.png"));
            closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
            // With no delay flag, the button is visible at once; with the flag set and a zero or
            // negative delay, it is also shown at once.
            if(!mAdInfo.getExtraInfo().isCloseButtonDelayShow()){
                closeButton.setVisibility(View.VISIBLE);
            }else if (mAdInfo.getExtraInfo().isCloseButtonDelayShow()) {
                if (mAdInfo.getExtraInfo().getCloseButtonDelayShowTimes() > 0) {
                    // INVISIBLE keeps the button's layout space while it is hidden; the delay in
                    // seconds is multiplied by 1000L to get milliseconds as a long, so 3 becomes
                    // 3000 ms.
                    closeButton.setVisibility(View.INVISIBLE);
                    // The handler is created in onCreate on the main thread, so the runnable runs
                    // on the main looper, where changing view visibility is allowed.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            closeButton.setVisibility(View.VISIBLE);
                        }
                    }, mAdInfo.getExtraInfo().getCloseButtonDelayShowTimes() * 1000L);
                }else{
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
            // Added after the ad image, so the close button draws above it and receives taps
            // first.
            mBaseRelativeLayout.addView(closeButton, mCloseButtonParams);

            //左下角广告标识
            ImageView adLogoView = new ImageView(mContext);
            RelativeLayout.LayoutParams adLogoViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Worked example: a base of 1920 gives a 120 x 60 px badge (2:1), pinned bottom-left
            // and drawn at 60% opacity on black.
            adLogoViewParams.height = (int) (base * 2 / 64);
            adLogoViewParams.width = (int) (base * 2 / 32);
            adLogoViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            adLogoViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adLogoView.setImageDrawable(ResourceUtil.getDrawableResource(mContext , "adLogo.png"));
            adLogoView.setScaleType(ImageView.ScaleType.FIT_XY);
            adLogoView.setBackgroundColor(Color.BLACK);
            adLogoView.setAlpha(0.6f);
            mBaseRelativeLayout.addView(adLogoView , adLogoViewParams);
            //内置浏览器页面
            mInternetExplorerRelativeLayout = new RelativeLayout(AdxInterstitialActivity.this);
            // The browser panel starts as GONE; its buttons use the same onClick and are told
            // apart by their platform ids.
            mInternetExplorerRelativeLayout.setVisibility(View.GONE);
            mInternetExplorerRelativeLayout.setFocusable(true);
            mInternetExplorerRelativeLayout.requestFocus(View.FOCUS_DOWN);
            mInternetExplorerRelativeLayout.setBackgroundColor(Color.WHITE);

            //浏览器UrlEditText
            EditText mBrowserEditText = new EditText(AdxInterstitialActivity.this);
            RelativeLayout.LayoutParams mBrowserEditTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mBrowserEditTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mBrowserEditText.setId(android.R.id.edit);
            // The URL field is pre-filled with the ad's target URL.
            mBrowserEditText.setText(mAdInfo.getBasicInfo().getTargetUrl());
            mInternetExplorerRelativeLayout.addView(mBrowserEditText, mBrowserEditTextParams);

            //浏览器关闭按钮
            Button browserCloseButton = new Button(AdxInterstitialActivity.this);
            browserCloseButton.setId(android.R.id.toggle);
            browserCloseButton.setOnClickListener(this);
            browserCloseButton.setText("关闭");
            RelativeLayout.LayoutParams mBrowserCloseButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Each browser button is a quarter of the screen width, for example 270 px on a 1080
            // px wide screen; the later buttons are chained with RIGHT_OF.
            mBrowserCloseButtonParams.width = mScreenWidth / 4;
            mBrowserCloseButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mBrowserCloseButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mInternetExplorerRelativeLayout.addView(browserCloseButton, mBrowserCloseButtonParams);

            //浏览器前进按钮
            Button browserAdvanceBtn = new Button(AdxInterstitialActivity.this);
            browserAdvanceBtn.setId(android.R.id.button1);
            browserAdvanceBtn.setOnClickListener(this);
            browserAdvanceBtn.setText("前进");
            RelativeLayout.LayoutParams mBrowserAdvanceButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mBrowserAdvanceButtonParams.width = mScreenWidth / 4;
            mBrowserAdvanceButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mBrowserAdvanceButtonParams.addRule(RelativeLayout.RIGHT_OF, android.R.id.closeButton);
            mInternetExplorerRelativeLayout.addView(browserAdvanceBtn, mBrowserAdvanceButtonParams);

            //浏览器后退按钮
            Button browserRetreatBtn = new Button(AdxInterstitialActivity.this);
            browserRetreatBtn.setId(android.R.id.button2);
            browserRetreatBtn.setText("后退");
            RelativeLayout.LayoutParams mBrowserRetreatButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mBrowserRetreatButtonParams.width = mScreenWidth / 4;
            mBrowserRetreatButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mBrowserRetreatButtonParams.addRule(RelativeLayout.RIGHT_OF, android.R.id.button1);
            mInternetExplorerRelativeLayout.addView(browserRetreatBtn, mBrowserRetreatButtonParams);

            //浏览器刷新按钮
            Button browserRefreshBtn = new Button(AdxInterstitialActivity.this);
            browserRefreshBtn.setId(android.R.id.button3);
            browserRefreshBtn.setOnClickListener(this);
            browserRefreshBtn.setText("刷新");
            RelativeLayout.LayoutParams mBrowserRefreshButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mBrowserRefreshButtonParams.width = mScreenWidth / 4;
            mBrowserRefreshButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mBrowserRefreshButtonParams.addRule(RelativeLayout.RIGHT_OF, android.R.id.button2);
            mInternetExplorerRelativeLayout.addView(browserRefreshBtn, mBrowserRefreshButtonParams);

            //浏览器WebView
            mBrowserWebView = new WebView(AdxInterstitialActivity.this);
            mBrowserWebView.requestFocus();
            mBrowserWebView.getSettings().setSupportZoom(true);
            mBrowserWebView.getSettings().setDomStorageEnabled(true);
            // JavaScript and DOM storage are turned on; the SuppressLint on initView covers the
            // JavaScript lint warning.
            mBrowserWebView.getSettings().setJavaScriptEnabled(true);
            mBrowserWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
            // handing the URL to another app.
            mBrowserWebView.setWebViewClient(new WebViewClient());
            mBrowserWebView.setWebChromeClient(new WebChromeClient());
            RelativeLayout.LayoutParams mBrowserWebViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mBrowserWebViewParams.addRule(RelativeLayout.BELOW, android.R.id.edit);
            mBrowserWebViewParams.addRule(RelativeLayout.ABOVE, android.R.id.closeButton);
            mInternetExplorerRelativeLayout.addView(mBrowserWebView, mBrowserWebViewParams);
        }
    }

    private void initData(){
    }

    /**
     * 使用下载的边框图片作为边框
     */
    private void setImageByCustomBorder(String imageName){
        // Like the other two builders, this does nothing when the cached image file is missing,
        // which leaves mAdxImageView null.
        String path = ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH + imageName;
        File file = new File(path);
        if(file.exists()){
            mAdxImageView = new ImageView(mContext);
            // android.R.id.content sends taps on the image to the jump branch of onClick.
            mAdxImageView.setId(android.R.id.content);
            mAdxImageView.setClickable(true);
            mAdxImageView.setFocusable(true);
            mAdxImageView.setOnClickListener(this);
            // calcImageParams2 supplies the CENTER_IN_PARENT rule, and its width and height are
            // then overwritten with fixed ratios. Worked example: a portrait screen 1080 px wide
            // gives 729 x 1093 (1080*0.675 = 729, and 729*1.5 = 1093.5, truncated).
            RelativeLayout.LayoutParams houseAdImageViewParams = calcImageParams2(path);
            if(ContextUtil.getOrientation(mContext) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                houseAdImageViewParams.width = (int) (mScreenWidth * 0.675);
                houseAdImageViewParams.height = (int) (mScreenWidth * 0.675 * 1.5);
            }else{
                houseAdImageViewParams.height = (int) (mScreenHeight * 0.675);
                houseAdImageViewParams.width = (int) (mScreenHeight * 0.675 * 1.5);
            }
            Bitmap output = null;
            try {
                // decodeFile returns null for an undecodable file instead of throwing, which sends
                // that case to the fallback logo below. The catch reports the failure through
                // onAdFailed, but the method still goes on adding views.
                output = BitmapFactory.decodeFile(path);
            } catch (Exception e){
                e.printStackTrace();
                onAdFailed(ValretixAdsError.IMAGE_NAME_ERROR , "interstitial image name error");
            }
            if(output != null){
                mAdxImageView.setImageBitmap(output);
            }else{
                mAdxImageView.setImageDrawable(ResourceUtil.getDrawableResource(mContext , "IdreamskyLogo.png"));
            }
            mAdxImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mBaseRelativeLayout.addView(mAdxImageView, houseAdImageViewParams);

            ImageView borderView = new ImageView(mContext);
            RelativeLayout.LayoutParams borderViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if(ContextUtil.getOrientation(mContext) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                // The frame is larger than the image, and both are centered: on a 1080 px wide
                // portrait screen it is 864 x 1296 around the 729 x 1093 image, leaving about 67
                // px at the sides and 101 px at the top and bottom. Landscape uses the screen
                // height with width and height swapped.
                borderViewParams.height = (int) (mScreenWidth * 0.8 * 1.5);
                borderViewParams.width = (int) (mScreenWidth * 0.8);
            }else{
                borderViewParams.height = (int) (mScreenHeight * 0.8);
                borderViewParams.width = (int) (mScreenHeight * 0.8 * 1.5);
            }

            borderViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            Bitmap bitmap = BitmapFactory.decodeFile(ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH + IdsUtil.getFileAllNameByUrl(mAdInfo.getExtraInfo().getBorder()));
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),bitmap);
            borderView.setImageDrawable(bitmapDrawable);
            borderView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Added after the image, so the frame draws over it. It is neither clickable nor given
            // a listener, so taps on its area fall through to the ad image underneath.
            mBaseRelativeLayout.addView(borderView, borderViewParams);
        }
    }

    /**
     * 根据自定义的颜色对圆角进行设置,不需要下载背景图片，直接在ImageView上切出边框并设置颜色
     */
    private void setImageByCustomBorderColor(String imageName){
        String path = ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH + imageName;
        File file = new File(path);
        if(file.exists()){
            // AdxImageView receives 6 dp converted to pixels and the ad's border color string.
            mAdxImageView = new AdxImageView(mContext , DensityUtil.dip2px(mContext , 6) , mAdInfo.getExtraInfo().getBorder());
            mAdxImageView.setId(android.R.id.content);
            mAdxImageView.setClickable(true);
            mAdxImageView.setFocusable(true);
            mAdxImageView.setOnClickListener(this);
            // Unlike the downloaded-border path, the size from calcImageParams2 is used as it is.
            RelativeLayout.LayoutParams houseAdImageViewParams = calcImageParams2(path);
            Bitmap output = null;
            try {
                output = BitmapFactory.decodeFile(path);
            } catch (Exception e){
                e.printStackTrace();
                onAdFailed(ValretixAdsError.IMAGE_NAME_ERROR , "interstitial image name error");
            }
            if(output != null){
                // The bitmap's corners are rounded with a 40 px radius; the fallback logo below
                // gets the same rounding.
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), output);
                roundedBitmapDrawable.setCornerRadius(40L);
                mAdxImageView.setImageDrawable(roundedBitmapDrawable);
            }else{
                //默认图片
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), ResourceUtil.getBitmapResource(mContext, "IdreamskyLogo.png"));
                roundedBitmapDrawable.setCornerRadius(40L);
                mAdxImageView.setImageDrawable(roundedBitmapDrawable);
            }
            mAdxImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mBaseRelativeLayout.addView(mAdxImageView, houseAdImageViewParams);
        }
    }

    private void defaultBorder(String imageName){
        String path = ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH + imageName;
        File file = new File(path);
        if(file.exists()){
            // Same as the colored-border path, but with the fixed border color "#F2CA0B", and the
            // view is created with the activity rather than the application context.
            mAdxImageView = new AdxImageView(this, DensityUtil.dip2px(mContext , 6) , "#F2CA0B");
            mAdxImageView.setId(android.R.id.content);
            // setOnClickListener also makes a view clickable, so this path works without the
            // setClickable call used by the other builders.
            mAdxImageView.setOnClickListener(this);
            RelativeLayout.LayoutParams houseAdImageViewParams = calcImageParams2(path);
            Bitmap output = null;
            try {
                output = BitmapFactory.decodeFile(path);
            } catch (Exception e){
                e.printStackTrace();
                onAdFailed(ValretixAdsError.IMAGE_NAME_ERROR , "interstitial image name error");
            }
            if(output != null){
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), output);
                roundedBitmapDrawable.setCornerRadius(40L);
                mAdxImageView.setImageDrawable(roundedBitmapDrawable);
            }else{
                //默认图片
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), ResourceUtil.getBitmapResource(mContext, "IdreamskyLogo.png"));
                roundedBitmapDrawable.setCornerRadius(40L);
                mAdxImageView.setImageDrawable(roundedBitmapDrawable);
            }
            mAdxImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mBaseRelativeLayout.addView(mAdxImageView, houseAdImageViewParams);
        }
    }

    /**
     * 计算原图长宽高
     */
    private RelativeLayout.LayoutParams calcImageParams(final String pathName){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        int[] dimens = BitmapUtil.getImageDimenByPathName(pathName);
        int imageWidth = dimens[0];
        int imageHeight = dimens[1];
        if(imageHeight > imageWidth){
            //竖图图片高度<=屏幕高度不压缩
            if(imageHeight > mScreenHeight){
                layoutParams.width = (mScreenHeight * imageWidth) / imageHeight;
                layoutParams.height = mScreenHeight;
            }else{
                layoutParams.width = imageWidth;
                layoutParams.height = imageHeight;
            }
        }else{
            //横图图片宽度<=屏幕宽度不压缩
            if(imageWidth > mScreenWidth){
                layoutParams.width = mScreenWidth;
                layoutParams.height = (mScreenWidth * imageHeight) / imageWidth;
            }else{
                layoutParams.width = imageWidth;
                layoutParams.height = imageHeight;
            }

        }
        return layoutParams;
    }

    private RelativeLayout.LayoutParams calcImageParams2(final String pathName){
        // Screen size is read on every call, so the call from onConfigurationChanged uses the
        // post-rotation dimensions rather than the fields set in onCreate.
        int screenWidth = ScreenUtil.getScreenWidth(mContext);
        int screenHeight = ScreenUtil.getScreenHeight(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        int[] dimens = BitmapUtil.getImageDimenByPathName(pathName);
        int imageWidth = dimens[0];
        int imageHeight = dimens[1];
        double requestWidth;
        double requestHeight;
        // In portrait, the width is fixed to 80% of the screen width and the height follows the
        // image's aspect ratio: a 1080 px wide screen and a 600x900 image give 864 x 1296. In
        // landscape, the height is 80% of the screen height and the width follows: a 1080 px high
        // screen and a 1200x800 image give 1296 x 864.
        if(ContextUtil.getOrientation(this) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            requestWidth = screenWidth * 0.8d;
            // A zero divisor dimension makes the double division yield Infinity or NaN, which the
            // int casts turn into Integer.MAX_VALUE or 0.
            requestHeight = (imageHeight * requestWidth) / imageWidth;
            layoutParams.width = (int) (requestWidth);
            layoutParams.height = (int) (requestHeight);
        }else {
            requestHeight = screenHeight * 0.8d;
            requestWidth = (imageWidth * requestHeight) / imageHeight;
            layoutParams.height = (int) (requestHeight);
            layoutParams.width = (int) (requestWidth);
        }
        LogUtil.d(TAG , "requestWidth-->" + requestWidth + "  requestHeight-->" + requestHeight);
        return layoutParams;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case android.R.id.content:
                // 跳转类型3时点击后不关闭插屏
                if(mAdInfo.getBasicInfo().getJumpType() == JumpHelper.JUMP_TYPE_DIY_BROWSER){
                    onAdClick();
                }else{
                    onAdClick();
                    onAdDismissed();
                }
                JumpHelper.getInstance().jump(AdxInterstitialActivity.this, mAdInfo,  mAdInfo.getpBlockId(),new JumpListener() {
                    @Override
                    public void onBrowserClose() {
                        AdxInterstitialActivity.this.onAdDismissed();
                    }
                });
                break;
            case android.R.id.closeButton:
                // The only dismiss path for the interstitial itself, because the back key is
                // swallowed.
                onAdDismissed();
                break;
            case android.R.id.toggle:
                // The null checks cover a click arriving after initView returned early, when these
                // views were never created.
                if(mInternetExplorerRelativeLayout != null){
                    mInternetExplorerRelativeLayout.setVisibility(View.GONE);
                }
                break;
            case android.R.id.button1:
                if(mInternetExplorerRelativeLayout != null && mBrowserWebView != null){
                    mBrowserWebView.goForward();
                }
                break;
            case android.R.id.button2:
                if(mInternetExplorerRelativeLayout != null && mBrowserWebView != null){
                    mBrowserWebView.goBack();
                }
                break;
            case android.R.id.button3:
                if(mInternetExplorerRelativeLayout != null && mBrowserWebView != null){
                    mBrowserWebView.reload();
                }
                break;
        }
    }

    /**
     * 关闭时调用的接口
     */
    private void onAdDismissed(){
        // overridePendingTransition must follow finish() to replace its exit animation; (0, 0)
        // means none. The SDK is notified afterwards with the ad and the block id.
        finish();
        //关闭Activity无动画
        overridePendingTransition(0, 0);
        AdxAdInterstitialSDK.getInstance().onAdDismissed(mAdInfo , mBlockId);
    }


    /**
     * 点击时调用的接口
     */
    private void onAdClick(){
        // Only reports the click; whether the interstitial closes is decided in onClick.
        AdxAdInterstitialSDK.getInstance().onAdClicked(mAdInfo , mBlockId);
    }

    /**
     * 展示时调用的接口
     */
    private void onAdPresent(){
        AdxAdInterstitialSDK.getInstance().onAdPresent(mAdInfo , mBlockId);
    }

    /**
     * 出现异常调用的接口
     */
    private void onAdFailed(ValretixAdsError error , String reason){
        // The activity is finished before the failure is reported. When the AdInfo check fails,
        // mBlockId may itself be null or empty, and it is passed on as is.
        finish(); //结束自身
        AdxAdInterstitialSDK.getInstance().onAdFailure(mBlockId , error , reason);
    }
}
