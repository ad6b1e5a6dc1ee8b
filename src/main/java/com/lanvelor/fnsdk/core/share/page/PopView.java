/*
 * A collapsible panel: a 40 dp title bar with back icon, cancel-effect text, centered title and
 * done text sits above a 100 dp content area that starts hidden. expand shows the content and
 * animates a value from 100 dp to 0. collapse animates from 0 to 100 dp. Each runs for 500 ms,
 * passes every animated value to a listener class, and does nothing when animation is off. setType
 * switches between mode 0 (animated, back icon and title shown) and any other mode (no animation,
 * cancel-effect shown). All title-bar clicks go to one shared PopViewClickListener, and callers
 * hook in through PopListener.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.update.util.ScreenUtil;

public class PopView extends RelativeLayout {
	Bitmap downBitmap, upBitmap;

	/**
	 * Fixed id that lets the content container use a BELOW rule against the title bar.
	 */
	private int titleBarId = 11010;

	RelativeLayout titleBar = null;
	private FrameLayout contentContainer = null;

	boolean expanded = false;
	/**
	 * Set when a non-zero type is applied and not cleared by setType(0).
	 */
	boolean textMode = false;
	private boolean animationEnabled = true;

	ImageView	backButton;
	TextView	cancelEffectView;
	private TextView	shareTextView;
	TextView	doneView;

	public interface PopListener {
		public void onShow(float to);

		public void onHide(float to);

		public void onShare();

		public void isShowText(boolean isShow);

	}

	public PopListener mPopListener = null;

	public PopView(Context context) {
		super(context);
		initViews(context);
	}

	public PopView(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
		initViews(context);
	}

	public PopView(Context context, AttributeSet paramAttributeSet,
			int paramInt) {
		super(context, paramAttributeSet, paramInt);
		initViews(context);
	}

	/**
	 * Field initializers run after super() but before the constructor body, so this listener
	 * exists when initViews attaches it.
	 */
	private OnClickListener clickListener = new PopViewClickListener(this);

	final void collapse() {
		if (animationEnabled) {
			// The 100 dp distance equals the content container's height, so the slide covers
			// exactly the content area.
			int defaultToY = ScreenUtil.dpiToPx(100);
			ValueAnimator localValueAnimator = ValueAnimator.ofFloat(0,
					defaultToY);
			localValueAnimator.setTarget(this);
			localValueAnimator.setDuration(500L);
			localValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			PopHideAnimListener localPopHideAnimListener = new PopHideAnimListener(
					this, defaultToY);
			localValueAnimator
					.addUpdateListener(localPopHideAnimListener);
			localValueAnimator.start();
		}
	}

	private void initViews(Context context) {
		// The bitmaps are read once from SharePageRes static fields, so they must be set before
		// construction for the icons to show.
		downBitmap = SharePageRes.downBm;
		upBitmap = SharePageRes.upBm;

		LayoutParams layoutParams0 = new LayoutParams(
				LayoutParams.MATCH_PARENT, ScreenUtil.dpiToPx(40));
		this.titleBar = new RelativeLayout(context);
		this.titleBar.setBackgroundColor(Color.parseColor("#EDEDED"));
		this.titleBar.setId(titleBarId);
		this.titleBar.setOnClickListener(clickListener);
		this.addView(titleBar, layoutParams0);

		LayoutParams layoutParams = new LayoutParams(
				ScreenUtil.dpiToPx(30), ScreenUtil.dpiToPx(30));
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		this.backButton = new ImageView(context);
		this.backButton.setPadding(ScreenUtil.dpiToPx(5), 0, 0, 0);
		this.backButton.setOnClickListener(clickListener);
		this.backButton.setImageBitmap(upBitmap);
		this.titleBar.addView(backButton, layoutParams);
		
		LayoutParams layoutParams3 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		this.cancelEffectView = new TextView(context);
		this.cancelEffectView.setText("取消文字效果");
		this.cancelEffectView.setTextSize(16);
		this.cancelEffectView.setPadding(ScreenUtil.dpiToPx(5), 0, 0, 0);
		this.cancelEffectView.setTextColor(Color.parseColor("#969696"));
		this.cancelEffectView.setOnClickListener(this.clickListener);
		this.titleBar.addView(cancelEffectView, layoutParams3);

		LayoutParams layoutParams1 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		this.shareTextView = new TextView(context);
		this.shareTextView.setText("分享文案");
		this.shareTextView.setTextSize(18);
		this.shareTextView.setTextColor(Color.parseColor("#969696"));
		this.titleBar.addView(shareTextView, layoutParams1);
		
		LayoutParams layoutParams2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		this.doneView = new TextView(context);
		this.doneView.setPadding(0, 0, ScreenUtil.spToPx(8), 0);
		this.doneView.setText("完成");
		this.doneView.setTextSize(16);
		this.doneView.setClickable(true);
		this.doneView.setOnClickListener(clickListener);
		this.doneView.setTextColor(Color.parseColor("#969696"));
		this.titleBar.addView(doneView, layoutParams2);
		
		LayoutParams layoutParams4 = new LayoutParams(
				LayoutParams.MATCH_PARENT, ScreenUtil.dpiToPx(100));
		layoutParams4.addRule(RelativeLayout.BELOW, titleBarId);
		this.contentContainer = new FrameLayout(context);
		// Hidden until expand makes it visible.
		this.contentContainer.setVisibility(View.GONE);
		this.contentContainer.setBackgroundColor(Color.WHITE);
		this.addView(contentContainer, layoutParams4);

		// Must run after the title-bar views exist, because setType changes their visibility.
		setType(0);
	}

	final void expand() {
		if (this.animationEnabled) {
			// Made visible before the animation starts so the content is present while it moves.
			contentContainer.setVisibility(View.VISIBLE);
			ValueAnimator localValueAnimator = ValueAnimator.ofFloat(
					ScreenUtil.dpiToPx(100), 0);
			localValueAnimator.setTarget(this);
			localValueAnimator.setDuration(500L);
			localValueAnimator
					.setInterpolator(new AccelerateDecelerateInterpolator());
			PopShowAnimListener localPopShowAnimListener = new PopShowAnimListener(
					this);
			localValueAnimator
					.addUpdateListener(localPopShowAnimListener);
			localValueAnimator.start();
		}
	}

	/**
	 * Both heights are in dp, matching the 100 dp and 40 dp given to the layout params; callers
	 * convert them to pixels.
	 */
	public int getContentViewHeight() {
		return 100;
	}
	
	public int getTitleHeight() {
		return 40;
	}

	public void release() {

	}

	/**
	 * Replaces any earlier content, so only one content view is kept.
	 */
	public void setContentView(View contentView) {
		this.contentContainer.removeAllViews();
		this.contentContainer.addView(contentView);
	}

	public void setPopListener(PopListener popListener) {
		this.mPopListener = popListener;
	}

	public void setType(int type) {
		// Mode 0 is share mode; any other value is treated as text-editing mode.
		if (type == 0) {
			this.animationEnabled = true;
			this.cancelEffectView.setVisibility(View.GONE);
			this.shareTextView.setVisibility(View.VISIBLE);
			this.backButton.setVisibility(View.VISIBLE);
		} else {
			this.animationEnabled = false;
			this.cancelEffectView.setVisibility(View.VISIBLE);
			this.shareTextView.setVisibility(View.GONE);
			this.backButton.setVisibility(View.GONE);
			textMode = true;
		}
	}
}
