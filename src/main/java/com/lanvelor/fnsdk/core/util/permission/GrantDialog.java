/*
 * Builds a confirm dialog entirely in code: a title, an accent divider, a message and a row with
 * cancel and OK buttons, placed on SdkDialogTemplate. The template obtains its view from
 * createContentView and its size from createLayoutParams. The built views stay in DialogLayout, so
 * the chained setters can change their text later. Button clicks call onCancelClicked and
 * onOkClicked, which are empty here; PermissionDialog overrides them. The dialog ignores back
 * presses and outside touches, so only those hooks can act on it.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.util.DensityUtil;
import com.lanvelor.fnsdk.core.util.SdkDialogTemplate;

public class GrantDialog extends SdkDialogTemplate {
	/**
	 * Assigned in createContentView. The chained setters dereference it, so they only work once
	 * the template has built the content view.
	 */
	private DialogLayout layout;

	public GrantDialog(Context context) {
		super(context);
		// With both flags false, neither the back key nor a touch outside closes the dialog, so
		// the button hooks must dismiss it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected View createContentView(Context context) {
		layout = new DialogLayout(context);
		return layout.getView();
	}

	@Override
	protected FrameLayout.LayoutParams createLayoutParams(Context context) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Width is fixed at 380 dp converted to pixels, while the height still wraps the content.
		params.width = DensityUtil.dp2px(context, 380);
		params.gravity = Gravity.CENTER;
		return params;
	}

	@Override
	protected void onDialogDismissed() {
		super.onDialogDismissed();
	}

	public GrantDialog title(String title) {
		layout.titleView.setText(title);
		return this;
	}

	public GrantDialog message(String message) {
		layout.messageView.setText(message);
		return this;
	}

	public GrantDialog btnCancel(String btn) {
		layout.cancelButton.setText(btn);
		return this;
	}

	public GrantDialog btnOk(String btn) {
		layout.okButton.setText(btn);
		return this;
	}

	/**
	 * Empty hooks called from DialogLayout.onClick. A subclass decides what each button does,
	 * including dismissing the dialog.
	 */
	void onCancelClicked() {
	}

	void onOkClicked() {
	}

	/**
	 * Builds the view tree and acts as the click and touch listener for both buttons.
	 */
	private class DialogLayout implements View.OnClickListener, View.OnTouchListener {
		// unique
		private final int titleId = 1;
		private final int messageId = 2;
		private final int okId = 3;
		private final int cancelId = 4;
		private final int dividerId = 5;
		private final int buttonDividerId = 6;

		/**
		 * Hex color strings, each converted with Color.parseColor where it is used.
		 */
		private final String colorTitle = "#131313";
		private final String colorMessage = "#313030";
		private final String colorAccent = "#efae0b";
		private final String colorAccentDark = "#c6910c";
		private final String colorPressed = "#FF9800";

		private final String colorDark = "#252424";
		private final String colorCancel = "#757575";
		private final String colorBackground = "#ffffff";

		View root;
		TextView titleView;
		TextView messageView;
		Button cancelButton;
		Button okButton;

		private Context context;

		public DialogLayout(Context context) {
			this.context = context;
			RelativeLayout rl = new RelativeLayout(context);
			// Two equal stops give a flat white fill. The eight radii are four x/y pairs in
			// pixels, so the corners are 5 px rather than 5 dp.
			GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { parseColor(colorBackground), parseColor(colorBackground) });
			bg.setCornerRadii(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 });
			rl.setBackgroundDrawable(bg);

			// 10 dp of padding inside the card. The same value is reused as the title divider's
			// top and bottom margin.
			int padding = DensityUtil.dp2px(context, 10);
			rl.setPadding(padding, padding, padding, padding);
			rl.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			titleView = new TextView(context);
			titleView.setId(titleId);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
			titleView.setTextColor(parseColor(colorTitle));
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rl.addView(titleView, rlp);

			// title divider
			View divider = new View(context);
			divider.setId(dividerId);
			divider.setBackgroundColor(parseColor(colorAccent));
			// A 0.5 dp tall line. dp2px takes a float here, so fractional sizes are allowed.
			rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 0.5f));
			rlp.addRule(RelativeLayout.BELOW, titleId);
			rlp.setMargins(0, padding, 0, padding);
			rl.addView(divider, rlp);

			messageView = new TextView(context);
			messageView.setId(messageId);
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			messageView.setTextColor(parseColor(colorMessage));

			rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.BELOW, dividerId);
			rlp.setMargins(DensityUtil.dp2px(context, 5), 0, 0, 0);
			rl.addView(messageView, rlp);

			LinearLayout buttonContainer = new LinearLayout(context);
			buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
			// A weight sum of 2 with weight 1 on each button splits the width left over after the
			// fixed-width divider into equal halves.
			buttonContainer.setWeightSum(2);

			// The button row is 40 dp tall and sits below the message.
			rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 40));
			rlp.addRule(RelativeLayout.BELOW, messageId);
			rlp.setMargins(DensityUtil.dp2px(context, 5), 0, 0, 0);
			rlp.setMargins(0, DensityUtil.dp2px(context, 20), 0, 0);
			rl.addView(buttonContainer, rlp);

			cancelButton = new Button(context);
			cancelButton.setId(cancelId);
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			cancelButton.setText("\u53d6\u6d88");
			cancelButton.setTextColor(parseColor(colorCancel));
			// A null background removes the default button frame, so only the colored text shows.
			cancelButton.setBackgroundDrawable(null);
			cancelButton.setOnClickListener(this);
			cancelButton.setOnTouchListener(this);

			// A width of 0 with weight 1 makes the weight alone decide the button's width.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
			llp.weight = 1;
			buttonContainer.addView(cancelButton, llp);

			// button divider
			View buttonDivider = new View(context);
			buttonDivider.setId(buttonDividerId);
			buttonDivider.setBackgroundColor(parseColor(colorCancel));

			llp = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 0.5f), LayoutParams.MATCH_PARENT);
			// 8 dp margins at top and bottom keep the vertical divider shorter than the 40 dp row.
			llp.setMargins(0, DensityUtil.dp2px(context, 8), 0, DensityUtil.dp2px(context, 8));
			buttonContainer.addView(buttonDivider, llp);

			okButton = new Button(context);
			okButton.setId(okId);
			okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			okButton.setText("\u8bbe\u7f6e");
			okButton.setTextColor(parseColor(colorAccent));
			okButton.setBackgroundDrawable(null);
			okButton.setOnClickListener(this);
			okButton.setOnTouchListener(this);

			llp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
			llp.weight = 1;
			buttonContainer.addView(okButton, llp);

			root = rl;
		}

		private int parseColor(String string) {
			return Color.parseColor(string);
		}

		View getView() {
			return root;
		}

		@Override
		public void onClick(View v) {
			// Buttons are compared by identity because both share this one listener.
			if (v == cancelButton) {
				onCancelClicked();
			} else if (v == okButton) {
				onOkClicked();
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// ACTION_DOWN switches the touched button to the pressed color. ACTION_UP restores
			// that button's own color: grey for cancel, accent for OK.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (v == cancelButton) {
					cancelButton.setTextColor(parseColor(colorPressed));
				} else if (v == okButton) {
					okButton.setTextColor(parseColor(colorPressed));
				}
				break;
			case MotionEvent.ACTION_UP:
				if (v == cancelButton) {
					cancelButton.setTextColor(parseColor(colorCancel));
				} else if (v == okButton) {
					okButton.setTextColor(parseColor(colorAccent));
				}
				break;
			default:
				break;
			}
			// Returning false leaves the event unconsumed, so the button still handles it and the
			// click listener still fires.
			return false;
		}
	}
}
