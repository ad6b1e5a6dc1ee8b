package com.valretix.adx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * The interstitial's image framed by a rounded border in the ad's colour.
 */
public class AdxImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mRadius;
    private final RectF mRect = new RectF();

    public AdxImageView(Context context, int radius, String borderColor) {
        super(context);
        mRadius = radius;
        int color;
        try {
            color = Color.parseColor(borderColor);
        } catch (Exception e) {
            color = Color.parseColor("#F2CA0B");
        }
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mRadius / 2f;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
    }
}
