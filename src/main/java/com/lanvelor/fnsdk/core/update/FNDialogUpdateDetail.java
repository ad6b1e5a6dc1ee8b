/*
 * Shows the full update description in its own dialog, opened from the update dialog's detail
 * button. inflate builds a centred UpdateDetailView with the same dp sizes as the update dialog.
 * The description can only be set once that view exists.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanvelor.fnsdk.core.update.util.ScreenUtil;

public class FNDialogUpdateDetail extends FNDialog {
    private ViewUpdateDetail detailView;
    
    public FNDialogUpdateDetail(Context context) {
        super(context);
    }
    
    
    public void setDesc(String desc) {
        // Does nothing until inflate has created detailView.
        if (detailView != null) {
            detailView.setHtmlDesc(desc);
        }
    }

    @Override
    protected int getResId() {
        return 0;
    }

    @Override
    protected void inflate() {
        RelativeLayout results = new RelativeLayout(context);
        detailView = new UpdateDetailView(this, context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        int padding = ScreenUtil.dpiToPx(ScreenUtil.isLandscape() ? 380 : 340);
        params.width = padding;

        if (ScreenUtil.isLandscape()) { // 横屏
        }

        params.height = ScreenUtil.dpiToPx(274);
        results.addView(detailView.getView(), params);

        view = results;
    }
    
    @Override
    protected void onBackPressed() {
        // Unlike the update dialog, back closes this dialog directly, with no confirmation.
        dismiss();
    }
}
