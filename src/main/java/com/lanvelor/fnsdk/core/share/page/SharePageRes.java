/*
 * Loads the share page's button and icon bitmaps once into static fields that all pages share.
 * Seven of them try the "shareui_custom" asset folder first, then the default "shareui" folder.
 * The delete and rotate icons check only the default folder. If every asset lookup fails, a bitmap
 * with drawn text is used instead, so no field stays null after init.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanvelor.fnsdk.core.update.util.AssetsLoader;
import com.lanvelor.fnsdk.core.update.util.ScreenUtil;

public class SharePageRes {
	public static Bitmap backBm;
	public static Bitmap downBm;
	public static Bitmap upBm;
	public static Bitmap selectedBm;
	public static Bitmap unselectedBm;
	public static Bitmap pressBtnBm;
	public static Bitmap normalBtnBm;
	public static Bitmap deleteBm;
	public static Bitmap controlBm;
	private static boolean initialized = false;
	/**
	 * Same as the four-argument version with no vertical offset.
	 */
	private static Bitmap createTextBitmap(String text, int color, int dp) {
		return createTextBitmap(text, color, dp, 0);
	}
	/**
	 * The width is the text bound width plus 10dp of padding, split evenly on both sides. The
	 * height is the font metrics' bottom minus top. The baseline sits at the text bound height
	 * plus y_offset. For example, at 2px per dp the padding is 20px and the text starts 10px from
	 * the left edge.
	 */
	private static Bitmap createTextBitmap(String text, int color, int dp, int y_offset) {
		Rect bound = new Rect();
		Paint mPaint = new Paint();
		mPaint.setColor(color);
		mPaint.setTextSize(ScreenUtil.dpiToPx(dp));
		mPaint.setAntiAlias(true);
		mPaint.getTextBounds(text, 0, text.length(), bound);

		// 获取字体属性
		Paint.FontMetrics fm = mPaint.getFontMetrics();

		// 获取字符串的宽和高
		int padding = ScreenUtil.dpiToPx(10.0F);
		int width = padding + bound.width();
		int height = (int) (fm.bottom - fm.top);

		// 创建画布和图像
		Bitmap img = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(img);
		canvas.drawText(text, padding / 2, bound.height() + y_offset, mPaint);
		return img;
	}
	/**
	 * The flag makes later calls no-ops, even with a different Context, so the first successful
	 * call fixes the images for the process.
	 */
	public static void init(Context c) {
		if(! initialized) {
			backBm = AssetsLoader.loadBitmap(c, "fnres/shareui_custom/fnsdk_share_btn_back.png");
			if(backBm == null) {
			backBm = AssetsLoader.loadBitmap(c, "fnres/shareui/fnsdk_share_btn_back.png");
				if(backBm == null) {
					backBm = createTextBitmap("返回", Color.BLACK, 14);
				}
			}
			downBm = AssetsLoader.loadBitmap(c, "fnres/shareui_custom/fnsdk_share_btn_down.png");
			if(downBm == null) {
			downBm = AssetsLoader.loadBitmap(c, "fnres/shareui/fnsdk_share_btn_down.png");
				if(downBm == null) {
					downBm = createTextBitmap(" ↓ ", Color.BLACK, 10);
				}
			}
			upBm = AssetsLoader.loadBitmap(c, "fnres/shareui_custom/fnsdk_share_btn_up.png");
			if(upBm == null) {
			upBm = AssetsLoader.loadBitmap(c, "fnres/shareui/fnsdk_share_btn_up.png");
				if(upBm == null) {
					upBm = createTextBitmap(" ↑ ", Color.BLACK, 10);
				}
			}
			selectedBm = AssetsLoader.loadBitmap(c, "fnres/shareui_custom/fnsdk_share_selected.png");
			if(selectedBm == null) {
			selectedBm = AssetsLoader.loadBitmap(c, "fnres/shareui/fnsdk_share_selected.png");
				if(selectedBm == null) {
					// The extra 2dp offset moves the tick mark's baseline lower in its bitmap.
					selectedBm = createTextBitmap("√", Color.BLACK, 10, ScreenUtil.dpiToPx(2.0F));
				}
			}
			unselectedBm = AssetsLoader.loadBitmap(c, "fnres/shareui_custom/fnsdk_share_not_selected.png");
			if(unselectedBm == null) {
				unselectedBm = AssetsLoader.loadBitmap(c, "fnres/shareui/fnsdk_share_not_selected.png");
				if(unselectedBm == null) {
					// A single space yields a blank ARGB bitmap, which serves as an empty box
					// sized by the padding and font height.
					unselectedBm = createTextBitmap(" ", Color.BLACK, 10);
				}
			}
			pressBtnBm = AssetsLoader.loadBitmap(c, "fnres/shareui_custom/fnsdk_share_btn_confirm_press.png");
			if(pressBtnBm == null) {
				pressBtnBm = AssetsLoader.loadBitmap(c, "fnres/shareui/fnsdk_share_btn_confirm_press.png");
				if(pressBtnBm == null) {
					pressBtnBm = createTextBitmap("确定", Color.parseColor("#FF7F24"), 14);
				}
			}
			normalBtnBm = AssetsLoader.loadBitmap(c, "fnres/shareui_custom/fnsdk_share_btn_confirm_normal.png");
			if(normalBtnBm == null) {
				normalBtnBm = AssetsLoader.loadBitmap(c, "fnres/shareui/fnsdk_share_btn_confirm_normal.png");
				if(normalBtnBm == null) {
					normalBtnBm = createTextBitmap("确定", Color.parseColor("#8C8C8C"), 14);
				}
			}
			deleteBm = AssetsLoader.loadBitmap(c, "fnres/shareui/fnsdk_share_delete.png");
			if(deleteBm == null) {
				deleteBm = createTextBitmap("删除", Color.BLACK, 14);
			}
			controlBm = AssetsLoader.loadBitmap(c, "fnres/shareui/fnsdk_share_rotate.png");
			if(controlBm == null) {
				controlBm = createTextBitmap("更换", Color.RED, 16);
			}
			// Set only after all nine fields are assigned, so an exception partway through leaves
			// init to run again next time.
			initialized = true;
		}
	}

}
