/*
 * Builds a vertical block with a title line above a scrolling area for update notes. Callers set
 * the title's text and color and fill the body from HTML or plain text. They can also change the
 * gap between title and body. getView returns the container for a parent to add.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.update.util.ScreenUtil;

public class ViewUpdateDesc extends ViewBase {

	private LinearLayout container;
	private TextView titleView;	
	private ScrollView scrollView;	
	private TextView descView;
	
	public ViewUpdateDesc(Context activity) {
		super(activity);
		initViews();
	}
	
	private void initViews() {
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		
		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(ViewTheme.sizeTextMain));
		titleView.setTextColor(ViewTheme.colorTextMain);
		titleView.setGravity(Gravity.CENTER);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The title row is fixed at 24dp, so only the scroll area grows with the content.
		params.height = ScreenUtil.dpiToPx(24);
		container.addView(titleView, params);
		
		scrollView = new ScrollView(context);
		// The scrollbar stays visible and edge fading is off, so the user can always tell the
		// notes scroll.
		scrollView.setScrollbarFadingEnabled(false);
		scrollView.setVerticalScrollBarEnabled(true);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setFadingEdgeLength(0);
		descView = new TextView(context);
		descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(ViewTheme.sizeTextMain));
		descView.setTextColor(ViewTheme.colorTextMain);
		// LinkMovementMethod makes links in the body text respond to taps.
		descView.setMovementMethod(LinkMovementMethod.getInstance());
		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		scrollView.addView(descView, params1);
		
		LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params2.setMargins(0, ScreenUtil.dpiToPx(3), 0, 0);
		container.addView(scrollView, params2);
	}
	
	@Override
	public View getView() {
		return container;
	}
	
	public void setDescTitle(String title, int color)
	{
		titleView.setText(title);
		titleView.setTextColor(color);
	}
	
	public void setHtmlDesc(String desc) {
		// The body is filled from an HTML string by Html.fromHtml, so tags are shown as formatting
		// and links.
		descView.setText(Html.fromHtml(desc));
	}
	
	public void setTextDesc(CharSequence text)
	{
		descView.setText(text);
		// Link handling is applied again, so link spans in the new text respond to taps.
		descView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	public void setTitleDescInterval(int dpi)
	{
		// The cast works because scrollView was added to the LinearLayout container. This swaps
		// the 3dp top margin from initViews for the given value and adds 3dp side margins. For
		// example, 10 gives a 10dp gap.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
		params.setMargins(ScreenUtil.dpiToPx(3), ScreenUtil.dpiToPx(dpi), ScreenUtil.dpiToPx(3), 0);
		scrollView.setLayoutParams(params);
	}
}
