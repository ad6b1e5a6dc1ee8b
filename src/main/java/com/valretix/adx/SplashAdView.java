/*
 * Shows a full-screen splash image inside a container the caller supplies, with a skip label that
 * counts down the ad's show time in whole seconds, and reports present, click, skip and dismiss
 * events to a SplashAdListener. The constructor validates its input; only then does it build the
 * views, make the container's parent clickable and start the timer. When the timer finishes it
 * reports COMPLETED, unless the host is paused or the built-in browser is open. In those cases the
 * dismissal waits for onResume (reported as SKIPPED) or for the browser-close local broadcast
 * (reported as COMPLETED), and isDismissed keeps the waiting paths from reporting twice. The host
 * must forward onResume, onPause and onDestory from its activity.
 */
package com.valretix.adx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valretix.ValretixAds;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.JumpHelper;
import com.valretix.adutil.JumpListener;
import com.valretix.adutil.parser.AdData;
import com.valretix.common.utils.DensityUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.SplashAdListener;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * One listener serves two views and tells them apart by id: the skip label uses
 * android.R.id.progress and the container's parent uses android.R.id.home.
 */
public class SplashAdView implements View.OnClickListener {

    private static final String TAG = "ValretixAds_SplashAdView";

    /**
     * 是否处于暂停状态
     */
    private boolean isPause;
    /**
     * 倒计时是否结束
     */
    private boolean isFinish;
    /**
     * 倒计时结束后的关闭是否已回调
     */
    private boolean isDismissed;
    /**
     * 是否在diy浏览器状态
     */
    private boolean isDIYBrowser;
    /**
     * Skip label; onTick rewrites its text on each tick with the whole seconds left.
     */
    private TextView mTextView;
    /**
     * 展示的image
     */
    private ImageView mImageView;
    /**
     * 广告信息
     */
    private AdData.AdInfo mAdInfo;
    /**
     * splash广告监听器
     */
    private SplashAdListener mSplashAdListener;
    /**
     * Stays null until initData runs, so onClick checks it before cancelling.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Activity弱引用
     */
    private WeakReference<Activity> mActivity;
    /**
     * Set only after a click takes the built-in browser path; onDestory unregisters it only when
     * it is non-null.
     */
    private BroadcastReceiver mReceiver;
    private ViewGroup mContainer;
    /**
     * splash广告的底图
     */
    private Bitmap mBitmap;
    /**
     * The application context is kept so that dp conversion and LocalBroadcastManager never hold
     * the activity itself.
     */
    private Context mContext;
    /**
     * Set when the timer starts; a skip click reports the milliseconds elapsed since this time.
     */
    private long mStartTime;

    /**
     * 构造方法
     *
     * @param activity
     * @param container
     * @param adInfo
     * @param bitmap
     * @param adListener
     */
    public SplashAdView(Activity activity, ViewGroup container, AdData.AdInfo adInfo, Bitmap bitmap, SplashAdListener adListener) {
        // This runs before any check, so activity must be non-null.
        mContext = activity.getApplicationContext();
        mActivity = new WeakReference<>(activity);
        // When any check fails, every field except the contexts stays null and no view or timer is
        // built; later onResume calls then do nothing because the listener is null.
        if (adInfo == null) {//广告信息为空，直接调用失败，退出
            if (adListener != null) {
                adListener.onAdsFailure(null, ValretixAdsError.INTERNAL_ERROR, "SplashAdView Adinfo is null");
            }
        } else if (adInfo.getExtraInfo().getShowTime() == 0) {//广告展示时间为0，直接调用失败，退出
            if (adListener != null) {
                adListener.onAdsFailure(null, ValretixAdsError.INTERNAL_ERROR, "SplashAdView Adinfo showTime is 0");
            }
        } else if (bitmap == null) {//bitmap为空，直接调用失败，退出
            if (adListener != null) {
                adListener.onAdsFailure(null, ValretixAdsError.INTERNAL_ERROR, "SplashAdView bitmap is null");
            }
        } else {
            this.mAdInfo = adInfo;
            this.mBitmap = bitmap;
            this.mContainer = container;
            this.mSplashAdListener = adListener;
            // Nothing is shown if the weakly held activity has already been collected.
            initView(mActivity.get());
        }
    }

    /**
     * 倒计时是否结束
     *
     * @return
     */
    public boolean isCountDownFinish() {
        // Only onFinish sets this; a skip click cancels the timer, so after a skip it stays false.
        return isFinish;
    }

    public void onResume() {
        LogUtil.d(TAG, "onResume");
        isPause = false;
        // If the timer finished while the host was paused, onFinish held back the dismissal; it is
        // reported here once, as SKIPPED.
        if (isFinish && !isDismissed && mSplashAdListener != null) {
            isDismissed = true;
            mSplashAdListener.onAdsDismissed(null, ValretixAds.FinishState.SKIPPED);
        }
    }

    public void onPause() {
        LogUtil.d(TAG, "onPause");
        isPause = true;
    }

