package com.valretix.adx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A thin bar filled to progress/1000 of its width; setProgress may be called off the UI thread.
 */
public class ProgressBarView extends View {

    private static final int MAX = 1000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile int mProgress;

    public ProgressBarView(Context context) {
        super(context);
        mPaint.setColor(Color.parseColor("#F2CA0B"));
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * (float) mProgress / MAX, getHeight(), mPaint);
    }
}
