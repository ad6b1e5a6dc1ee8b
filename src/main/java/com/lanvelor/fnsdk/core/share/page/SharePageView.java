/*
 * Lays out the share editor as a RelativeLayout with three children. A PopView docked at the
 * bottom wraps a SelectTextView listing the config texts. A DragView fills the space above it and
 * shows the share image plus the current text. A back button sits in the top-left corner. Clicks
 * and events from these children go to small listener classes that hold this view, and the
 * caller's SharePageListener receives onBack and onShare. SharePageRes.init must run before
 * construction, because the back icon comes from its static fields.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.update.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class SharePageView extends RelativeLayout {
    public interface SharePageListener {
        void onBack();

        void onShare(List<String> list);
    }

    private PopView popView;
    private Toast toast;
    DragView dragView;
    ImageView backButton;
    SelectTextView selectTextView;
    float startX;
    private Bitmap backIcon;

    /**
     * Set only when the view is built in TYPE_RANDOM mode with a non-empty config list.
     */
    SharePageConfig randomConfig = null;
    List<SharePageConfig> configs;
    /**
     * Holds the text of each config at the same index as in configs.
     */
    List<String> texts;

    /**
     * The limit passed in from the "maxTextCount" parameter.
     */
    int customTextCount = 0;
    int textIndex = 0;
    private View.OnClickListener backClickListener = new SharePageBackClickListener(this);

    SharePageListener listener = null;
    private SelectTextView.SelectTextListener selectTextListener = new SharePageTextListener(this);
    float titleHeight;

    DragView.DragViewListener dragViewListener = new SharePageDragListener(this);
    private PopView.PopListener popListener = new SharePagePopListener(this);

    public SharePageView(Context context, List<SharePageConfig> s_configs, int type) {
        super(context);
        initViews(context, s_configs, type);
    }

    /**
     * Picks an index uniformly and returns a copy, so edits to the result never change the list.
     * configs must be non-empty, because Random.nextInt(0) throws IllegalArgumentException.
     */
    final SharePageConfig pickRandomConfig() {
        Random r = new Random();
        int i = r.nextInt(configs.size());
        SharePageConfig config = configs.get(i);
        SharePageConfig r_config = new SharePageConfig();
        r_config.text = config.text;
        r_config.size = config.size;
        r_config.color = config.color;
        r_config.font = config.font;
        r_config.style = config.style;
        return r_config;
    }

    /**
     * The PopView is built before the DragView because its title height sets the DragView's bottom
     * margin.
     */
    private void initViews(Context context, List<SharePageConfig> s_configs, int type) {
        this.configs = s_configs;
        texts = new ArrayList<String>();
        Iterator<SharePageConfig> it = configs.iterator();
        while (it.hasNext()) {
            SharePageConfig config = it.next();
            texts.add(config.text);
        }

        backIcon = SharePageRes.backBm;
        // 选字面板
        LayoutParams paramsBottom = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsBottom.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        {
            selectTextView = new SelectTextView(context);
            selectTextView.setSelectTextListener(selectTextListener);
            selectTextView.addTests(texts);

            popView = new PopView(context);
            popView.setContentView(selectTextView);
            popView.setId(11001);
            popView.setPopListener(popListener);
            popView.setType(type);
            // getTitleHeight is treated as dp and converted to pixels here.
            titleHeight = ScreenUtil.dpiToPx(popView.getTitleHeight());
        }
        addView(popView, paramsBottom);

        // 图片拖动控件
        LayoutParams paramsMiddle = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        paramsMiddle.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        int hMargin = ScreenUtil.dpiToPx(40.0F);
        paramsMiddle.setMargins(hMargin, ScreenUtil.dpiToPx(10.0F), hMargin,
                (int) titleHeight + ScreenUtil.dpiToPx(5.0F));
        // An empty list starts with blank text. TYPE_SELECT starts with the first config, and
        // TYPE_RANDOM with a random copy.
        if (s_configs.size() == 0) {
            dragView = new DragView(context, "");
        } else if (type == SharePage.TYPE_SELECT) {
            dragView = new DragView(context, configs.get(0));
        } else if (type == SharePage.TYPE_RANDOM) {
            randomConfig = pickRandomConfig();
            dragView = new DragView(context, randomConfig);
        }
        dragView.setType(type);
        // Runs a SharePageWidthTask on the view's message queue about 10 ms later, rather than
        // during construction.
        dragView.postDelayed(new SharePageWidthTask(this), 10);
        dragView.setDragViewListener(dragViewListener);
        addView(dragView, paramsMiddle);

        // The 40dp back button is added last, so RelativeLayout draws it above the other two
        // children.
        LayoutParams paramsTop = new LayoutParams(ScreenUtil.dpiToPx(40.0F), ScreenUtil.dpiToPx(40.0F));
        paramsTop.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        paramsTop.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        backButton = new ImageView(context);
        backButton.setImageBitmap(backIcon);
        backButton.setPadding(ScreenUtil.dpiToPx(5.0F), ScreenUtil.dpiToPx(5.0F), 0, 0);
        backButton.setOnClickListener(backClickListener);
        addView(backButton, paramsTop);
    }

    /**
     * Reuses one Toast, so a new message replaces the text of the current one instead of queueing
     * another toast.
     */
    final void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public void addText(SharePageConfig config) {
        dragView.addText(config);
    }

    public void addText(String text) {
        dragView.addText(text);
    }

    /**
     * The DragView's selection is cleared before its drawing cache is captured. The capture is
     * then scaled to the full screen size, whatever size the DragView itself has.
     */
    public Bitmap genShareImage() {
        dragView.clearSelect();
        dragView.setDrawingCacheEnabled(true);
        Bitmap bitmap = dragView.getDrawingCache();
        bitmap = Bitmap.createScaledBitmap(bitmap, ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight(), true);
        return bitmap;
    }

    public void release() {
        dragView.release();
        selectTextView.release();
        popView.release();
    }

    /**
     * Sets the background of the whole page. setShareImage sets the background of the DragView
     * only.
     */
    public void setBackground(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        setBackgroundDrawable(drawable);
    }

    public void setCustomTextCount(int count) {
        this.customTextCount = count;
    }

    public void setShareImage(Bitmap bitmap) {
        dragView.setBackground(bitmap);
    }

    public void setSharePageListener(SharePageListener l) {
        listener = l;
    }

    /**
     * Applies the type to both the drag area and the pop panel so they stay in the same mode.
     */
    public void setType(int type) {
        dragView.setType(type);
        popView.setType(type);
    }

}
