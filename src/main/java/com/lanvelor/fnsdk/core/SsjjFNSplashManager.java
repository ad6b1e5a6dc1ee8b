/*
 * Shows a full-screen splash dialog built from up to two stacked images, then dismisses it after a
 * delay. The public entry points load the images either from drawable resources or from assets
 * under fnres. They fill an SsjjFNSplashParams with sizes, scale types and per-layer delays and
 * pass it to buildSplashLayout. That method puts the first image above the second, fades the first
 * out and hands the root view to showSplashDialog. The dialog and its content layout live in
 * static fields, so only one splash exists at a time, and each show path first hides the previous
 * one.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.io.IOException;
import java.io.InputStream;

public class SsjjFNSplashManager {

	/**
	 * Package-private shortcut that closes the splash regardless of minDelayMs.
	 */
	static void hideSplash() {
		hideSplashDialogForce();
	}

	/**
	 * Settings for two image layers: layer 1 sits on top and is shown first, and layer 2 lies
	 * beneath it. Widths and heights are pixels and delays are milliseconds; a delay of 0 makes
	 * buildSplashLayout hide that layer.
	 */
	public static class SsjjFNSplashParams {
		public int widthPx1;
		public int heightPx1;

		public int widthPx2;
		public int heightPx2;

		public Drawable drawableBg;
		public Drawable drawableBg1;
		public Drawable drawableBg2;

		public ScaleType scaleType1;
		public ScaleType scaleType2;

		public int delayMs1;
		public int delayMs2;

		public String drawableName1;
		public String drawableName2;

		/**
		 * Defaults cover the screen minus the status bar and crop to fill. The default background
		 * is read at construction, so a later setDefaultBackgroundDrawable only affects params
		 * built afterwards; all three background fields share that one Drawable instance.
		 */
		public SsjjFNSplashParams(Context ctx) {
			widthPx1 = ctx.getResources().getDisplayMetrics().widthPixels;
			heightPx1 = ctx.getResources().getDisplayMetrics().heightPixels - getStatusBarHeight(ctx);
			widthPx2 = ctx.getResources().getDisplayMetrics().widthPixels;
			heightPx2 = ctx.getResources().getDisplayMetrics().heightPixels - getStatusBarHeight(ctx);
			drawableBg = defaultBackgroundDrawable;
			drawableBg1 = defaultBackgroundDrawable;
			drawableBg2 = defaultBackgroundDrawable;
			scaleType1 = ScaleType.CENTER_CROP;
			scaleType2 = ScaleType.CENTER_CROP;
			delayMs1 = 2000;
			delayMs2 = 1000;
			drawableName1 = null;
			drawableName2 = null;
		}
	}

	/**
	 * Set while a splash is showing and cleared together by hideSplashDialogForce.
	 */
	private static Dialog splashDialog = null;
	private static FrameLayout splashLayout = null;
	private static Drawable defaultBackgroundDrawable = new ColorDrawable(0xFFFDFDFD);
	/**
	 * Stamped when the dialog is shown; while it is still 0 before any show, the elapsed time in
	 * hideSplashDialogAfterMinDelay is huge.
	 */
	private static long showStartTimeMillis = 0;
	private static int minDelayMs = 5000;

	private static Dialog createSplashDialog(Context ctx) {
		// Theme 0 picks the context's default dialog theme.
		Dialog dialog = new Dialog(ctx, 0);

		Window w = dialog.getWindow();
		// The title feature has to be requested before content is set, and showSplashDialog sets
		// content only after this method returns.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		LayoutParams p = w.getAttributes();
		p.width = ctx.getResources().getDisplayMetrics().widthPixels;
		p.height = ctx.getResources().getDisplayMetrics().heightPixels;
		p.gravity = Gravity.CENTER;
		p.horizontalMargin = 0;
		p.verticalMargin = 0;
		p.horizontalWeight = 0;
		p.verticalWeight = 0;
		p.alpha = 1f;
		w.setAttributes(p);
		w.setBackgroundDrawable(null); // 去掉Dialog默认的padding
		dialog.onWindowAttributesChanged(p);
		dialog.setCanceledOnTouchOutside(true);

		View root = w.getDecorView();
		root.setBackgroundColor(Color.TRANSPARENT);
		root.setPadding(0, 0, 0, 0);

		w.setWindowAnimations(0);
		return dialog;
	}

	/**
	 * Rounds to the nearest pixel: 280 dp at density 1.5 gives 420 + 0.5 = 420.5, which is cast
	 * down to 420.
	 */
	public static int dp2px(Context ctx, float dipValue) {
		float scale = ctx.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * A nine-patch PNG keeps its chunk when decoded, so it becomes a stretchable NinePatchDrawable
	 * using the padding the decoder wrote into pad; any other image becomes a plain
	 * BitmapDrawable.
	 */
	private static Drawable decodeStreamDrawable(Context ctx, InputStream ins) {
		Drawable d = null;
		Rect pad = new Rect();
		Bitmap bm = BitmapFactory.decodeStream(ins, pad, null);
		byte[] chunk = bm.getNinePatchChunk();
		if (chunk == null) {
			d = new BitmapDrawable(bm);
		} else {
			d = new NinePatchDrawable(ctx.getResources(), bm, chunk, pad, null);
		}
		return d;
	}

	/**
	 * Returns null when the name is null or when neither a drawable resource nor an asset matches.
	 */
	public static Drawable getDrawable(Context ctx, String drawableName) {
		// 1 使用资源名称
		// 2 使用assets文件名称
		Drawable dr = null;
		if (drawableName != null && drawableName.trim().length() >= 0) {
			// The resource name is cut at the first dot, so "a.b.png" becomes "a". The resource is
			// tried before the asset, which keeps the full name.
			String resName = drawableName;
			int fileTypeSplitIndex = drawableName.indexOf(".");
			if (fileTypeSplitIndex >= 0) {
				resName = drawableName.substring(0, fileTypeSplitIndex);
			}
			dr = loadResourceDrawable(ctx, resName);
			if (dr == null) {
				dr = loadAssetDrawable(ctx, "" + drawableName);
			}
		}
		return dr;
	}

	/**
	 * Puts the splash_logo_ssjj resource on layer 1 as a 280 dp square that is fitted without
	 * cropping and shown for logoDelayMs; layer 2 keeps its full-screen defaults and a null name.
	 */
	public static SsjjFNSplashParams getSplashParamsForSsjj1(Context ctx, int logoDelayMs) {
		SsjjFNSplashParams sp = new SsjjFNSplashParams(ctx);
		sp.drawableName1 = "splash_logo_ssjj";
		sp.scaleType1 = ScaleType.FIT_CENTER;
		sp.widthPx1 = dp2px(ctx, 280);
		sp.heightPx1 = dp2px(ctx, 280);
		sp.delayMs1 = logoDelayMs;
		return sp;
	}

	/**
	 * Same preset logo, placed instead on layer 2, which shows beneath and after layer 1 for
	 * ssjjDelayTimeMs2.
	 */
	public static SsjjFNSplashParams getSplashParamsForSsjj2(Context ctx, int ssjjDelayTimeMs2) {
		SsjjFNSplashParams sp = new SsjjFNSplashParams(ctx);
		sp.drawableName2 = "splash_logo_ssjj";
		sp.scaleType2 = ScaleType.FIT_CENTER;
		sp.widthPx2 = dp2px(ctx, 280);
		sp.heightPx2 = dp2px(ctx, 280);
		sp.delayMs2 = ssjjDelayTimeMs2;
		return sp;
	}

	/**
	 * Returns 0 for a fullscreen window or a non-Activity context. Otherwise the top of the
	 * visible frame is taken as the bar height; if that top is 0, 25 dp is assumed, for example 50
	 * px at density 2.
	 */
	public static int getStatusBarHeight(Context ctx) {
		int statusBarHeight = 0;
		if (!isFullScreen(ctx) && ctx instanceof Activity) {
			Rect r = new Rect();
			((Activity) ctx).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
			statusBarHeight = r.top;
			if (statusBarHeight == 0) {
				statusBarHeight = dp2px(ctx, 25);
			}
		}
		return statusBarHeight;
	}

	/**
	 * Closes only once more than minDelayMs (default 5000) has passed since the last show; an
	 * earlier call does nothing and is not rescheduled.
	 */
	public static void hideSplashDialogAfterMinDelay() {
		long diffDelay = System.currentTimeMillis() - showStartTimeMillis;
		if (diffDelay > minDelayMs) {
			hideSplashDialogForce();
		}
	}

	/**
	 * Does nothing unless the dialog is showing. Clearing the content layout detaches the image
	 * views before the dialog is dismissed and both static references are dropped.
	 */
	public static void hideSplashDialogForce() {
		if (splashDialog != null && splashDialog.isShowing()) {
			if (splashLayout != null) {
				splashLayout.removeAllViews();
				splashLayout = null;
			}
			splashDialog.dismiss();
			splashDialog = null;
		}
	}

	/**
	 * An IOException, for example from a missing asset, yields null; the stream is still closed
	 * afterwards in that case.
	 */
	private static Drawable loadAssetDrawable(Context ctx, String fileName) {
		Drawable dr = null;
		InputStream ins = null;
		try {
			AssetManager am = ctx.getResources().getAssets();
			ins = am.open(fileName);
			dr = decodeStreamDrawable(ctx, ins);
		} catch (IOException e) {
		}
		if (ins != null) {
			try {
				ins.close();
			} catch (IOException e) {
			}
		}
		return dr;
	}

	/**
	 * getIdentifier returns 0 when the app package has no drawable of that name, which gives null.
	 * A null name also gives null, and any lookup exception is printed and swallowed.
	 */
	private static Drawable loadResourceDrawable(Context ctx, String resName) {
		Drawable dr = null;
		try {
			if (resName != null && resName.trim().length() >= 0) {
				int resId = ctx.getResources().getIdentifier(resName, "drawable", ctx.getPackageName());
				if (resId != 0) {
					dr = ctx.getResources().getDrawable(resId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dr;
	}

	/**
	 * Checks the FLAG_FULLSCREEN bit of the Activity's window; any other context counts as not
	 * fullscreen.
	 */
	public static boolean isFullScreen(Context ctx) {
		if (null != ctx && ctx instanceof Activity) {
			return (((Activity) ctx).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
		}
		return false;
	}

	/**
	 * Builds root fl1, then splashLayout with drawableBg, holding iv2 with dr2 and then an overlay
	 * that holds iv1 with dr1. Children added later draw on top, so layer 1 covers layer 2 until
	 * it is faded or hidden.
	 */
	private static void buildSplashLayout(Context ctx, SsjjFNSplashParams sp, Drawable dr1, Drawable dr2) {
		FrameLayout fl1, fl2;
		ImageView iv1, iv2;
		FrameLayout.LayoutParams p;

		fl1 = new FrameLayout(ctx);
		p = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		p.width = ctx.getResources().getDisplayMetrics().widthPixels;
		p.height = ctx.getResources().getDisplayMetrics().heightPixels - getStatusBarHeight(ctx);

		fl2 = new FrameLayout(ctx);
		p = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		p.width = ctx.getResources().getDisplayMetrics().widthPixels;
		p.height = ctx.getResources().getDisplayMetrics().heightPixels - getStatusBarHeight(ctx);
		fl2.setBackgroundDrawable(sp.drawableBg);
		fl2.setLayoutParams(p);
		splashLayout = fl2;
		fl1.addView(fl2);

		iv1 = new ImageView(ctx);
		p = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		p.width = sp.widthPx1;
		p.height = sp.heightPx1;
		p.gravity = Gravity.CENTER;
		iv1.setLayoutParams(p);
		iv1.setScaleType(sp.scaleType1);
		iv1.setImageDrawable(dr1);

		fl2 = new FrameLayout(ctx);
		p = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		p.width = ctx.getResources().getDisplayMetrics().widthPixels;
		p.height = ctx.getResources().getDisplayMetrics().heightPixels - getStatusBarHeight(ctx);
		fl2.setBackgroundDrawable(sp.drawableBg1);
		fl2.setLayoutParams(p);
		fl2.addView(iv1);

		iv2 = new ImageView(ctx);
		p = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		p.width = sp.widthPx2;
		p.height = sp.heightPx2;
		p.gravity = Gravity.CENTER;
		iv2.setLayoutParams(p);
		iv2.setScaleType(sp.scaleType2);
		iv2.setImageDrawable(dr2);
		iv2.setBackgroundDrawable(sp.drawableBg2);

		splashLayout.addView(iv2);
		splashLayout.addView(fl2);

		// With both images, the overlay fades over 300 ms starting after delayMs1, which reveals
		// iv2; it keeps its faded state and is handed to the end listener. A missing image zeroes
		// its delay, so the checks below hide its layer and the total time shrinks.
		if (dr1 == null) {
			sp.delayMs1 = 0;
			fl2.setVisibility(View.GONE);
		} else if (dr2 == null) {
			sp.delayMs2 = 0;
		} else if (dr1 != null && dr2 != null) {
			AlphaAnimation aa = new AlphaAnimation(1, 0);
			aa.setDuration(300);
			aa.setStartOffset(sp.delayMs1);
			aa.setFillAfter(true);
			aa.setAnimationListener(new HideOnAnimationEndListener(fl2));
			fl2.startAnimation(aa);
		}

		if (sp.delayMs1 == 0) {
			fl2.setVisibility(View.GONE);
		}
		if (sp.delayMs2 == 0) {
			iv2.setVisibility(View.GONE);
		}

		// Total time is both delays added, for example 2500 + 2000 = 4500 ms; showSplashDialog
		// clamps it.
		showSplashDialog(fl1, sp.delayMs1 + sp.delayMs2);
	}

	/**
	 * Null is ignored, so the previous default is kept.
	 */
	public static void setDefaultBackgroundDrawable(Drawable d) {
		if (d != null) {
			defaultBackgroundDrawable = d;
		}
	}

	/**
	 * Values of 1500 ms or less are ignored.
	 */
	public static void setMinDelay(int delay) {
		if (delay > 1500) {
			minDelayMs = delay;
		}
	}

	/**
	 * Default delays: 2500 ms first and 2000 ms second, or 3000 ms when only one image exists.
	 */
	public static void showSplash(Context ctx) {
		showSplash(ctx, 2500, 2000, 3000);
	}

	public static void showSplash(Context ctx, int fnLogoDelay, int platLogoDelay, int ssjjLogoDelay) {
		int secondDelay = 0;
		hideSplashDialogForce();
		if (ctx != null) {
			Drawable dr1, dr2;
			// JPG is tried before PNG for each image; the plat image goes on layer 1 and the ssjj
			// image on layer 2.
			dr1 = loadAssetDrawable(ctx, "fnres/splash_fn_plat" + ".jpg");
			dr2 = loadAssetDrawable(ctx, "fnres/splash_fn_ssjj" + ".jpg");

			if (dr1 == null) {
				dr1 = loadAssetDrawable(ctx, "fnres/splash_fn_plat" + ".png");
			}
			if (dr2 == null) {
				dr2 = loadAssetDrawable(ctx, "fnres/splash_fn_ssjj" + ".png");
			}

			// Delays are remapped by which asset exists. With the defaults (2500, 2000, 3000),
			// both images give 2500 then 2000, only plat gives 3000 and 0, and only ssjj gives 0
			// and 3000, so a lone image gets ssjjLogoDelay.
			if (dr1 != null || dr2 != null) {
				if (dr1 == null) {
					platLogoDelay = ssjjLogoDelay;
					fnLogoDelay = 0;
				}

				if (dr2 != null) {
					secondDelay = platLogoDelay;
					ssjjLogoDelay = fnLogoDelay;
				}

				SsjjFNSplashParams sp = new SsjjFNSplashParams(ctx);
				sp.drawableName1 = "";
				sp.drawableName2 = "";
				sp.delayMs1 = ssjjLogoDelay;
				sp.delayMs2 = secondDelay;

				buildSplashLayout(ctx, sp, dr1, dr2);
			}
		}
	}

	/**
	 * Unlike getDrawable, names are resolved only as drawable resources, not assets. If neither
	 * resolves, nothing is shown, though any earlier splash has already been closed.
	 */
	public static void showSplashDialog(Context ctx, SsjjFNSplashParams sp) {
		hideSplashDialogForce();
		if (ctx != null && sp != null) {
			Drawable dr1, dr2;
			dr1 = loadResourceDrawable(ctx, sp.drawableName1);
			dr2 = loadResourceDrawable(ctx, sp.drawableName2);
			if (dr1 != null || dr2 != null) {
				buildSplashLayout(ctx, sp, dr1, dr2);
			}
		}
	}

	public static void showSplashDialog(View v, int delayTimeMs) {
		hideSplashDialogForce();
		if (v != null) {
			// Delay is clamped to 500..10000 ms: 0 or a negative value becomes 500, and 15000
			// becomes 10000.
			if (delayTimeMs <= 0) {
				delayTimeMs = 500;
			}
			if (delayTimeMs > 10000) {
				delayTimeMs = 10000;
			}
			// A view can have only one parent, so it is detached before it becomes the dialog
			// content.
			ViewGroup oldParent = (ViewGroup) v.getParent();
			if (oldParent != null) {
				oldParent.removeView(v);
			}

			splashDialog = createSplashDialog(v.getContext());
			// The back key cannot cancel this dialog.
			splashDialog.setCancelable(false);
			splashDialog.setContentView(v);
			splashDialog.show();

			// The runnable is queued on the view after delayTimeMs, and the stamp that follows
			// lets hideSplashDialogAfterMinDelay measure from this show.
			v.postDelayed(new SplashDismissThread(), delayTimeMs);
			showStartTimeMillis = System.currentTimeMillis();
		}
	}

	/**
	 * The given image fills the screen on top for fnImageDelayMs, then the preset logo beneath it
	 * shows for ssjjImageDelayMs.
	 */
	public static void showSplashDialogImagePlatFirst(Context ctx, String imageName1, int fnImageDelayMs, int ssjjImageDelayMs) {
		SsjjFNSplashParams sp = getSplashParamsForSsjj2(ctx, ssjjImageDelayMs);
		sp.drawableName1 = imageName1;
		sp.delayMs1 = fnImageDelayMs;
		showSplashDialog(ctx, sp);
	}

	/**
	 * Reverse order: the preset logo shows first for fnImageDelayMs, then the given full-screen
	 * image for ssjjImageDelayMs.
	 */
	public static void showSplashDialogImageSsjjFirst(Context ctx, String imageName2, int ssjjImageDelayMs, int fnImageDelayMs) {
		SsjjFNSplashParams sp = getSplashParamsForSsjj1(ctx, fnImageDelayMs);
		sp.drawableName2 = imageName2;
		sp.delayMs2 = ssjjImageDelayMs;
		showSplashDialog(ctx, sp);
	}

	/**
	 * Like the image variant, but layer 1 is a centered sizeDp square logo on
	 * logoBackgroundDrawable instead of a full-screen crop.
	 */
	public static void showSplashDialogLogoPlatFirst(Context ctx, String logoImageName, Drawable logoBackgroundDrawable,
			int sizeDp, int fnDelayMs, int ssjjDelayMs) {
		SsjjFNSplashParams sp = getSplashParamsForSsjj2(ctx, ssjjDelayMs);
		sp.drawableName1 = logoImageName;
		sp.drawableBg1 = logoBackgroundDrawable;
		sp.delayMs1 = fnDelayMs;
		sp.scaleType1 = ScaleType.FIT_CENTER;
		sp.widthPx1 = dp2px(ctx, sizeDp);
		sp.heightPx1 = dp2px(ctx, sizeDp);
		showSplashDialog(ctx, sp);
	}

	/**
	 * Preset logo first, then the given sizeDp square logo as layer 2, with logoBackgroundDrawable
	 * behind that square only.
	 */
	public static void showSplashDialogLogoSsjjFirst(Context ctx, String logoImageName, Drawable logoBackgroundDrawable,
			int sizeDp, int ssjjDelayMs, int fnDelayMs) {
		SsjjFNSplashParams sp = getSplashParamsForSsjj1(ctx, fnDelayMs);
		sp.drawableName2 = logoImageName;
		sp.drawableBg2 = logoBackgroundDrawable;
		sp.delayMs2 = ssjjDelayMs;
		sp.scaleType2 = ScaleType.FIT_CENTER;
		sp.widthPx2 = dp2px(ctx, sizeDp);
		sp.heightPx2 = dp2px(ctx, sizeDp);
		showSplashDialog(ctx, sp);
	}

	/**
	 * Only the preset logo is named. Layer 2 has no name, so if the logo resource exists its
	 * second delay is zeroed and the splash lasts fnDelayMs.
	 */
	public static void showSplashDialogSsjjJust(Context ctx, int fnDelayMs) {
		SsjjFNSplashParams sp = getSplashParamsForSsjj1(ctx, fnDelayMs);
		showSplashDialog(ctx, sp);
	}
}
