/*
 * Draws a download progress bar with a centered label. Two 36dp children of a horizontal layout
 * share the width by weight. Rounded backgrounds are chosen for the empty, full and in-between
 * states.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.update.util.ScreenUtil;

public class ViewUpdateProgress extends ViewBase {
	

	private int progress;
	private FrameLayout root;
	private LinearLayout barLayout;	
	private View leftBar;
	private View progressBar;
	
	private TextView progressText;

	public ViewUpdateProgress(Context context) {
		super(context);
		initViews();
	}
	
	private void initViews() {
		root = new FrameLayout(context);
		
		initBar();
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		root.addView(barLayout, params);
		
		progressText = new TextView(context);
		progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(ViewTheme.sizeTextMain));
		// The label uses the background color so it stays readable over the filled part.
		progressText.setTextColor(ViewTheme.colorBackground);
		progressText.setGravity(Gravity.CENTER);
		LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.CENTER;
		root.addView(progressText, params1);
	}
	
	private void initBar() {
		barLayout = new LinearLayout(context);		
		barLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		leftBar = new View(context);
		// Both children are MATCH_PARENT wide, so LinearLayout splits the negative leftover space
		// by weight. As a result, each child's width follows the other child's weight.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		params.height = ScreenUtil.dpiToPx(36);
		params.gravity = Gravity.CENTER_VERTICAL;
		barLayout.addView(leftBar, params);
		
		progressBar = new View(context);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params1.weight = 0;
		params1.height = ScreenUtil.dpiToPx(36);
		params1.gravity = Gravity.CENTER_VERTICAL;
		barLayout.addView(progressBar, params1);
	}	
	
	public int getProgress()
	{
		return progress;
	}

	@Override
	public View getView() {
		return root;
	}
	
	public void setProgress(int progress)
	{
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
		params.weight = progress;
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) leftBar.getLayoutParams();
		// Example for 30: the layout gives leftBar 0.3 of the width (the primary-colored filled
		// part) and progressBar 0.7 (the grey remainder).
		params1.weight = 100 - progress;

		progressBar.setLayoutParams(params);
		leftBar.setLayoutParams(params1);
		
		// At 0, progressBar takes the whole width and gets a grey background rounded on all
		// corners.
		if (progress == 0) {
			int radius = ScreenUtil.dpiToPx(4);
			GradientDrawable progDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { 0xffd9d9d9, 0xffd9d9d9 });
			progDrawable.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
			progressBar.setBackgroundDrawable(progDrawable);
		} else if (progress == 100) {
			int radius = ScreenUtil.dpiToPx(4);
			GradientDrawable progDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { ViewTheme.colorPrimary, ViewTheme.colorPrimary });
			progDrawable.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
			leftBar.setBackgroundDrawable(progDrawable);
		} else if ((this.progress == 0) || (this.progress == 100)) {
			int radius = ScreenUtil.dpiToPx(4);		
			GradientDrawable leftDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { ViewTheme.colorPrimary, ViewTheme.colorPrimary });
			leftDrawable.setCornerRadii(new float[]{ radius, radius, 0, 0, 0, 0, radius, radius });
			leftBar.setBackgroundDrawable(leftDrawable);			
			
			GradientDrawable progDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { 0xffd9d9d9, 0xffd9d9d9 });
			progDrawable.setCornerRadii(new float[]{ 0, 0, radius, radius, radius, radius, 0, 0 });
			progressBar.setBackgroundDrawable(progDrawable);
		}		
		// The value is saved after the branches, because the in-between case compares against the
		// previous value.
		this.progress = progress;
	}
	
	public void setProgressText(String text)
	{
		progressText.setText(text);
	}

}
