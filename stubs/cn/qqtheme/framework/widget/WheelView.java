/*
 * Stand-in for the AndroidPicker library's WheelView: a vertical wheel of text items. Dragging or
 * flinging turns it, it comes to rest on the item nearest the centre (tapping a row turns to that
 * row), and OnItemSelectListener.onSelected reports the index it rests on when that changes. The
 * centre row sits between two divider lines.
 */
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private List<String> items = new ArrayList<>();
    private int selectedIndex;
    private int textColor = 0xFF0288CE;
    private int visibleItemCount = 7;
    private float lineSpaceMultiplier = 2.0f;
    private DividerConfig dividerConfig = new DividerConfig();
    private OnItemSelectListener onItemSelectListener;

    // Scroll position in items: 0 centres the first item.
    private float scrollPos;
    private boolean scrolling;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        dividerPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    /**
     * In a LinearLayout, true makes the wheel share the row width by weight 1.
     */
    public void setUseWeight(boolean useWeight) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (useWeight && params instanceof LinearLayout.LayoutParams) {
            params.width = 0;
            ((LinearLayout.LayoutParams) params).weight = 1.0f;
            setLayoutParams(params);
        }
    }

    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(float textSize) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    /**
     * Rows shown at once; an even count is raised to the next odd one so one row is centred.
     */
    public void setVisibleItemCount(int count) {
        if (count < 1) count = 1;
        this.visibleItemCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
        invalidate();
    }

    public void setDividerConfig(DividerConfig config) {
        this.dividerConfig = config == null ? new DividerConfig() : config;
        invalidate();
    }

    /**
     * Row height as a multiple of the text height.
     */
    public void setLineSpaceMultiplier(float multiplier) {
        this.lineSpaceMultiplier = multiplier;
        requestLayout();
        invalidate();
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        setSelectedIndex(selectedIndex);
        requestLayout();
    }

    /**
     * Turns to this index at once, without telling the listener.
     */
    public void setSelectedIndex(int index) {
        if (index >= items.size()) index = items.size() - 1;
        if (index < 0) index = 0;
        scroller.forceFinished(true);
        scrolling = false;
        selectedIndex = index;
        scrollPos = index;
        invalidate();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    private int itemHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        if (textHeight <= 0) textHeight = textPaint.getTextSize();
        return Math.max(1, (int) (textHeight * lineSpaceMultiplier));
    }

    private float maxPos() {
        return Math.max(0, items.size() - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxText = 0;
        for (String item : items) {
            maxText = Math.max(maxText, textPaint.measureText(String.valueOf(item)));
        }
        int width = (int) maxText + getPaddingLeft() + getPaddingRight() + (int) textPaint.getTextSize() * 2;
        int height = itemHeight() * visibleItemCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = itemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        int half = visibleItemCount / 2 + 1;
        int first = Math.max(0, (int) Math.floor(scrollPos) - half);
        // Rows stop at the first and last item here and never wrap round, while the AndroidPicker
        // wheel can be set to loop its items.
        int last = Math.min(items.size() - 1, (int) Math.ceil(scrollPos) + half);
        for (int i = first; i <= last; i++) {
            float distance = i - scrollPos;
            float y = centerY + distance * itemHeight;
            // Rows fade with their distance from the centre.
            float fade = Math.max(0f, 1f - Math.abs(distance) / half);
            int alpha = Math.abs(distance) < 0.5f ? 255 : (int) (255 * (0.3f + 0.5f * fade));
            textPaint.setColor(Color.argb(alpha * Color.alpha(textColor) / 255,
                    Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
            canvas.drawText(String.valueOf(items.get(i)), centerX, y + baselineShift, textPaint);
        }
        dividerPaint.setColor(dividerConfig.color);
        float startX = getWidth() * dividerConfig.ratio;
        float endX = getWidth() - startX;
        canvas.drawLine(startX, centerY - itemHeight / 2f, endX, centerY - itemHeight / 2f, dividerPaint);
        canvas.drawLine(startX, centerY + itemHeight / 2f, endX, centerY + itemHeight / 2f, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || items.isEmpty()) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        int itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                scrolling = false;
                downY = lastY = event.getY();
                dragged = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragged && Math.abs(event.getY() - downY) > touchSlop) dragged = true;
                if (dragged) {
                    scrollPos -= (event.getY() - lastY) / itemHeight;
                    scrollPos = Math.max(-0.5f, Math.min(maxPos() + 0.5f, scrollPos));
                    invalidate();
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                if (!dragged) {
                    // A tap turns to the tapped row.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    scrollPos += Math.round((event.getY() - centerY) / itemHeight);
                    scrollPos = Math.max(0, Math.min(maxPos(), scrollPos));
                    snap();
                } else if (Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(0, (int) (scrollPos * itemHeight), 0, (int) -velocity,
                            0, 0, 0, (int) (maxPos() * itemHeight));
                    scrolling = true;
                    postInvalidateOnAnimation();
                } else {
                    snap();
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                snap();
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollPos = scroller.getCurrY() / (float) itemHeight();
            postInvalidateOnAnimation();
        } else if (scrolling) {
            scrolling = false;
            snap();
        }
    }

    private void snap() {
        int itemHeight = itemHeight();
        int current = (int) (scrollPos * itemHeight);
        int target = Math.round(Math.max(0, Math.min(maxPos(), scrollPos))) * itemHeight;
        if (current == target) {
            scrollPos = target / (float) itemHeight;
            invalidate();
            settle();
            return;
        }
        scroller.startScroll(0, current, 0, target - current, 200);
        scrolling = true;
        postInvalidateOnAnimation();
    }

    private void settle() {
        int index = Math.round(scrollPos);
        if (index < 0 || index >= items.size()) return;
        if (index != selectedIndex) {
            selectedIndex = index;
            if (onItemSelectListener != null) onItemSelectListener.onSelected(index);
        }
    }

    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    /**
     * The two lines around the centre row: their colour, and the share of the width left blank
     * at each end (0 draws them full width).
     */
    public static class DividerConfig {
        private int color = 0xFF83CDE6;
        private float ratio = 0.1f;

        public DividerConfig setColor(int color) {
            this.color = color;
            return this;
        }

        public DividerConfig setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }
    }
}
