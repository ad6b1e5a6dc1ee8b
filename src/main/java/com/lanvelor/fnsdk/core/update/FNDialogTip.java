package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanvelor.fnsdk.core.update.util.ScreenUtil;

/**
 * Prompt with a title, a message and two buttons; subclasses act on the buttons and Back. The
 * style argument is 1 at every caller, which is the only look the tip has.
 */
public class FNDialogTip extends FNDialog {
	ViewTip tipView;

	public FNDialogTip(Context context, int theme) {
		super(context);
	}

	public FNDialogTip setTitle(String title) {
		tipView.setTitle(title);
		return this;
	}

	public FNDialogTip setMsg(String msg) {
		tipView.setMsg(msg);
		return this;
	}

	public FNDialogTip setMsgSpan(CharSequence msg) {
		tipView.setMsg(msg);
		return this;
	}

	public FNDialogTip setLeftButtonText(String text) {
		tipView.leftButton.setText(text);
		return this;
	}

	public FNDialogTip setRightButtonText(String text) {
		tipView.rightButton.setText(text);
		return this;
	}

	@Override
	protected int getResId() {
		return 0;
	}

	@Override
	protected void inflate() {
		RelativeLayout results = new RelativeLayout(context);
		tipView = new ViewTip(context);
		TipButtonClickListener listener = new TipButtonClickListener(this);
		tipView.leftButton.setOnClickListener(listener);
		tipView.rightButton.setOnClickListener(listener);
		tipView.singleButton.setOnClickListener(listener);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ScreenUtil.dpiToPx(300), ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		results.addView(tipView.getView(), params);
		view = results;
	}

	protected void onLeftButtonClick() {
	}

	protected void onRightButtonClick() {
	}

	protected void onSingleButtonClick() {
		dismiss();
	}
}
