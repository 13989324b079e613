/*
 * Intercepts touch events to make the right compound drawable act as a clear button; every other
 * touch goes to EditText's normal handling.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText whose right drawable clears the text when tapped.
 */
public class DrawableEditText extends EditText {

    public DrawableEditText(Context context) {
        super(context);
    }

    public DrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getCompoundDrawables orders left, top, right, bottom, so index 2 is the right drawable.
        Drawable right = getCompoundDrawables()[2];
        // Only a lift inside the drawable's width from the inner right edge counts; e.g. width
        // 400, paddingRight 10 and a 40px drawable give a hit for x >= 350, and returning true
        // consumes it.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
