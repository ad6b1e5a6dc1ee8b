/*
 * Lays out a detail page on the theme background. A back title sits at the top, and a 206dp box of
 * update notes sits below it. Tapping the title goes through DetailBackListener to onBackClick.
 * That method is an empty hook that subclasses such as UpdateDetailView override.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.lanvelor.fnsdk.core.update.util.ScreenUtil;

public class ViewUpdateDetail extends ViewBase {
	
	private RelativeLayout layout;	
	private ViewTitle titleView;
	private ViewUpdateDesc descView;
	
	private int titleId;
	private int descId;

	public ViewUpdateDetail(Context context) {
		super(context);
		// Fixed ids let the RelativeLayout rule below find the title.
		titleId = 12003;
		descId = 12004;
		initViews();
	}
	
	private void initViews() {
		layout = new RelativeLayout(context);
		layout.setBackgroundColor(ViewTheme.colorBackground);
		layout.setPadding(ScreenUtil.dpiToPx(20), ScreenUtil.dpiToPx(10), 
				ScreenUtil.dpiToPx(20), ScreenUtil.dpiToPx(10));
		
		titleView = new ViewTitle(context);
		titleView.setTitleText("< 返回");
		titleView.setId(titleId);
		titleView.setTitleClickListener(new DetailBackListener(this));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.addView(titleView.getView(), params);
		
		descView = new ViewUpdateDesc(context);
		descView.setId(descId);
		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params1.height = ScreenUtil.dpiToPx(206);
		// BELOW needs titleId to match the id given to the title through setId. Without it, the
		// notes would sit at the top over the title.
		params1.addRule(RelativeLayout.BELOW, titleId);
		params1.setMargins(ScreenUtil.dpiToPx(3), ScreenUtil.dpiToPx(8), ScreenUtil.dpiToPx(3), 0);
		layout.addView(descView.getView(), params1);
		descView.setDescTitle("更新内容：", ViewTheme.colorTextMain);
	}

	/**
	 * Does nothing by default. Override it to decide what the back title does.
	 */
	protected void onBackClick() { }

	@Override
	public View getView() {
		return layout;
	}
	
	public void setHtmlDesc(String desc)
	{
		descView.setHtmlDesc(desc);
	}

}
