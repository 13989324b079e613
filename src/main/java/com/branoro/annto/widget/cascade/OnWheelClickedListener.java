/*
 * Callback that receives a wheel and the index of the clicked item.
 */
package com.branoro.annto.widget.cascade;

public interface OnWheelClickedListener{
    void onItemClicked(WheelView wheel, int itemIndex);
}
