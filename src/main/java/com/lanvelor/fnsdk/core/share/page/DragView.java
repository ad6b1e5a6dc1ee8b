/*
 * A FrameLayout that holds draggable text stickers. Each text is drawn into a bitmap with the
 * configured color, size, font and style, then wrapped in a StickerView and added as a child.
 * textViews maps each text to its view for show, hide, select and remove. The stickers list keeps
 * placement order, so a new text without a position is placed diagonally after the leading
 * stickers that have not been moved. Mode 1 enables changes on stickers and mode 0 disables them.
 * release nulls both collections, after which the text methods can no longer be used.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

import com.lanvelor.fnsdk.core.share.process.ShareManager;
import com.lanvelor.fnsdk.core.update.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DragView extends FrameLayout {

	public interface DragViewListener {
		public void onChange(float x, float y);

		public void onDelete(String text);
	}

	float	offsetX		= 0;
	float	offsetY		= 0;
	/**
	 * 0 is share mode and 1 is edit mode; addText reads this, so texts added in edit mode start
	 * editable.
	 */
	int		type		= 0;

	/**
	 * Keyed by text, so adding the same text twice replaces the map entry while both views stay on
	 * screen.
	 */
	private Map<String, StickerView> textViews;
	/**
	 * Placement order used by addText; hideText and removeText cut it at a view, dropping that
	 * view and every later one.
	 */
	List<StickerView> stickers;

	DragViewListener listener = null;

	public DragView(Context context, SharePageConfig config) {
		super(context);
		init(context, config);
	}

	public DragView(Context context, String textStyle) {
		super(context);
		SharePageConfig config = new SharePageConfig();
		config.text = textStyle;
		config.size = 20;
		config.color = 0xFF000000;
		config.font = "";
		config.style = "normal";
		init(context, config);
	}

	/**
	 * Width is the measured text width plus 10 dp, split evenly as left and right padding. Height
	 * is the font's top-to-bottom extent. The baseline sits at the measured bounds height, e.g.
	 * bounds 40 px tall put the baseline at y=40.
	 */
	private Bitmap createTextBitmap(SharePageConfig config) {
		Rect bounds = new Rect();
		Paint paint = createTextPaint(config, bounds);
		Paint.FontMetrics fm = paint.getFontMetrics();
		int lrPadding = ScreenUtil.dpiToPx(10);
		int width = bounds.width() + lrPadding;// text width plus horizontal padding
		int height = bounds.height();// text height

		Bitmap bmp = Bitmap.createBitmap(width, (int) (fm.bottom - fm.top), Bitmap.Config.ARGB_8888);

		Canvas bitmapCanvas = new Canvas(bmp);
		paint.setAntiAlias(true);
		bitmapCanvas.drawText(config.text, lrPadding / 2, height, paint);
		return bmp;
	}

	/**
	 * Besides building the paint, fills tmpBounds with the text's measured bounds, which
	 * createTextBitmap needs for sizing.
	 */
	private Paint createTextPaint(SharePageConfig config, Rect tmpBounds) {
		Paint mPaint = new Paint();
		mPaint.setColor(config.color);
		mPaint.setTextSize(ScreenUtil.dpiToPx(config.size));
		mPaint.setAntiAlias(true);
		try {
			// A URL font is loaded from its cached file, any other non-blank font is used as a family
			// name; any exception keeps the default typeface.
			if (ShareManager.isUrl(config.font)) {
				mPaint.setTypeface(android.graphics.Typeface.createFromFile(ShareManager.getFilePath(getContext(), config.font)));
			} else if (config.font != null && config.font.trim().length() > 0) {
				mPaint.setTypeface(Typeface.create(config.font, Typeface.NORMAL));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Style matching is a case-insensitive substring test, so "Bold Italic" sets both; italic
		// is emulated with a -0.5 horizontal skew.
		if (config.style != null && config.style.trim().length() > 0) {
			String style = config.style.toLowerCase(Locale.ROOT);
			if (style.contains("bold")) {
				mPaint.setFakeBoldText(true);
			}// 设置是否为粗体文字
			if (style.contains("italic")) {
				mPaint.setTextSkewX(-0.5f);
			}// 设置字体水平倾斜度
			if (style.contains("underline")) {
				mPaint.setUnderlineText(true);
			}// 设置下划线
			if (style.contains("strikethrough")) {
				mPaint.setStrikeThruText(true);
			}// 设置带有删除线效果
		}
		mPaint.getTextBounds(config.text, 0, config.text.length(), tmpBounds);
		return mPaint;
	}

	private void init(Context context, SharePageConfig config) {
		textViews = new HashMap<String, StickerView>();
		stickers = new ArrayList<StickerView>();
		addText(config);
	}

	public void addImage(String uri) {
		StickerView stickerView = new StickerView(getContext(), uri);
		addView(stickerView);
	}

	public void addText(SharePageConfig config) {
		addText(config, 0, 0);
	}

	public void addText(SharePageConfig config, float x, float y) {
		// Empty text adds no sticker; text must not be null.
		if (config.text.equals("")) {
			return;
		}
		int vOffset = 0;
		// A zero in either coordinate counts as no position, so both coordinates are replaced.
		if (x == 0 || y == 0) {
			// stack new text below the leading stickers that have not been moved yet
			for (; vOffset < stickers.size(); vOffset++) {
				StickerView view = stickers.get(vOffset);
				if (view.hasMoved()) {
					break;
				}
			}
			// Example: if stickers 0 and 1 are unmoved and sticker 2 has moved, vOffset is 2 and
			// the new sticker goes at (40 dp, 40 dp).
			x = vOffset * ScreenUtil.dpiToPx(20);
			y = vOffset * ScreenUtil.dpiToPx(20);
		}

		Bitmap bmp = createTextBitmap(config);
		StickerView stickerView = new StickerView(getContext(), bmp, x, y);
		stickerView.setStickerViewListener(new DragViewStickerListener(this, config, stickerView));

		if (type == 1) {
			stickerView.enableChange(true);
		}

		addView(stickerView);
		textViews.put(config.text, stickerView);
		// Inserted at vOffset rather than appended, so unmoved stickers stay a contiguous prefix
		// for the next placement.
		stickers.add(vOffset, stickerView);
	}

	public void addText(String text) {
		SharePageConfig config = new SharePageConfig();
		config.text = text;
		config.size = 20;
		config.color = 0xFF000000;
		config.font = "";
		config.style = "normal";
		addText(config);
	}

	public void clearSelect() {
		for (String key : textViews.keySet()) {
			textViews.get(key).setIsSelected(false);
		}
	}

	/**
	 * One entry per distinct text, in HashMap iteration order rather than insertion order.
	 */
	public List<String> getShareTexts() {
		List<String> texts = new ArrayList<String>();
		for (String key : textViews.keySet()) {
			texts.add(key);
		}
		return texts;
	}

	/**
	 * 隐藏指定title的可拖动控件。如果title为null则隐藏全部。
	 */
	public void hideText(String title) {
		if (title == null) {
			for (String key : textViews.keySet()) {
				StickerView stickerView = textViews.get(key);
				stickerView.hide();
			}
		} else if (textViews.containsKey(title)) {
			hideText(title, textViews.get(title));
		}
	}

	/**
	 * 隐藏指定的可拖动控件
	 * 
	 * @param title
	 *            该参数应是指定view的title
	 * @param view
	 *            指定的可拖动view
	 */
	public void hideText(String title, StickerView view) {
		// The map entry is kept so showText can show the view again, but the view and every later
		// sticker leave the placement list.
		view.hide();
		List<StickerView> tempStickers = new ArrayList<StickerView>();
		int index = stickers.indexOf(view);
		if (index != -1) {
			while (index < stickers.size()) {
				tempStickers.add(stickers.get(index));
				index++;
			}
			stickers.removeAll(tempStickers);
		}
	}

	public void release() {
		textViews = null;
		stickers = null;
	}

	/**
	 * 删除指定title的可拖动控件。
	 */
	public void removeText(String title) {
		removeText(title, textViews.get(title));
	}

	/**
	 * 删除指定的可拖动控件。
	 * 
	 * @param title
	 *            该参数应是指定view的title
	 * @param view
	 *            指定的可拖动view
	 */
	public void removeText(String title, StickerView view) {
		// The map entry is removed at once so the same text can be added again; the view itself
		// goes to StickerRemoveTask 100 ms later.
		textViews.remove(title);
		List<StickerView> tempStickers = new ArrayList<StickerView>();
		int index = stickers.indexOf(view);
		if (index != -1) {
			while (index < stickers.size()) {
				tempStickers.add(stickers.get(index));
				index++;
			}
			stickers.removeAll(tempStickers);
		}
		try {
			postDelayed(new StickerRemoveTask(this, view), 100);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setBackground(Bitmap bmp) {
		super.setBackgroundDrawable(new BitmapDrawable(bmp));
	}

	public void setDragViewListener(DragViewListener listener) {
		this.listener = listener;
	}

	/**
	 * type 0分享模式，1编辑模式
	 */
	public void setType(int type) {
		this.type = type;
		// Only stickers in textViews are switched; the stored type makes later addText calls match
		// the mode.
		boolean isEnableChange = type == 1;
		for (String key : textViews.keySet()) {
			StickerView stickerView = textViews.get(key);
			stickerView.enableChange(isEnableChange);
		}
	}

	/**
	 * 显示指定title的可拖动控件。如果title为null则显示全部。
	 * 
	 * @return true指定的控件存在并已显示，否则false
	 */
	public boolean showText(String title) {
		// A null title shows all texts but still returns false; true means only that the named
		// text exists.
		if (title == null) {
			for (String key : textViews.keySet()) {
				StickerView stickerView = textViews.get(key);
				stickerView.show();
			}
		} else {
			if (textViews.containsKey(title)) {
				StickerView stickerView = textViews.get(title);
				stickerView.show();
				return true;
			}
		}
		return false;
	}
}
