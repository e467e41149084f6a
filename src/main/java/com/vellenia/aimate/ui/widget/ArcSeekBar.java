/*
 * Draws and drives an arc slider over an integer range. progressAt turns a touch point's angle
 * into a value. updateProgress clamps it to the range, redraws and notifies the listener only when
 * the value changes. onDraw draws the rail and a progress arc whose sweep grows with the value.
 */
package com.vellenia.aimate.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 圆弧拖动条：从 150° 起顺时针扫过 240°，与 SpinButton 的虚线圆弧重合。
 * 拖动时按触点角度换算进度，松手时回调 onStopTrackingTouch。
 */
public class ArcSeekBar extends View {
    /**
     * Angles follow Canvas.drawArc, in degrees clockwise from three o'clock, so the arc runs from
     * 150 at the lower left to 30 at the lower right.
     */
    private static final float START_ANGLE = 150;
    private static final float SWEEP_ANGLE = 240;

    private final Paint mRailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int mMinValue = 0;
    private int mMaxValue = 100;
    private int mProgress = 0;
    private OnProgressChangeListener mListener;

    public ArcSeekBar(Context context) {
        this(context, null);
    }

    public ArcSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mRailPaint.setStyle(Paint.Style.STROKE);
        // The stroke width is also the inset in onDraw, which keeps the stroke from being clipped.
        mRailPaint.setStrokeWidth(12);
        mRailPaint.setColor(Color.parseColor("#D6E2F5"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(12);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#4C85D9"));
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mListener = listener;
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        // Clamps the current progress to the new bound; a change fires onProgressChanged with
        // fromUser false.
        setProgress(mProgress);
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        setProgress(mProgress);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    private void updateProgress(int progress, boolean fromUser) {
        // Example on 0–100: 130 becomes 100. An unchanged value only redraws, with no callback.
        int value = Math.max(mMinValue, Math.min(mMaxValue, progress));
        if (value == mProgress) {
            invalidate();
            return;
        }
        mProgress = value;
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, mProgress, fromUser);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mRailPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // Centres a square on the smaller side and shrinks it by the stroke width on each side, so
        // a 200×300 view draws in a 176×176 box.
        float left = (getWidth() - size) / 2f + inset;
        float top = (getHeight() - size) / 2f + inset;
        mArcRect.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mRailPaint);
        int range = mMaxValue - mMinValue;
        // A range of 0 or less draws no progress instead of dividing by zero. Example: 25 on 0–100
        // sweeps 60°.
        float sweep = range <= 0 ? 0 : SWEEP_ANGLE * (mProgress - mMinValue) / range;
        canvas.drawArc(mArcRect, START_ANGLE, sweep, false, mProgressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) mListener.onStartTrackingTouch(this);
                updateProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release point also sets the value before onStopTrackingTouch.
                updateProgress(progressAt(event.getX(), event.getY()), true);
                if (mListener != null) mListener.onStopTrackingTouch(this);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 触点相对圆心的角度换算为进度；落在圆弧缺口（底部 120°）时取较近的一端。
     */
    private int progressAt(float x, float y) {
        // atan2 with screen y pointing down gives the same clockwise angles as drawArc. Adding 720
        // before % 360 keeps fromStart non-negative.
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        double fromStart = (angle - START_ANGLE + 720) % 360;
        // Example: 60° gives 270, which is 30 past the end and under half the gap, so the end is
        // used. Exactly 90° gives 300, 60 past, so the start is used.
        if (fromStart > SWEEP_ANGLE) {
            fromStart = fromStart - SWEEP_ANGLE < (360 - SWEEP_ANGLE) / 2 ? SWEEP_ANGLE : 0;
        }
        // Example: the top (−90°) gives fromStart 120, half the sweep, which is 50 on 0–100.
        return mMinValue + (int) Math.round((mMaxValue - mMinValue) * fromStart / SWEEP_ANGLE);
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(ArcSeekBar arcSeekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(ArcSeekBar arcSeekBar);

        void onStopTrackingTouch(ArcSeekBar arcSeekBar);
    }
}