    public void onDestory() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        }
    }

    /**
     * 初始化View
     *
     * @param context
     */
    private void initView(Context context) {
        if (context != null) {
            LogUtil.d(TAG, "initView time-->" + System.currentTimeMillis());
            mImageView = new ImageView(context);
            // FIT_XY stretches the bitmap to the container's exact size and ignores its aspect
            // ratio.
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView.setImageBitmap(mBitmap);
            // 将底部图添加到container中
            FrameLayout.LayoutParams imglayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mImageView.setLayoutParams(imglayoutParams);
            // The image is added before the label, so the label is drawn on top of it.
            mContainer.addView(mImageView, imglayoutParams);
            //去广告背景
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor("#33000000"));//背景色
            gradientDrawable.setCornerRadius(DensityUtil.dip2px(mContext, 3));//圆角
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            int horPadding = DensityUtil.dip2px(mContext, 8);
            int verPadding = DensityUtil.dip2px(mContext, 4);
            //去广告
            mTextView = new TextView(context);
            // onClick switches on this id to recognise the skip label.
            mTextView.setId(android.R.id.progress);
            mTextView.setTextColor(Color.WHITE);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setPadding(horPadding, verPadding, horPadding, verPadding);
            // The label first shows the full show time, e.g. 5 for a show time of 5 seconds.
            mTextView.setText(String.format(Locale.getDefault(), "跳过广告 %d", mAdInfo.getExtraInfo().getShowTime()));
            mTextView.setOnClickListener(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mTextView.setBackground(gradientDrawable);
            } else {
                mTextView.setBackgroundDrawable(gradientDrawable);
            }
            RelativeLayout.LayoutParams textViewlayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            int margin = DensityUtil.dip2px(mContext, 16);
            textViewlayoutParams.setMargins(margin, margin, margin, margin);
            mContainer.addView(mTextView, textViewlayoutParams);
            //容器
            ViewGroup parent = (ViewGroup) mContainer.getParent();
            int count = parent.getChildCount();
            LogUtil.d(TAG, "childCount-->" + count);
            parent.setId(android.R.id.home);
            parent.setOnClickListener(this);
            parent.setFocusable(true);
            parent.setClickable(true);

            // onAdsPresent fires before the countdown starts.
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsPresent(null);
            }
            //初始化数据
            initData();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mStartTime = System.currentTimeMillis();
        // The total is showTime seconds plus 50 ms, ticking each second; e.g. a show time of 5
        // gives 5050 ms, so ticks near 5050 and 4050 divide to 5 and 4 instead of slipping a
        // second low.
        mCountDownTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(mAdInfo.getExtraInfo().getShowTime()) + 50, TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.d(TAG, "onTick-->" + millisUntilFinished);
                // Integer division truncates, so 4999 ms shows as 4.
                int time = (int) (millisUntilFinished / 1000);
                mTextView.setText(String.format(Locale.getDefault(), "跳过广告 %d", time));
            }

            @Override
            public void onFinish() {
                isFinish = true;
                LogUtil.d(TAG, "onFinish-->");
                // When the host is paused or the browser is open, isDismissed stays false so that
                // onResume or the broadcast receiver can report the dismissal later.
                if (mSplashAdListener != null && !isPause && !isDIYBrowser) {
                    isDismissed = true;
                    mSplashAdListener.onAdsDismissed(null, ValretixAds.FinishState.COMPLETED);
                }
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.progress://关闭广告
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                //停留时间
                long stayTime = System.currentTimeMillis() - mStartTime;
                if (mSplashAdListener != null) {
                    // The stay time is reported before the dismissal.
                    mSplashAdListener.onAdSkip(stayTime);
                    mSplashAdListener.onAdsDismissed(null, ValretixAds.FinishState.SKIPPED);
                }
                break;
            case android.R.id.home://广告跳转
                LogUtil.d(TAG, "jumpType-->" + mAdInfo.getBasicInfo().getJumpType());
                // The receiver is registered only for a non-empty target URL with jump type 3, and
                // before the jump, so it is listening when the browser sends its broadcast.
                if (mActivity != null && mActivity.get() != null && mAdInfo != null && !TextUtils.isEmpty(mAdInfo.getBasicInfo().getTargetUrl()) && 3 == mAdInfo.getBasicInfo().getJumpType()) {//内置浏览器触发跳转
                    isDIYBrowser = true;
                    //监听内置浏览器关闭的广播
                    mReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // If the timer ran out while the browser was open, the held-back
                            // dismissal is reported now as COMPLETED.
                            isDIYBrowser = false;
                            if (isFinish && !isDismissed && mSplashAdListener != null) {
                                isDismissed = true;
                                mSplashAdListener.onAdsDismissed(null, ValretixAds.FinishState.COMPLETED);
                            }
                        }
                    };
                    IntentFilter intentFilter = new IntentFilter("action_jump_change");
                    LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, intentFilter);
                }
                // The jump runs on every click of the parent, whatever the jump type.
                JumpHelper.getInstance().jump(mActivity.get(), mAdInfo, mAdInfo.getpBlockId(), new JumpListener() {
                    @Override
                    public void onBrowserClose() {

                    }
                });
                if (mSplashAdListener != null) mSplashAdListener.onAdsClick(null);
                break;
        }
    }
}
