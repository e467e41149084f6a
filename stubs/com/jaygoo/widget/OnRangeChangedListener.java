/*
 * Stand-in for the RangeSeekBar library's OnRangeChangedListener: told of value changes (isFromUser
 * is true for touch) and of the start and end of a touch.
 */
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
