/*
 * Builds in code, without layout resources, a list dialog that lets the player pick one share
 * channel. It is a singleton that tracks at most one open Dialog. showShareTo closes any earlier
 * dialog and sends an empty or single-entry list straight to the listener's onClick. Otherwise it
 * builds a transparent full-screen window holding a 280dp white panel with a title, a divider and
 * a ListView. ShareListAdapter takes each row's label and icon from the ShareDialogListener and
 * sizes rows in pixels converted by dpToPx.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.LogUtil;

import java.util.List;

/**
 * 分享对话框
 */
public class ShareDialog {

    private static ShareDialog instance = new ShareDialog();

    /**
     * The dialog currently shown; dismissDialog and showShareTo keep this either null or pointing
     * at the latest one.
     */
    private Dialog dialog = null;
    FNShareItem shareItem = new FNShareItem();

    /** item高度 */
    private int itemHeight = 50;

    /** dp转换像素 */
    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 20dp at density 1.5 is 30.5,
        // which truncates to 30; 50dp at density 2.75 is 137.5 + 0.5 = 138.
        return (int) (dp * scale + 0.5f);
    }

    /** 创建窗口 */
    private Dialog createDialog(final Context context) {
        Dialog dialog = new Dialog(context, 0);

        // 去掉标题栏，全屏
        Window window = dialog.getWindow();
        // A window feature must be requested before content is added; showShareTo sets the content
        // only after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 设置全屏
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.horizontalMargin = 0.0f;
        layoutParams.verticalMargin = 0.0f;
        layoutParams.horizontalWeight = 0.0f;
        layoutParams.verticalWeight = 0.0f;
        layoutParams.alpha = 1.0f;
        window.setAttributes(layoutParams);
        // The null window background, together with the transparent decor view and its zero
        // padding, leaves only the content panel visible over the activity.
        window.setBackgroundDrawable(null);
        dialog.onWindowAttributesChanged(layoutParams);

        // 点击外部可取消，背景透明
        dialog.setCanceledOnTouchOutside(true);
        View view = window.getDecorView();
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setPadding(0, 0, 0, 0);

        return dialog;
    }

    /** 构建按钮样式 */
    private Drawable createStateDrawable(int normalColor, int pressedColor) {
        ColorDrawable d1 = new ColorDrawable(normalColor);
        ColorDrawable d2 = new ColorDrawable(pressedColor);

        StateListDrawable sd = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so the pressed entry is
        // checked first. The normal color is tied to the not-enabled state.
        sd.addState(new int[] { android.R.attr.state_pressed }, d2);
        sd.addState(new int[] { -android.R.attr.state_enabled }, d1);

        return sd;
    }

    /** 构建对话框内容 */
    private View createContentView(Context context, List<String> shareToList, ShareDialogListener listener) {
        int sidePadding = dpToPx(context, 20);
        FrameLayout layout = new FrameLayout(context);

        FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(dpToPx(context, 280), FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(mainParams);
        mainParams.gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout panel = new LinearLayout(context);
        panel.setLayoutParams(new FrameLayout.LayoutParams(dpToPx(context, 280), FrameLayout.LayoutParams.WRAP_CONTENT));
        panel.setBackgroundColor(0xFFFFFFFF);
        panel.setOrientation(LinearLayout.VERTICAL);
        layout.addView(panel);

        // title
        TextView title = new TextView(context);
        title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 60)));
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setPadding(sidePadding, 0, sidePadding, 0);
        title.setTextColor(0xFF3CAC17);
        // The size is given in pixels already converted from dp, so it does not follow the user's
        // font scale.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(context, 20));
        title.setText("分享到");
        panel.addView(title);

        // line
        View line = new View(context);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 1));
        lineParams.leftMargin = dpToPx(context, 10);
        lineParams.rightMargin = dpToPx(context, 10);
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(0xFFD7D7D7);
        panel.addView(line);

        // list view
        ListView listView = new ListView(context);
        LinearLayout.LayoutParams listViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Caps the list height when there are many channels. In landscape with more than 4
        // channels the height is 4*50 + 50/2 + 15 = 240dp. In portrait with more than 8 it is 8*50
        // + 25 + 15 = 440dp. Part of a further row shows and the rest scrolls. Shorter lists wrap
        // their content.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm.widthPixels > dm.heightPixels) {
            if (shareToList.size() > 4) {
                listViewLayoutParams.height = dpToPx(context, 4 * itemHeight + itemHeight / 2 + 15);
            }
        } else {
            if (shareToList.size() > 8) {
                listViewLayoutParams.height = dpToPx(context, 8 * itemHeight + itemHeight / 2 + 15);
            }
        }

        listView.setLayoutParams(listViewLayoutParams);
        listView.setCacheColorHint(0);
        // A zero divider height keeps the rows flush, so the list height is the sum of the row
        // heights set in getView.
        listView.setDividerHeight(0);

        ShareListAdapter adapter = new ShareListAdapter(context, shareToList, listener);
        listView.setAdapter(adapter);
        panel.addView(listView);

        return layout;
    }

    /** 关闭对话框 */
    final void dismissDialog() {
        // Dismisses only a dialog that is still showing, but drops the reference either way, so a
        // second call does nothing.
        if (dialog != null) {
            if(dialog.isShowing()) dialog.dismiss();
            dialog = null;
        }
    }

    /** 列表适配器 */
    class ShareListAdapter extends BaseAdapter {
        final ShareDialog shareDialog = ShareDialog.this;
        Context context;
        ShareDialogListener listener;
        List<String> shareToList;

        /** item 高度 */
        int itemHeight;

        /** 顶部内边距 */
        int topPadding;

        /** 底部内边距 */
        int bottomPadding;

        /** 布局两端的内边距 */
        int sidePadding;

        private ShareListAdapter(Context context, List<String> shareToList, ShareDialogListener listener) {
            this.context = context;
            this.shareToList = shareToList;
            this.listener = listener;
            // The 50dp base row height is converted once here; 10dp more is added above the first
            // row and below the last.
            this.itemHeight = dpToPx(context, ShareDialog.this.itemHeight);
            this.topPadding = dpToPx(context, 10);
            this.bottomPadding = dpToPx(context, 10);
            this.sidePadding = dpToPx(context, 20);
        }

        @Override
        public int getCount() {
            return shareToList.size();
        }

        @Override
        public Object getItem(int position) {
            return shareToList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // Only a newly created row gets a click listener; a recycled convertView keeps the one
            // it already has.
            if (v == null) {
                ShareItemView it = new ShareItemView(context);
                it.setOnClickListener(new ShareTypeClickListener(this));
                v = it;
            }

            ShareItemView item = (ShareItemView)v;
            String shareTo = shareToList.get(position);
            // The tag is set again on every bind, so a recycled row carries the channel id of its
            // current position.
            item.setTag(shareTo);

            item.label.setText(listener.onGetName(shareTo));
            item.icon.setBackgroundDrawable(new BitmapDrawable(listener.onGetIcon(shareTo)));
            // The height and padding are reset to the base values first, because a recycled row
            // may still carry the extra from having been the first or last row. At density 2 a
            // middle row is 100px tall and the first row is 100 + 20 = 120px.
            item.getLayoutParams().height = itemHeight;

            item.setPadding(sidePadding, 0, sidePadding, 0);
            if (position == 0) {
                item.setPadding(sidePadding, item.getPaddingTop()+topPadding, sidePadding, item.getPaddingBottom());
                item.getLayoutParams().height += topPadding;
            }

            if (position == shareToList.size()-1) {
                item.setPadding(sidePadding, item.getPaddingTop(), sidePadding, item.getPaddingBottom()+bottomPadding);
                item.getLayoutParams().height += bottomPadding;
            }

            return v;
        }
    }

    /** item */
    private class ShareItemView extends LinearLayout {
        View icon;
        TextView label;

        private ShareItemView(Context context) {
            super(context);

            int sidePadding = dpToPx(context, 20);
            // getView replaces this 54dp height with itemHeight.
            this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(context, 54)));
            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setPadding(sidePadding, 0, sidePadding, 0);
            this.setGravity(Gravity.CENTER_VERTICAL);
            this.setBackgroundDrawable(createStateDrawable(0xFFFFFFFF, 0xFFAAAAAA));

            // icon view
            int iconSize = dpToPx(context, 36);
            icon = new View(context);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            icon.setLayoutParams(iconParams);
            addView(icon);

            // label view
            label = new TextView(context);
            // MATCH_PARENT in a horizontal LinearLayout makes the label fill the space left after
            // the 36dp icon.
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            label.setLayoutParams(labelParams);
            label.setGravity(Gravity.CENTER_VERTICAL);
            label.setPadding(sidePadding, 0, sidePadding, 0);
            label.setTextColor(0xFF333333);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(context, 18));
            addView(label);
        }
    }

    public static ShareDialog getInstance() {
        return instance;
    }

    public void setShareItem(FNShareItem item) {
        this.shareItem = item;
    }

    /**
     * 显示对话框
     * @param context Activity
     * @param shareToList 可分享的渠道列表
     */
    public void showShareTo(Activity context, final List<String> shareToList, final ShareDialogListener listener) {

        // Closes any dialog left from an earlier call before deciding what to show.
        dismissDialog();

        // A null or empty list never opens a dialog; the listener gets onClick with a null id.
        if (shareToList==null || shareToList.size() == 0) {
            LogUtil.i("showShareTo, shareToList size is 0");
            if (listener != null) listener.onClick(null);
            return;
        }

        // With one channel there is nothing to choose, so that channel goes to onClick without a
        // dialog. As a result the adapter always gets at least two rows.
        if (shareToList.size() == 1) {
            if (listener != null) listener.onClick(shareToList.get(0));
            return;
        }

        dialog = createDialog(context);
        // A back press, and a touch outside the window (set in createDialog), cancel the dialog,
        // which runs ShareDialogCancelListener.
        dialog.setCancelable(true);
        View content = createContentView(context, shareToList, listener);
        dialog.setContentView(content);
        dialog.setOnCancelListener(new ShareDialogCancelListener(this, listener));
        dialog.show();
    }


    /** 分享到指定渠道 */
    public interface ShareDialogListener {

        boolean checkShare(String toId);

        /** 获取已知分享ID的名字 */
        String onGetName(String toId);

        /** 获取已知分享ID的图标 */
        Bitmap onGetIcon(String toId);

        /** 取消 */
        void onCancel();

        /** 点击的分享渠道 */
        void onClick(String toId);
    }
}
