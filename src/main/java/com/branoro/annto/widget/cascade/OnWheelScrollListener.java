/*
 * A pair of callbacks for when a wheel starts and stops scrolling.
 */
package com.branoro.annto.widget.cascade;

public interface OnWheelScrollListener{
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
