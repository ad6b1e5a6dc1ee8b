/*
 * Builds a share image from a list of configured items. processImage sizes a white canvas, then
 * for each item looks up its value in the params and draws it as text or as a bitmap. Items are
 * drawn in list order, so later items paint over earlier ones. An image value may be a Bitmap
 * object, a base64 data URI, a URL whose file was downloaded earlier, or a local path.
 * processImageAsync passes the data, params, save path and listener to ShareImageSaveTask.
 */
package com.lanvelor.fnsdk.core.share.process;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Base64;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class MergeUtil {

    /**
     * Turns an image value into a bitmap in this order: a Bitmap object from params, then a jpg or
     * png base64 data URI, then a URL mapped to its cached file, then a plain file path. An
     * exception or a failed decode leaves bm null, and the item is then skipped with a log.
     */
    private static void drawItemValue(Context context, CfgItem item, String val, Object objBm, Canvas canvas) {
        Bitmap bm = null;
        try {
            if (objBm != null && objBm instanceof Bitmap) {
                bm = (Bitmap) objBm;

            }
            else if (val.startsWith("data:image/jpg;base64,") || val.startsWith("data:image/png;base64,")) {
                // Both prefixes are the same length, so cutting by the jpg prefix also removes the
                // png prefix.
                bm = base64ToBitmap(val.substring("data:image/jpg;base64,".length()));

            }
            else if (ShareManager.isUrl(val)) {
                String url = val;
                String filename = ShareManager.getFilePath(context, url);
                // URLs are not fetched here; the file must already be at the path getFilePath
                // returns, otherwise the item is skipped.
                if (!(new File(filename).exists())) {
                    bm = null;
                    LogUtil.i("draw " + item.key + " cancel, 未下载：" + url);
                }
                else {
                    bm = BitmapFactory.decodeFile(filename);
                }

            }
            else {
                bm = BitmapFactory.decodeFile(val);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            bm = null;
        }

        if (bm != null) {
            drawBitmapItem(bm, item, canvas);
            LogUtil.i("draw " + item.key + " = " + val);
        }
        else {
            LogUtil.e("draw " + item.key + " cancel, bm is null, val = " + val);
        }
    }

    private static void drawTextItem(Context context, CfgItem item, String val, String file, Canvas canvas) {

        Paint paint = new Paint();
        // A size of 0 falls back to the box height, and anything below 10 is raised to 10; for
        // example, size 0 with h 6 becomes 10. These values are written back into item.data and
        // stay there.
        if (item.data.size == 0) {
            item.data.size = item.data.h;
        }
        if (item.data.size < 10) {
            item.data.size = 10;
        }

        paint.setColor(item.data.color);
        paint.setTextSize(item.data.size);
        paint.setAntiAlias(true);

        // 字体处理
        try {
            // Font order: an existing file passed as <key>_font, then the cached file for a font
            // URL, then a family name. If the passed file is missing, the family name is used
            // instead. A failure keeps the default typeface.
            if (file != null && file.trim().length() > 0) {
                File ttfFile = new File(file);
                if (ttfFile.exists()) {
                    paint.setTypeface(Typeface.createFromFile(file));

                }
                else {
                    paint.setTypeface(Typeface.create(item.data.font, Typeface.NORMAL));
                }

            }
            else if (ShareManager.isUrl(item.data.font)) {
                String filename = ShareManager.getFilePath(context, item.data.font);
                paint.setTypeface(Typeface.createFromFile(filename));

            }
            else if (!isBlank(item.data.font)) {
                paint.setTypeface(Typeface.create(item.data.font, Typeface.NORMAL));
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // 粗体+斜体+下划线+删除线
        if (!isBlank(item.data.style)) {
            String style = item.data.style.toLowerCase(Locale.ROOT);
            if (style.contains("bold")) {
                paint.setFakeBoldText(true);
            }
            if (style.contains("italic")) {
                // Italic is imitated by skewing the glyphs, because no italic typeface is created.
                paint.setTextSkewX(-0.5f);
            }
            if (style.contains("underline")) {
                paint.setUnderlineText(true);
            }
            if (style.contains("strikethrough")) {
                paint.setStrikeThruText(true);
            }
        }

        if (isBlank(item.data.align)) {
            paint.setTextAlign(Paint.Align.LEFT);
        }
        else {
            // An align string that matches none of the three values leaves the paint's default
            // alignment.
            if (item.data.align.equalsIgnoreCase("left")) {
                paint.setTextAlign(Paint.Align.LEFT);
            }
            if (item.data.align.equalsIgnoreCase("center")) {
                paint.setTextAlign(Paint.Align.CENTER);
            }
            if (item.data.align.equalsIgnoreCase("right")) {
                paint.setTextAlign(Paint.Align.RIGHT);
            }
        }

        Rect rect = new Rect();
        paint.getTextBounds(val, 0, val.length(), rect);
        Paint.FontMetricsInt textMetrics = paint.getFontMetricsInt();
        // The baseline centres the text within the band from y to y+size: (2y + size - bottom -
        // top) / 2. For example, y 100, size 20, top -19 and bottom 5 give (200 + 20 - 5 + 19) / 2
        // = 117.
        int displayY = item.data.y + item.data.y + item.data.size - textMetrics.bottom - textMetrics.top;
        displayY = displayY / 2;

        // 是否描边
        float strokeWidth = item.data.strokeWidth;
        float txtStrokeWidth = 0;
        int txtColor = item.data.strokeColor;
        // Negative width: the fill uses strokeColor, and the outline uses the configured colour at
        // width 0, which is a hairline. Zero: no outline. Positive: an outline in strokeColor at
        // that width.
        if (strokeWidth < 0) {
            txtColor = paint.getColor();
            paint.setColor(item.data.strokeColor);

        }
        else if (strokeWidth == 0) {
            txtStrokeWidth = -1;
            // 不描边

        }
        else {
            txtStrokeWidth = strokeWidth;
        }

        // The fill is drawn first so any outline is drawn on top of it.
        canvas.drawText(val, item.data.x, displayY, paint);
        if (txtStrokeWidth > -1) {//有描边
            Paint strokePaint = new Paint();
            strokePaint.setColor(item.data.strokeColor);
            strokePaint.setTextSize(item.data.size);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);
            strokePaint.setStrokeWidth(item.data.strokeWidth);
            strokePaint.setTextAlign(paint.getTextAlign());
            strokePaint.setStrokeWidth(txtStrokeWidth);

            strokePaint.setColor(txtColor);
            canvas.drawText(val, item.data.x, displayY, strokePaint);
        }

        LogUtil.i("draw " + item.key + " = " + val);
    }

    /**
     * Maps the bitmap into the item's box and draws it, rotated about the box centre when rotation
     * is set.
     */
    private static void drawBitmapItem(Bitmap bm, CfgItem item, Canvas canvas) {

        // 绘制图层
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        // 原始大小
        int srcWidth = bm.getWidth();
        int srcHeight = bm.getHeight();
        Rect src = new Rect();
        src.left = 0;
        src.right = srcWidth;
        src.top = 0;
        src.bottom = srcHeight;

        // 显示大小
        Rect dst = new Rect();
        int bmX = item.data.x;
        int bmY = item.data.y;
        int bmW = item.data.w;
        int bmH = item.data.h;
        // A zero height or width is worked out from the other side using the source aspect ratio;
        // a 400x200 source with w 100 and h 0 gives h 50. If both are 0, both stay 0.
        if (bmH == 0) bmH = (int) (((float) srcHeight / srcWidth) * bmW);
        if (bmW == 0) bmW = (int) (((float) srcWidth / srcHeight) * bmH);

        // 居中
        if ("center".equalsIgnoreCase(item.data.align)) {
            dst.left = bmX - bmW / 2;
            dst.right = bmX + bmW / 2;
            dst.top = bmY - bmH / 2;
            dst.bottom = bmY + bmH / 2;

        }
        else if ("right".equalsIgnoreCase(item.data.align)) {
            dst.left = bmX - bmW;
            dst.right = bmX;
            dst.top = bmY - bmH;
            dst.bottom = bmY;

        }
        else {//左上
            dst.left = bmX;
            dst.right = bmX + bmW;
            dst.top = bmY;
            dst.bottom = bmY + bmH;
        }

        //处理比例
        float srcScale = ((float) srcWidth) / srcHeight;
        float dstScale = ((float) bmW) / bmH;

        // crop trims the source evenly on its wider side to match the box ratio. A 400x200 source
        // (2.0) in a 100x100 box (1.0) cuts 200 px of width and keeps x 100 to 300.
        boolean isCrop = "crop".equalsIgnoreCase(item.data.fixType);
        if (isCrop) {
            if (srcScale > dstScale) { //原图太宽
                //截原图宽度
                int cuty = src.width() - (int) (srcHeight * dstScale);
                src.left = src.left + cuty / 2;
                src.right = src.right - cuty / 2;
            }
            else if (srcScale < dstScale) {
                //截原图高度
                int cuty = src.height() - (int) (srcWidth / dstScale);
                src.top = src.top + cuty / 2;
                src.bottom = src.bottom - cuty / 2;
            }
        }
        else {
            // center keeps the whole source and shrinks the box on one side to keep the ratio: the
            // same 400x200 source in 100x100 cuts 50 px of height, leaving a 100x50 area centred
            // vertically. Any other fixType stretches the source to fill the box.
            boolean isCenter = "center".equalsIgnoreCase(item.data.fixType);
            if (isCenter) {
                if (srcScale > dstScale) { //原图太宽
                    //截显示高度
                    int cuty = dst.height() - (int) (bmW / srcScale);
                    dst.top = dst.top + cuty / 2;
                    dst.bottom = dst.bottom - cuty / 2;
                }
                else if (srcScale < dstScale) {
                    //截显示宽度
                    int cuty = dst.width() - (int) (bmH * srcScale);
                    dst.left = dst.left + cuty / 2;
                    dst.right = dst.right - cuty / 2;
                }
            }
        }

        // canvas.rotate takes degrees; rotating back afterwards keeps later items unrotated.
        if (item.data.rotation != 0) {
            canvas.rotate(item.data.rotation, dst.centerX(), dst.centerY());
            canvas.drawBitmap(bm, src, dst, paint);
            canvas.rotate(-item.data.rotation, dst.centerX(), dst.centerY());
        }
        else {
            canvas.drawBitmap(bm, src, dst, paint);
        }
    }

    private static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Returns null when the item list is null or empty; otherwise it returns the composed bitmap.
     */
    static Bitmap processImage(Context context, ActionData data, SsjjFNParams p) {

        List<CfgItem> list = data.list;
        if (list == null || list.size() == 0) {
            LogUtil.e("processImage fail!!! 配置列表为空");
            return null;
        }

        // 创建位图
        Bitmap bm = null;
        int bitmapW = data.bgw;
        int bitmapH = data.bgh;
        // A negative background size is replaced, side by side, with the largest item w or h. For
        // example, bgw -1 with item widths 300 and 500 gives 500; item x and y offsets are not
        // added.
        if (bitmapW < 0 || bitmapH < 0) {
            int maxItemX = 0;
            int maxItemY = 0;
            for (CfgItem item : list) {
                if (item.data != null) {
                    if (item.data.w > maxItemX) {
                        maxItemX = item.data.w;
                    }
                    if (item.data.h > maxItemY) {
                        maxItemY = item.data.h;
                    }
                }
            }

            bitmapW = bitmapW < 0 ? maxItemX : bitmapW;
            bitmapH = bitmapH < 0 ? maxItemY : bitmapH;
        }

        bm = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);

        // 刷底色
        Rect rect = new Rect();
        rect.left = 0;
        rect.right = bitmapW;
        rect.top = 0;
        rect.bottom = bitmapH;
        Paint paint = new Paint();
        // Filling the canvas white first makes transparent parts of images come out white.
        paint.setColor(Color.WHITE);
        canvas.drawRect(rect, paint);

        // 绘制图层
        for (CfgItem item : list) {
            if (item.data != null) {
                String val = p.get(item.key);
                Object objBm = p.getObj(item.key);
                // An item with neither a string nor an object value is skipped unless forceShow is
                // set. A blank string is then replaced by defval, so forced items can still draw
                // their fallback.
                if ((val == null && objBm == null) && !item.forceShow) { //不强制显示，并且无值 不需要赋默认值
                    continue;
                }
                if (val == null || val.trim().length() == 0) {
                    val = item.defval;
                }

                // 数据类型: text(文本), image(图片)
                if (CfgItem.TYPE_TEXT.equalsIgnoreCase(item.type)) {
                    // A font file for one item can be supplied as the param <key>_font.
                    String file = p.get(item.key + "_font");
                    drawTextItem(context, item, val, file, canvas);

                }
                else if (CfgItem.TYPE_IMAGE.equalsIgnoreCase(item.type)) {
                    // An image item is drawn only when val is non-blank after the defval fallback,
                    // even if a Bitmap object is in the params.
                    if (val != null && val.trim().length() != 0) {
                        drawItemValue(context, item, val, objBm, canvas);
                    }
                }
            }
        }

        canvas.save();
        canvas.restore();
        return bm;
    }

    public static Bitmap base64ToBitmap(String base64Data) {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not a decodable image.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 处理图片
     */
    public static void processImageAsync(Context context, String savePath, ActionData data, SsjjFNParams p, SsjjFNListener listener) {
        long time = System.currentTimeMillis();
        // The start time and listener go to ShareImageSaveTask, which runs as an AsyncTask through
        // execute.
        new ShareImageSaveTask(context, data, p, savePath, time, listener).execute();
    }

}
