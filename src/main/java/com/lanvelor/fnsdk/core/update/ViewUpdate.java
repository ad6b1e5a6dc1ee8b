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
 * The update card: title, version and size, description, progress with speed and time left, and
 * the two buttons. The mode (state) is 0 downloading, 1 idle, 2 paused, 3 done, 4 failed; it sets
 * the right button's job (see UpdateViewClickListener) and text.
 */
public class ViewUpdate extends ViewBase {

	public interface ViewCallBack {
		public void onClickLeftButton();
		public void onClickWebDownload();
		public void onLongClickTitle();
		public void onLongClickSize();
		public void onClickDownload();
		public void onClickToDetail();
		public void onClickPause();
		public void onClickContinue();
		public void onClickInstall();
		public void onClickReDown();
		public void onClickRetryDown();
	}

	private static final String[] RIGHT_TEXTS = { "暂停下载", "立即更新", "继续下载", "立即安装", "重试下载" };

	ViewCallBack callback;
	ViewCallBack listener;
	int state = 1;

	Button leftButton;
	Button rightButton;
	TextView detailButton;
	TextView webDownloadButton;

	private LinearLayout layout;
	private TextView versionText;
	private TextView sizeText;
	private ViewUpdateDesc descView;
	private ViewUpdateProgress progressView;
	private LinearLayout speedRow;
	private TextView speedText;
	private TextView leftTimeText;

	public ViewUpdate(Context context, ViewCallBack callback) {
		super(context);
		this.callback = callback;
		this.listener = callback;
		initViews();
	}

	private void initViews() {
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(ScreenUtil.dpiToPx(20), ScreenUtil.dpiToPx(8), ScreenUtil.dpiToPx(20), ScreenUtil.dpiToPx(12));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(ViewTheme.colorBackground);
		bg.setCornerRadius(ScreenUtil.dpiToPx(8));
		layout.setBackgroundDrawable(bg);
		UpdateViewClickListener clickListener = new UpdateViewClickListener(this);

		ViewTitle titleView = new ViewTitle(context);
		titleView.setTitleText("发现新版本");
		titleView.getView().setOnLongClickListener(new TitleLongClickListener(this));
		layout.addView(titleView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout infoRow = new LinearLayout(context);
		infoRow.setGravity(Gravity.CENTER_VERTICAL);
		versionText = newText(ViewTheme.colorTextMain);
		infoRow.addView(versionText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		sizeText = newText(ViewTheme.colorTextMain);
		sizeText.setText("大小：");
		sizeText.setOnLongClickListener(new SizeLongClickListener(this));
		infoRow.addView(sizeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		webDownloadButton = newText(ViewTheme.colorPrimary);
		webDownloadButton.setText("网页下载");
		webDownloadButton.setOnClickListener(clickListener);
		infoRow.addView(webDownloadButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		detailButton = newText(ViewTheme.colorPrimary);
		detailButton.setText("查看详情");
		detailButton.setPadding(ScreenUtil.dpiToPx(10), 0, 0, 0);
		detailButton.setOnClickListener(clickListener);
		infoRow.addView(detailButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layout.addView(infoRow, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dpiToPx(24)));

		descView = new ViewUpdateDesc(context);
		layout.addView(descView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		progressView = new ViewUpdateProgress(context);
		progressView.setProgress(0);
		progressView.getView().setOnClickListener(new NoOpClickListener(this));
		LayoutParams progressParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		progressParams.setMargins(0, ScreenUtil.dpiToPx(6), 0, 0);
		layout.addView(progressView.getView(), progressParams);

		speedRow = new LinearLayout(context);
		speedText = newText(ViewTheme.colorTextHint);
		speedRow.addView(speedText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		leftTimeText = newText(ViewTheme.colorTextHint);
		leftTimeText.setGravity(Gravity.RIGHT);
		speedRow.addView(leftTimeText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		layout.addView(speedRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		leftButton = newConfirmButton(context, "联系客服", ViewTheme.sizeTextMain);
		leftButton.setOnClickListener(clickListener);
		rightButton = newConfirmButton(context, RIGHT_TEXTS[1], ViewTheme.sizeTextMain);
		rightButton.setOnClickListener(clickListener);
		LayoutParams leftParams = new LayoutParams(0, ScreenUtil.dpiToPx(38), 1);
		leftParams.setMargins(0, 0, ScreenUtil.dpiToPx(8), 0);
		buttons.addView(leftButton, leftParams);
		LayoutParams rightParams = new LayoutParams(0, ScreenUtil.dpiToPx(38), 1);
		rightParams.setMargins(ScreenUtil.dpiToPx(8), 0, 0, 0);
		buttons.addView(rightButton, rightParams);
		LayoutParams buttonsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonsParams.setMargins(0, ScreenUtil.dpiToPx(8), 0, 0);
		layout.addView(buttons, buttonsParams);

		setMode(1);
	}

	private TextView newText(int color) {
		TextView text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(ViewTheme.sizeTextMain - 1));
		text.setTextColor(color);
		text.setSingleLine(true);
		return text;
	}

	@Override
	public View getView() {
		return layout;
	}

	public void setVersion(String version) {
		versionText.setText("版本：" + version);
	}

	public void setSize(String size) {
		sizeText.setText("大小：" + size);
	}

	/** In mode 3 the left button redownloads; leaving it, the caller sets the left text again. */
	public void setMode(int mode) {
		state = mode;
		if (mode >= 0 && mode < RIGHT_TEXTS.length) {
			rightButton.setText(RIGHT_TEXTS[mode]);
		}
		if (mode == 3) {
			leftButton.setText("重新下载");
		}
		int visibility = mode == 1 ? View.GONE : View.VISIBLE;
		progressView.setVisibility(visibility);
		speedRow.setVisibility(visibility);
	}

	public int getMode() {
		return state;
	}

	public void setProgress(int progress) {
		progressView.setProgress(progress);
	}

	public int getProgress() {
		return progressView.getProgress();
	}

	public void setProgressText(String text) {
		progressView.setProgressText(text);
	}

	public void setSpeedText(String text) {
		speedText.setText(text);
	}

	public void setLeftTimeText(String text) {
		leftTimeText.setText(text);
	}

	public void setHtmlDesc(String desc) {
		descView.setHtmlDesc(desc);
	}

	public void setTextDesc(String text) {
		descView.setTextDesc(text);
	}

	public void setDescNormalTitle() {
		descView.setDescTitle("更新内容：", ViewTheme.colorTextMain);
	}

	public void setDescRemindTitle() {
		descView.setDescTitle("温馨提示：", ViewTheme.colorPrimary);
	}

	public void setLeftButtonText(String text) {
		leftButton.setText(text);
	}

	public void setProgressClickListener(View.OnClickListener listener) {
		progressView.getView().setOnClickListener(listener);
	}
}
