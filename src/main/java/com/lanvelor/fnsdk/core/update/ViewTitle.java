package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.update.util.ScreenUtil;

/**
 * Title line of the update dialogs.
 */
public class ViewTitle extends ViewBase {
	private TextView titleView;

	public ViewTitle(Context context) {
		super(context);
		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(ViewTheme.sizeTextMain + 3));
		titleView.setTextColor(ViewTheme.colorPrimary);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setMinHeight(ScreenUtil.dpiToPx(32));
	}

	public void setTitleText(String text) {
		titleView.setText(text);
	}

	public void setTitleClickListener(View.OnClickListener listener) {
		titleView.setOnClickListener(listener);
	}

	@Override
	public View getView() {
		return titleView;
	}
}
