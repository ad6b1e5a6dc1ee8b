/*
 * A text picker panel: an input row with a reset icon, an edit field and a confirm image sits
 * above a list of candidate texts, with a tick on each row. items holds the texts and
 * selectedStates holds a parallel 0/1 flag per row, which TextAdapter reads to choose icon and
 * color, so changes to items must keep both the same length. Clicks, typing, reset and add are
 * handled by separate listener classes that receive this view. SelectTextListener lets callers
 * follow input and selection changes.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.update.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectTextView extends RelativeLayout {
	Bitmap selectedBitmap, unselectedBitmap, pressBitmap, normalBitmap;
	private Toast toast;

	public interface SelectTextListener {
		public void onInputingBefore(String text);

		public void onInputingAfter(String text);

		public void onSelected(int selectedCount, String selectValue);

		public void onUnselected(int selectedCount, String UnselectValue);

		public void onInputComplete(String text);
	}

	public SelectTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public SelectTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SelectTextView(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Fixed ids that the RelativeLayout rules use to place the icon, input and list relative to
	 * each other.
	 */
	private int			iconId		= 10010;
	private int			inputId		= 10011;
	private int			listId		= 10012;
	private int			layoutId	= 10013;

	TextAdapter			adapter;
	ListView			listView;

	EditText			inputField;
	ImageView			selectIcon, confirmButton;
	List<String>		items;
	SelectTextListener	listener	= null;

	/**
	 * Parallel to items: 1 marks a selected row and any other value an unselected one. It is null
	 * until addTests or addText first runs.
	 */
	int					selectedStates[];

	private void loadBitmaps() {
		selectedBitmap = SharePageRes.selectedBm;
		unselectedBitmap = SharePageRes.unselectedBm;
		pressBitmap = SharePageRes.pressBtnBm;
		normalBitmap = SharePageRes.normalBtnBm;
	}

	/**
	 * 初始化UI
	 */
	private void initViews(Context context) {
		// Must come first, since the icon and confirm button below take these bitmaps.
		loadBitmaps();

		LayoutParams inputFormParam = new LayoutParams(
				LayoutParams.MATCH_PARENT, ScreenUtil.dpiToPx(40));
		inputFormParam.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		RelativeLayout mInputForm = new RelativeLayout(context);
		mInputForm.setId(layoutId);
		this.addView(mInputForm, inputFormParam);

		LayoutParams iconParam = new LayoutParams(ScreenUtil.dpiToPx(25), ScreenUtil.dpiToPx(25));
		iconParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		iconParam.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		selectIcon = new ImageView(getContext());
		selectIcon.setId(iconId);
		selectIcon.setPadding(ScreenUtil.dpiToPx(5), 0, 0, 0);
		selectIcon.setImageBitmap(unselectedBitmap);
		selectIcon.setOnClickListener(new SelectTextResetListener(this));
		mInputForm.addView(selectIcon, iconParam);

		LayoutParams inputParam = new LayoutParams(ScreenUtil.dpiToPx(200), ScreenUtil.dpiToPx(35));
		inputParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		inputParam.addRule(RelativeLayout.RIGHT_OF, iconId);
		inputParam.setMargins(ScreenUtil.dpiToPx(10), 0, 0, 0);
		inputField = new EditText(context);
		inputField.setId(inputId);
		inputField.setHint("输入文字");
		inputField.setHintTextColor(Color.parseColor("#FF7F24"));
		inputField.setSingleLine();
		// The size is given in pixels computed from dp, so it follows screen density but not the
		// user's font-scale setting.
		inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(12));
		inputField.setGravity(Gravity.CENTER_VERTICAL);
		inputField.setFocusable(true);
		inputField.addTextChangedListener(new SelectTextWatcher(this));
		mInputForm.addView(inputField, inputParam);

		LayoutParams confirmParam = new LayoutParams(ScreenUtil.dpiToPx(50), ScreenUtil.dpiToPx(31));
		confirmParam.addRule(RelativeLayout.ALIGN_TOP, inputId);
		confirmParam.addRule(RelativeLayout.RIGHT_OF, inputId);
		confirmParam.setMargins(ScreenUtil.dpiToPx(5), 0, 0, 0);
		confirmButton = new ImageView(context);
		confirmButton.setImageBitmap(normalBitmap);
		confirmButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		confirmButton.setOnClickListener(new SelectTextAddClickListener(this));
		mInputForm.addView(confirmButton, confirmParam);

		// The list starts empty, so getView never reads the still-null selectedStates until
		// entries are added.
		items = new ArrayList<String>();
		adapter = new TextAdapter(items);
		LayoutParams mListParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mListParam.addRule(RelativeLayout.BELOW, layoutId);
		listView = new ListView(context);
		listView.setId(listId);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new SelectTextItemClickListener(this));
		this.addView(listView, mListParam);
	}

	/**
	 * Reuses one Toast, so repeated calls update the message instead of queueing several toasts.
	 */
	void showToast(String value) {
		if (toast == null) {
			toast = Toast.makeText(getContext(), value, Toast.LENGTH_SHORT);
		} else {
			toast.setText(value);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	/**
	 * 添加多条文字，并默认选中第一条
	 */
	public void addTests(List<String> values) {
		// Ignoring null or empty input also keeps selectedStates[0] in range below.
		if (values == null || values.size() == 0) {
			return;
		}

		// Appends to existing items but rebuilds the flags from scratch, so earlier selections are
		// lost. Example: 2 old plus 3 new items give a 5-slot array with only index 0 set.
		items.addAll(values);
		adapter = new TextAdapter(items);
		listView.setAdapter(adapter);

		selectedStates = new int[items.size()];
		selectedStates[0] = 1;// 默认选中第一条
	}

	/**
	 * 添加一个item到item的最顶端
	 */
	public void addText(String values, int selectValue) {
		// Null is ignored; duplicate texts are inserted again.
		if (values == null) {
			return;
		}

		// The new text goes on top, so every old flag shifts down one. Example: flags [1,0] with
		// selectValue 0 become [0,1,0].
		items.add(0, values);
		int temp_int[] = new int[items.size()];
		temp_int[0] = selectValue;
		if (selectedStates != null) {
			for (int i = 0; i < selectedStates.length; i++) {
				temp_int[i + 1] = selectedStates[i];
			}
		}
		selectedStates = temp_int;

		// The scroll runs 200 ms later, after the notifyDataSetChanged below has already been
		// called.
		postDelayed(new ScrollToTopTask(this), 200);

		adapter.notifyDataSetChanged();
	}

	public void release() {
		items = null;
	}

	public void setSelectTextListener(SelectTextListener listener) {
		this.listener = listener;
	}

	/**
	 * Clears the flag of the first row equal to text and leaves the row in the list; returns false
	 * when the text is absent.
	 */
	public boolean unselect(String text) {
		if (items.contains(text)) {
			int index = items.indexOf(text);
			selectedStates[index] = 0;
			adapter.notifyDataSetChanged();
			return true;
		}

		return false;
	}

	class TextAdapter extends BaseAdapter {
		private List<String>	datas;

		public TextAdapter(List<String> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// New rows are built in code with their holder stored in the tag; recycled rows reuse
			// that holder, so only the text and state are rebound.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				RelativeLayout item = new RelativeLayout(getContext());
				convertView = item;

				LayoutParams iconParam = new LayoutParams(ScreenUtil.dpiToPx(25), ScreenUtil.dpiToPx(25));
				iconParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				iconParam.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				viewHolder.icon = new ImageView(getContext());
				// The same id is used in every row; it only needs to be unique within its own row
				// for the RIGHT_OF rule.
				viewHolder.icon.setId(10000);
				viewHolder.icon.setPadding(ScreenUtil.dpiToPx(5), 0, 0, 0);
				item.addView(viewHolder.icon, iconParam);

				LayoutParams labelParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				labelParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				labelParam.addRule(RelativeLayout.RIGHT_OF, 10000);
				viewHolder.label = new TextView(getContext());
				viewHolder.label.setPadding(ScreenUtil.dpiToPx(10), 0, 0, 0);
				item.addView(viewHolder.label, labelParam);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.label.setText(datas.get(position));
			// A flag of 1 gives the selected icon in orange, and any other value the plain icon in
			// gray; selectedStates must cover every position.
			if(selectedStates[position] == 1){
				viewHolder.icon.setImageBitmap(selectedBitmap);
				viewHolder.label.setTextColor(Color.parseColor("#FF7F24"));
			}else{
				viewHolder.icon.setImageBitmap(unselectedBitmap);
				viewHolder.label.setTextColor(Color.parseColor("#8C8C8C"));
			}
			return convertView;
		}

		class ViewHolder {
			ImageView	icon;
			TextView	label;
		}
	}
}
