/*
 * Custom View that draws a grey full ring, a coloured arc from the top whose sweep is proportional
 * to the value, and the value centred as text. setCurrentValue does not request a redraw, so a new
 * value shows on the next onDraw.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the current value (0 to 100) and shows it as a percentage in
 * its middle.
 */
public class RadialProgressWidget extends View {
    private static final int MAX_VALUE = 100;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mCurrentValue;

    public RadialProgressWidget(Context context) {
        super(context);
    }

    public RadialProgressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentValue(int value) {
        // Clamps into 0..100; e.g. 130 becomes 100 and -5 becomes 0, so the sweep never exceeds a
        // full circle.
        mCurrentValue = Math.max(0, Math.min(MAX_VALUE, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the shorter side, so the ring fits a square at the top-left; the stroke is a tenth
        // of it, e.g. 200px gives a 20px stroke and an oval from 20 to 180.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        mRect.set(stroke, stroke, size - stroke, size - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        // -90 degrees starts the arc at the top; e.g. value 25 sweeps 360*25/100 = 90 degrees
        // clockwise.
        canvas.drawArc(mRect, -90, 360f * mCurrentValue / MAX_VALUE, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(size / 5);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Moving the baseline down by half of descent plus ascent (ascent is negative) centres the
        // glyphs vertically on size/2.
        canvas.drawText(mCurrentValue + "%", size / 2, size / 2 - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
