/*
 * Stand-in for the RangeSeekBar library's RangeSeekBar, single-thumb: a value between a minimum and
 * a maximum (0 and 100, or the layout's app:rsb_min / app:rsb_max) shown as a filled track with a
 * thumb. Touch moves the thumb to the finger and reports the value with isFromUser true; setValue
 * reports it with isFromUser false. The listener's rightValue is the maximum.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private static final int TRACK_COLOR = 0xFFD7D7D7;
    private static final int PROGRESS_COLOR = 0xFF4BD962;
    private static final int THUMB_COLOR = 0xFFFFFFFF;
    private static final int THUMB_STROKE_COLOR = 0xFFBBBBBB;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float trackWidth;
    private final float thumbRadius;

    private float minValue = 0f;
    private float maxValue = 100f;
    private float value;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        thumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        if (attrs != null) {
            // Only rsb_min and rsb_max are read, matched by attribute name alone. The library's
            // other rsb_ attributes, such as rsb_mode and rsb_progress_color, are ignored in this
            // stub, whose colours and sizes are fixed.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("rsb_min".equals(name)) {
                    minValue = parseFloat(attrs.getAttributeValue(i), minValue);
                } else if ("rsb_max".equals(name)) {
                    maxValue = parseFloat(attrs.getAttributeValue(i), maxValue);
                }
            }
        }
        if (maxValue <= minValue) maxValue = minValue + 1f;
        value = minValue;
    }

    private static float parseFloat(String text, float defaultValue) {
        try {
            return Float.parseFloat(text);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    boolean isVertical() {
        return false;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the thumb to this value, kept within the range.
     */
    public void setValue(float value) {
        changeValue(value, false);
    }

    private void changeValue(float newValue, boolean fromUser) {
        value = Math.max(minValue, Math.min(maxValue, newValue));
        invalidate();
        if (listener != null) listener.onRangeChanged(this, value, maxValue, fromUser);
    }

    private float trackLength() {
        float length = isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(1f, length - 2 * thumbRadius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int thickness = (int) (thumbRadius * 2 + trackWidth);
        int length = (int) (thumbRadius * 10);
        int width = isVertical() ? thickness + getPaddingLeft() + getPaddingRight() : length;
        int height = isVertical() ? length : thickness + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float fraction = (value - minValue) / (maxValue - minValue);
        float startX, startY, endX, endY, thumbX, thumbY;
        if (isVertical()) {
            startX = endX = thumbX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
            startY = getHeight() - getPaddingBottom() - thumbRadius;
            endY = startY - trackLength();
            thumbY = startY - fraction * trackLength();
        } else {
            startY = endY = thumbY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
            startX = getPaddingLeft() + thumbRadius;
            endX = startX + trackLength();
            thumbX = startX + fraction * trackLength();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(trackWidth);
        paint.setColor(TRACK_COLOR);
        canvas.drawLine(startX, startY, endX, endY, paint);
        paint.setColor(PROGRESS_COLOR);
        canvas.drawLine(startX, startY, thumbX, thumbY, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(THUMB_COLOR);
        canvas.drawCircle(thumbX, thumbY, thumbRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(trackWidth / 2);
        paint.setColor(THUMB_STROKE_COLOR);
        canvas.drawCircle(thumbX, thumbY, thumbRadius, paint);
    }

    private float valueAt(MotionEvent event) {
        float fraction = isVertical()
                ? (getHeight() - getPaddingBottom() - thumbRadius - event.getY()) / trackLength()
                : (event.getX() - getPaddingLeft() - thumbRadius) / trackLength();
        return minValue + fraction * (maxValue - minValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, true);
                changeValue(valueAt(event), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                changeValue(valueAt(event), true);
                return true;
            case MotionEvent.ACTION_UP:
                changeValue(valueAt(event), true);
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) listener.onStopTrackingTouch(this, true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
