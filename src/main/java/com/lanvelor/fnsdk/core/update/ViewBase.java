/*
 * Base for update screen views: a subclass supplies its root view through getView, and visibility
 * and id changes are forwarded to it whenever it exists. It also builds the rounded confirm button
 * used by those screens.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.lanvelor.fnsdk.core.update.util.ScreenUtil;

public abstract class ViewBase
{
	public abstract View getView();

	protected Context context = null;

	public ViewBase(Context context)
	{
		this.context = context;
	}

	/**
	 * Drops the context reference so that a view the caller keeps does not hold on to it.
	 */
	public void release()
	{
		this.context = null;
	}

	public void setVisibility(int visibility)
	{
		if (getView() != null) {
			getView().setVisibility(visibility);
		}
	}

	public void setId(int viewId)
	{
		if (getView() != null) {
			getView().setId(viewId);
		}
	}

	/**
	 * fontSize is turned into pixels by ScreenUtil.dpiToPx and applied with unit 0, which is
	 * TypedValue.COMPLEX_UNIT_PX, so the size is not scaled a second time.
	 */
	public static Button newConfirmButton(Context context, String title, int fontSize)
	{
		Button btn = new Button(context);

		btn.setText(title);
		btn.setTextColor(Color.WHITE);
		btn.setGravity(Gravity.CENTER);
		btn.setTextSize(0, ScreenUtil.dpiToPx(fontSize));
		btn.setPadding(0, 0, 0, 0);

		GradientDrawable gd_normal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { ViewTheme.colorPrimaryShallow, ViewTheme.colorPrimaryShallow });
		gd_normal.setCornerRadius(ScreenUtil.dpiToPx(6.0F));

		GradientDrawable gd_press = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { ViewTheme.colorPrimary, ViewTheme.colorPrimary });
		gd_press.setCornerRadius(ScreenUtil.dpiToPx(6.0F));

		StateListDrawable btn_bg = new StateListDrawable();
		// StateListDrawable uses the first matching entry, so the pressed state must come before
		// the empty set, which matches every state.
		btn_bg.addState(new int [] {android.R.attr.state_pressed}, gd_press);
		btn_bg.addState(new int [] {}, gd_normal);

		btn.setBackgroundDrawable(btn_bg);
		
		return btn;
	}

}
