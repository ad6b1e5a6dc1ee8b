/*
 * Builds and shows the share page dialog from the values in an SsjjFNParams. mergeTextToImage
 * decodes the background and share images named by "shareBgPath" and "shareImagePath", and reads
 * the optional "maxTextCount", "type", "dialogW" and "dialogH". It puts a copy of the text configs
 * into a SharePageView, wraps that view in a borderless centered Dialog, and attaches a
 * SharePageCallback. Each input error is logged and reported to the listener with code 1 and empty
 * params, and the method returns before any dialog is shown.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.update.util.ScreenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SharePage {
	public static final int TYPE_SELECT = 0;
	public static final int TYPE_RANDOM = 1;
	private static SharePage instance = null;
	private SharePage() {
	}
	/**
	 * Width and height are pixels. If either is non-positive, or either is larger than the screen,
	 * the window fills the screen. For example, 800x600 on a 1080x1920 screen is kept, while
	 * 1200x600 becomes MATCH_PARENT in both directions. ScreenUtil must already be initialized.
	 */
	private Dialog createDialog(Context context, View contentView, int width, int height) {
		Dialog dialog = new Dialog(context);
		Window dialogWindow = dialog.getWindow();
		// Android requires window features to be requested before content is set, so this call has
		// to stay above setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);
		dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		if(width <= 0 || height <= 0) {
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		} else {
			if(width > ScreenUtil.getScreenWidth() || height > ScreenUtil.getScreenHeight()) {
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			} else {
				lp.width = width;
				lp.height = height;
			}
		}
		lp.gravity = Gravity.CENTER;
		lp.horizontalMargin = 0;
		lp.verticalMargin = 0;
		lp.horizontalWeight = 0;
		lp.verticalWeight = 0;
		lp.alpha = 1;
		dialogWindow.setAttributes(lp);
		// The null window background and transparent decor view mean only the content view is
		// painted, with no frame or padding around it.
		dialogWindow.setBackgroundDrawable(null);
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		View rootView = dialogWindow.getDecorView(); 
		rootView.setBackgroundColor(Color.TRANSPARENT);
		rootView.setPadding(0, 0, 0, 0);
		return dialog;
	}

	/**
	 * Returns null, and writes nothing, for a rejected path or a null bitmap. Otherwise it creates
	 * any missing parent directories and writes the image as JPEG at quality 100 to that path.
	 */
	String saveBitmap(String shareImagePath, Bitmap shareImage) {
		if (!isValidPath(shareImagePath)) {
			return null;
		}
		if(shareImage == null) {
			return null;
		}
		try {
			File f = new File(shareImagePath);
			if(!f.getParentFile().exists()) {
				f.getParentFile().mkdirs();
			}
			if(! f.exists()) {
				f.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(f);
			shareImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return shareImagePath;
	}

	final boolean isValidPath(String path) {
		// Rejects null, whitespace-only text and the literal "null" in any letter case. For
		// example, "NULL" and "   " both fail. The "null" test runs on the untrimmed string.
		if (path == null || path.trim().length() <= 0 || "null".equalsIgnoreCase(path)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Copies each field into new objects appended to dest, so the view can change its configs
	 * without touching the caller's list.
	 */
	private void copyConfigs(List<SharePageConfig> src, List<SharePageConfig> dest) {
		for(SharePageConfig src_config : src) {
			SharePageConfig dest_config = new SharePageConfig();
			dest_config.text = src_config.text;
			dest_config.size = src_config.size;
			dest_config.color = src_config.color;
			dest_config.font = src_config.font;
			dest_config.style = src_config.style;
			dest.add(dest_config);
		}
	}

	public static SharePage getInstance() {
		if (instance == null) {
			instance = new SharePage();
		}
		return instance;
	}

	/**
	 * Resource and screen setup run first because SharePageView and createDialog depend on them.
	 * src_config must be non-null, since its size is read at once.
	 */
	public void mergeTextToImage(final Context context, SsjjFNParams p, final SsjjFNListener l, List<SharePageConfig> src_config) {
		SharePageRes.init(context);
		ScreenUtil.init(context);
		
		final List<SharePageConfig> configs = new ArrayList<SharePageConfig>(src_config.size());
		copyConfigs(src_config, configs);
		
		String shareBgPath = p.get("shareBgPath");
		if(shareBgPath == null) {
			LogUtil.e("shareBgPath 字段不能为空");
			if(l != null) {
				l.onCallback(1, "shareBgPath 字段不能为空", new SsjjFNParams());
			}
			return;
		}
		// decodeFile yields null for a missing or unreadable image, and that null is what this
		// check catches.
		Bitmap shareBg = BitmapFactory.decodeFile(shareBgPath);
		if(shareBg == null) {
			LogUtil.e("shareBgPath 不是有效的图片文件路径");
			if(l != null) {
				l.onCallback(1, "shareBgPath 不是有效的图片文件路径", new SsjjFNParams());
			}
			return;
		}
		String shareImagePath = p.get("shareImagePath");
		if(shareImagePath == null) {
			LogUtil.e("shareImagePath 字段不能为空");
			if(l != null) {
				l.onCallback(1, "shareImagePath 字段不能为空", new SsjjFNParams());
			}
			return;
		}
		final Bitmap shareImage = BitmapFactory.decodeFile(shareImagePath);
		if(shareImage == null) {
			LogUtil.e("shareImagePath 不是有效的图片文件路径");
			if(l != null) {
				l.onCallback(1, "shareImagePath 不是有效的图片文件路径", new SsjjFNParams());
			}
			return;
		}
		
		// Stays 5 when the key is absent or not an integer.
		int maxTextCount = 5;
		try {
			maxTextCount = Integer.parseInt(p.get("maxTextCount"));
		} catch(Exception e) {
		}
		
		// A missing or non-numeric type falls back to TYPE_SELECT through the empty catch. A
		// parsed value other than 0 or 1 is reported and aborts.
		int type = SharePage.TYPE_SELECT;
		try {
			type = Integer.parseInt(p.get("type"));
			if(type != SharePage.TYPE_SELECT && type != SharePage.TYPE_RANDOM) {
				String msg = "非法分享文案类型type：" + type;
				LogUtil.e(msg);
				if(l != null) {
					l.onCallback(1, msg, new SsjjFNParams());
				}
				return;
			}
		} catch(Exception e) {
		}
		
		final SharePageView shareView = new SharePageView(context, configs, type);
		shareView.setCustomTextCount(maxTextCount);
		
		shareView.setShareImage(shareImage);
		if (shareBg != null) {
			shareView.setBackground(shareBg);
		}
		// dialogW and dialogH are given in dp and converted to pixels. If either fails to parse,
		// both are reset to 0, which makes createDialog fill the screen.
		Integer dlgW = 0;
		Integer dlgH = 0;
		try {
			dlgW = ScreenUtil.dpiToPx(Integer.parseInt(p.get("dialogW")));
			dlgH = ScreenUtil.dpiToPx( Integer.parseInt(p.get("dialogH")));
			if(dlgW == null || dlgH == null) {
				dlgW = 0;
				dlgH = 0;
			}
		} catch(Exception e) {
			dlgW = 0;
			dlgH = 0;
		}
		LogUtil.i("dlgW:" + dlgW + ", dlgH:" + dlgH);
		
		final Dialog dialog = createDialog(context, shareView, dlgW, dlgH);
		// The callback gets this page, the caller's listener, the view, the original params and
		// the dialog.
		shareView.setSharePageListener(new SharePageCallback(this, l, shareView, p, dialog));
		
		dialog.show();
	}

}
