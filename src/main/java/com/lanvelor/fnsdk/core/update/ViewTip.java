package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.update.util.ScreenUtil;

/**
 * Tip card: title, message and a row of two buttons. The single button starts hidden.
 */
public class ViewTip extends ViewBase {
	private LinearLayout layout;
	private TextView titleView;
	private TextView msgView;
	Button leftButton;
	Button rightButton;
	Button singleButton;

	public ViewTip(Context context) {
		super(context);
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = ScreenUtil.dpiToPx(16);
		layout.setPadding(pad, ScreenUtil.dpiToPx(10), pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(ViewTheme.colorBackground);
		bg.setCornerRadius(ScreenUtil.dpiToPx(8));
		layout.setBackgroundDrawable(bg);

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(ViewTheme.sizeTextMain + 3));
		titleView.setTextColor(ViewTheme.colorPrimary);
		titleView.setGravity(Gravity.CENTER);
		layout.addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		msgView = new TextView(context);
		msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(ViewTheme.sizeTextMain));
		msgView.setTextColor(ViewTheme.colorTextMain);
		LayoutParams msgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		msgParams.setMargins(0, ScreenUtil.dpiToPx(10), 0, ScreenUtil.dpiToPx(14));
		layout.addView(msgView, msgParams);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		leftButton = newConfirmButton(context, "", ViewTheme.sizeTextMain);
		rightButton = newConfirmButton(context, "", ViewTheme.sizeTextMain);
		singleButton = newConfirmButton(context, "", ViewTheme.sizeTextMain);
		singleButton.setVisibility(View.GONE);
		Button[] all = { leftButton, rightButton, singleButton };
		for (Button btn : all) {
			LayoutParams params = new LayoutParams(0, ScreenUtil.dpiToPx(38), 1);
			params.setMargins(ScreenUtil.dpiToPx(5), 0, ScreenUtil.dpiToPx(5), 0);
			buttons.addView(btn, params);
		}
		layout.addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setMsg(CharSequence msg) {
		msgView.setText(msg);
	}

	@Override
	public View getView() {
		return layout;
	}
}
