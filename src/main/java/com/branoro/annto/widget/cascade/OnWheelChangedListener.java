/*
 * Callback that receives a wheel together with its previous and new integer values.
 */
package com.branoro.annto.widget.cascade;

public interface OnWheelChangedListener{
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
