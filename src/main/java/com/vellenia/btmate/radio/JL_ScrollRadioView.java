/*
 * A horizontal ruler that scrolls its own content so that the tick under the view's centre is the
 * selected value. Ticks lie mIntervalDis pixels apart, and each stands for mIntervalValue above
 * mMinValue. Touch events go to a GestureDetector: a drag scrolls directly, a tap jumps to a tick,
 * and a fling runs an OverScroller that computeScroll steps forward. Each scroll change calls
 * refreshSelected, which turns the centre position into a clamped tick index and notifies the
 * listener. When a drag or fling ends, adjustPosition snaps to the selected tick and onActionUp
 * reports the formatted value.
 */
package com.vellenia.btmate.radio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import com.jieli.component.Logcat;
import com.jieli.component.utils.ValueUtil;
import com.vellenia.aimate.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class JL_ScrollRadioView extends View implements GestureDetector.OnGestureListener {
    private GestureDetectorCompat mGestureDetectorCompat;
    private OverScroller mScroller;
    private Paint mRulerPaint;
    private TextPaint mTextPaint;

    private int mHeight;
    /**
     * init sets this to 0 at once, and the matching scroll position follows in a posted runnable.
     */
    private int mSelectedIndex = -1;

    /**
     * Half the view width. A scroll offset of minus this value puts tick 0 under the centre, and
     * the fling bounds stop the centre at the first and last ticks.
     */
    private float mMaxOverScrollDistance;

    private int mHighlightColor = 0xFFFFFF;    // 重色
    private int mTextColor = Color.WHITE;
    private int mRulerColor = Color.WHITE;

    /**
     * Tick count, (max - min) / interval truncated plus one; for example min 0, max 100, interval
     * 1 gives 101.
     */
    private int mRulerCount;

    private float mMaxValue;
    private float mMinValue;

    /**
     * The number of ticks that fit in half the width, rounded up; onDraw draws about this many on
     * each side of the selected tick.
     */
    private int mViewScopeSize;
    private float mTextSize;

    /**
     * 线刻度
     */
    private float mRulerLineWidth;

    /**
     * Set by onFling and cleared by onDown or when the scroller finishes in computeScroll; while
     * it is set, onTouchEvent leaves snapping to computeScroll.
     */
    private boolean mFling = false;

    /**
     * 每个刻度间隔数值
     */
    private float mIntervalValue = 1;

    /**
     * 每个刻度的间隔
     */
    private float mIntervalDis = 0;
    /**
     * Pixel distance from the first tick to the last.
     */
    private float mContentWidth;

    private float scrollX;
    private float mOffsetX;

    private OnValueChangeListener onValueChangeListener;

    private List<String> mTextList;

    /**
     * Number of decimals that format produces; the styled attribute is read without a range check,
     * while the setter allows only 0 to 3.
     */
    private int retainLength = 0;

    public JL_ScrollRadioView(Context context) {
        this(context, null);
    }

    public JL_ScrollRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mIntervalDis = dm.density * 6;//每格间距
        mRulerLineWidth = dm.density * 1;//刻度线宽度
        mTextSize = dm.scaledDensity * 14;//文字大小

        // The one-argument constructor passes null attrs, so the defaults above are used;
        // otherwise each value is read by styleable index and keeps its default when the attribute
        // is absent.
        TypedArray ta = attrs == null ? null : getContext().obtainStyledAttributes(attrs, R.styleable.simpleRulerView);
        if (ta != null) {
            mHighlightColor = ta.getColor(0, mHighlightColor);
            mTextColor = ta.getColor(8, mTextColor);
            mRulerColor = ta.getColor(6, mRulerColor);
            mIntervalValue = ta.getFloat(2, mIntervalValue);
            mMaxValue = ta.getFloat(3, mMaxValue);
            mMinValue = ta.getFloat(4, mMinValue);
            mTextSize = ta.getDimension(9, mTextSize);
            mRulerLineWidth = ta.getDimension(7, mRulerLineWidth);
            mIntervalDis = ta.getDimension(1, mIntervalDis);
            retainLength = ta.getInteger(5, 0);
        }
        // Must run after min, max and interval are read, because the tick count depends on all
        // three.
        calculateTotal();
        mRulerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRulerPaint.setStrokeWidth(mRulerLineWidth);
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSize);

        mGestureDetectorCompat = new GestureDetectorCompat(getContext(), this);
        mScroller = new OverScroller(getContext(), new DecelerateInterpolator());
        // The scroll is posted, so it uses mIntervalDis and mMaxOverScrollDistance as they are
        // when the runnable runs, not as they are now.
        setSelectedIndex(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // UNSPECIFIED keeps the suggested minimum; AT_MOST takes all the available width, the same
        // as EXACTLY.
        int result = getSuggestedMinimumWidth();
        switch (specMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // The height asks for twice the text size. AT_MOST caps it, and EXACTLY uses the larger of
        // the two, so with 42px text and an exact 60px the result is 84.
        int result = (int) mTextSize * 2;
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(result, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = Math.max(result, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the work when the size did not change.
        if (w == oldw && h == oldh) return;
        mHeight = h;
        mMaxOverScrollDistance = w / 2f;
        // For example, min 0, max 100, interval 1, spacing 18px and width 1080 give content 1800,
        // half width 540 and scope ceil(540/18) = 30.
        mContentWidth = (mMaxValue - mMinValue) / mIntervalValue * mIntervalDis;
        mViewScopeSize = (int) Math.ceil(mMaxOverScrollDistance / mIntervalDis);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int index = mSelectedIndex;
        final int viewScopeSize = mViewScopeSize;
        // Draws the selected tick plus or minus the scope. Selected 0 with scope 30 gives ticks
        // -30 to 29, and indices outside the ruler get lines but no labels.
        int left = Math.max(index - viewScopeSize, -viewScopeSize * 2);
        int right = Math.min(index + viewScopeSize, mRulerCount + viewScopeSize * 2);
        if(mSelectedIndex == mMaxValue){
            right += mViewScopeSize;
        }else if(mSelectedIndex == mMinValue){
            left -= mViewScopeSize;
        }

        // The x position in content coordinates; the framework moves the canvas by the scroll
        // offset, so no offset is subtracted here.
        float startPos = left * mIntervalDis;
        int startY = mHeight;
        float max_height = mTextSize;

        for (int i = left; i < right; i++, startPos += mIntervalDis) {
            if (mRulerCount <= 0 || i < 0 || i >= mRulerCount){
            }else {
                mTextPaint.setColor(mTextColor);
                if(mSelectedIndex == i) {
                    mTextPaint.setColor(Color.parseColor("#ffffff"));
                }
                // Every tenth tick gets a label: item i/10 of mTextList if a list is set, or else
                // the formatted value. With min 87.5 and interval 0.1, tick 20 shows 89.5 when
                // retainLength is 1.
                if (i % 10 == 0) {//10的倍数画文本
                    String text;
                    if (mTextList == null || mTextList.size() <= 0) {
                        text = format(i * mIntervalValue + mMinValue);
                    } else {
                        if (i / 10 < mTextList.size()) {
                            text = mTextList.get(i / 10);
                        } else {
                            text = "";
                        }
                    }
                    int top = (int) mTextSize/2;
                    // Centres the label on the tick horizontally; its baseline sits at height/2.5
                    // minus half the text size.
                    canvas.drawText(text, 0, text.length(), startPos, mHeight/2.5f - top, mTextPaint);
                }
            }
            boolean firstOrLast = i % 2 ==0;
            boolean maxLine = i % 5 ==0;
            if(i == mSelectedIndex){
                mTextPaint.setColor(Color.parseColor("#ffffff"));
            }else{
                mRulerPaint.setColor(mRulerColor);
            }

           // Ordinary ticks start at two thirds of the height and every fifth tick starts at half,
           // so it is longer; all of them end 9dp above the bottom.
           int startYRuler = (int) (startY / 1.5f);
            if (maxLine) {
                startYRuler = (int) (startY / 2f);
            }
            canvas.drawLine(startPos, startYRuler, startPos, mHeight - ValueUtil.dp2px(getContext(),9), mRulerPaint);
        }

        // The baseline runs at the same height as the tick ends and is wide enough to cover the
        // scroll range in content coordinates.
        canvas.drawLine(-9999,  mHeight - ValueUtil.dp2px(getContext(),9), 9999, mHeight - ValueUtil.dp2px(getContext(),9), mRulerPaint);
    }

    public int getRetainLength() {
        return retainLength;
    }

    /**
     * 保留几位有效数字 0,1,2,3
     */
    public void setRetainLength(int retainLength) {
        // Only this setter checks the range.
        if (retainLength < 0 || retainLength > 3)
            throw new IllegalArgumentException("retainLength beyond expected,only support in [0,3],but now you set " + retainLength);
        this.retainLength = retainLength;
        invalidate();
    }

    private String format(float origin){
        String pattern;
        // For example, 98.5 gives "99" with 0, "98.5" with 1 and "98.50" with 2. Only the styled
        // attribute can reach the default case. The decimal point is always '.', so
        // Float.parseFloat reads the result in any locale.
        switch (retainLength){
            case 0: pattern = "##0";break;
            case 1: pattern = "##0.0";break;
            case 2: pattern = "##0.00";break;
            case 3: pattern = "##0.000";break;
            default: pattern = "##0.0";break;
        }
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(origin);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = mGestureDetectorCompat.onTouchEvent(event);
        // If the finger lifts without a fling, the view snaps and reports at once. If the lift
        // starts a fling, computeScroll reports once the fling stops.
        if (!mFling && event.getAction() == MotionEvent.ACTION_UP) {
            adjustPosition();
            if (onValueChangeListener != null) {
                onValueChangeListener.onActionUp(Float.parseFloat(format(mSelectedIndex * mIntervalValue + mMinValue)));
            }
            result = true;
        }
        // This branch runs on the lift that started a fling, since onDown clears mFling before the
        // next gesture gets here; it reports the value before the fling moves.
        if(mFling){
            currentFmPoint = Float.parseFloat(format(mSelectedIndex * mIntervalValue + mMinValue));
            if (onValueChangeListener != null) {
                onValueChangeListener.onFling(Float.parseFloat(format(mSelectedIndex * mIntervalValue + mMinValue)));
            }
        }
        return result || super.onTouchEvent(event);
    }

    private float currentFmPoint;

    /**
     * 调整移动位置
     */
    private void adjustPosition() {
        final int startX = getScrollX();
        // The target scroll puts tick index under the centre: index*dis - halfWidth. For example,
        // index 41, dis 18, half 540 and current 200 give target 198, so dx is -2.
        final float dx = mSelectedIndex * mIntervalDis - startX - mMaxOverScrollDistance;
        // computeScroll plays out this animation and calls refreshSelected along the way.
        mScroller.startScroll(startX, 0, (int) dx, 0);
        postInvalidate();
    }

    private int clampSelectedIndex(int index) {
        if (index < 0) {
            index = 0;
        } else if (index >= mRulerCount) {
            index = mRulerCount - 1;
        }
        return index;
    }

    private void refreshSelected(int scrollX) {
        // Adds half the width so the position is that of the centre line; for example 198 + 540 =
        // 738, and 738/18 rounds to tick 41.
        scrollX += mMaxOverScrollDistance;
        int index = clampSelectedIndex(Math.round(scrollX / mIntervalDis));
        // The listener fires only when the index actually changes.
        if (mSelectedIndex == index) return;
        mSelectedIndex = index;
        if (onValueChangeListener != null) onValueChangeListener.onChange(this, mSelectedIndex, getValue());
    }

    public float getValue() {
        // Goes through format so the value is rounded to retainLength decimals; for example 41*0.1
        // + 87.5 gives 91.600006, shown as 91.6.
        return Float.parseFloat(format(mSelectedIndex * mIntervalValue + mMinValue));
    }

    private void refreshSelected() {
        refreshSelected(getScrollX());
    }

    /**
     * {@link android.view.GestureDetector.OnGestureListener}
     */

    @Override
    public boolean onDown(MotionEvent e) {
        // A new touch stops any running scroll or fling, and the parent is asked not to intercept,
        // so a scrolling container does not take over horizontal drags.
        if (!mScroller.isFinished()) {
            mScroller.forceFinished(true);
        }
        mFling = false;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        playSoundEffect(SoundEffectConstants.CLICK);
        // scrollX + x is the content position of the tap. Subtracting half the width cancels the
        // addition inside refreshSelected, so the tick nearest the tap is selected before the
        // snap.
        refreshSelected((int) (getScrollX() + e.getX() - mMaxOverScrollDistance));
        adjustPosition();
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            final float x = getScrollX();
            // 超出两端，停止fling
            if (x < -mMaxOverScrollDistance || x > mContentWidth - mMaxOverScrollDistance) {
                mScroller.abortAnimation();
            }
            // After an abort the current position is still applied, and refreshSelected updates
            // the index from it.
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            refreshSelected();
            invalidate();
        } else {
            // Once the fling's scroller stops, the view snaps and reports the final value. mFling
            // is cleared first, so the snap animation that follows does not report again.
            if (mFling) {
                mFling = false;
                adjustPosition();
                if (onValueChangeListener != null) {
                    onValueChangeListener.onActionUp(Float.parseFloat(format(mSelectedIndex * mIntervalValue + mMinValue)));
                }
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        mOffsetX = distanceX;
        scrollX = getScrollX();
        // Past either end, a drag moves only a quarter of the finger's distance, which resists
        // overscrolling without a hard stop.
        if (scrollX < -mMaxOverScrollDistance) {
            mOffsetX = distanceX / 4;
        } else if (scrollX > mContentWidth - mMaxOverScrollDistance) {
            mOffsetX = distanceX / 4;
        }
        scrollBy((int) mOffsetX, 0);
        refreshSelected();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        final float x = getScrollX();
        // A fling from an already overscrolled position is ignored, so mFling stays false and
        // onTouchEvent snaps on the lift.
        if (x < -mMaxOverScrollDistance || x > mContentWidth - mMaxOverScrollDistance) {
            return false;
        }
        mFling = true;
        // The sign flips because a finger moving right must lower scrollX.
        fling((int) -velocityX);
        return true;
    }

    private void fling(int velocityX) {
        // The speed is cut to a third. The bounds keep the centre between the first and last
        // ticks, and up to a quarter of the half width of overscroll is allowed.
        mScroller.fling(
                getScrollX(),
                0,
                velocityX / 3,
                0,
                (int) -mMaxOverScrollDistance,
                (int) (mContentWidth - mMaxOverScrollDistance),
                0,
                0,
                (int) (mMaxOverScrollDistance / 4),
                0);
        ViewCompat.postInvalidateOnAnimation(this);
    }


    //================================ public methods ================================

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.mSelectedIndex = selectedIndex;
        post(new Runnable() {
            @Override
            public void run() {
                // Scrolls so the tick sits under the centre. refreshSelected fires the listener
                // only if clamping changes the index, because mSelectedIndex was already set.
                JL_ScrollRadioView.this.scrollTo((int) (mSelectedIndex * mIntervalDis - mMaxOverScrollDistance), 0);
                invalidate();
                refreshSelected();
            }
        });
    }

    /**
     * 设置选中位置
     */
    public void setSelectedValue(float selectedValue) {
        // Out-of-range values are clamped to the ends before being turned into an index.
        if (selectedValue < mMinValue) {
            selectedValue = mMinValue;
        } else if (selectedValue > mMaxValue) {
            selectedValue = mMaxValue;
        }
        // The ×10 factors cancel, leaving (value - min) / interval. For example, 98.0 with min
        // 87.5 and interval 0.1 is nominally 105. Rounding keeps a float error such as 40.99998
        // on tick 41.
        float selectedIndex = (selectedValue - mMinValue * 1.0f) * 10.0f / (mIntervalValue * 10.0f);
        Logcat.i("sen","----------------selected index------selectedValue="+selectedValue+"\tselectedIndex="+selectedIndex+"\tmIntervalValue="+mIntervalValue+"\tmMinValue="+mMinValue);
        setSelectedIndex(Math.round(selectedIndex));
    }

    public int getHighlightColor() {
        return mHighlightColor;
    }

    public void setHighlightColor(int highlightColor) {
        this.mHighlightColor = highlightColor;
    }

    public int getMarkTextColor() {
        return mTextColor;
    }

    public void setMarkTextColor(int markTextColor) {
        this.mTextColor = markTextColor;
    }

    public int getMarkColor() {
        return mRulerColor;
    }

    public void setMarkColor(int markColor) {
        this.mRulerColor = markColor;
    }

    public List<String> getTextList() {
        return mTextList;
    }

    public void setTextList(List<String> textList) {
        mTextList = textList;
    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
        calculateTotal();
        invalidate();
    }

    private void calculateTotal() {
        mRulerCount = (int) ((mMaxValue - mMinValue) / mIntervalValue) + 1;
    }

    public float getMinValue() {
        return mMinValue;
    }

    public void setMinValue(float minValue) {
        mMinValue = minValue;
        calculateTotal();
        invalidate();
    }

    public float getIntervalValue() {
        return mIntervalValue;
    }

    /**
     * 刻度数值间隔
     */
    public void setIntervalValue(float value) {
        mIntervalValue = value;
        calculateTotal();
        invalidate();
    }

    public float getIntervalDis() {
        return mIntervalDis;
    }

    /**
     * 刻度线间隔
     */
    public void setIntervalDis(float dis) {
        mIntervalDis = dis;
    }

    public OnValueChangeListener getOnValueChangeListener() {
        return onValueChangeListener;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        onValueChangeListener = listener;
    }

    /**
     * onChange fires when the centred index changes during any scroll, onActionUp after a drag or
     * fling settles, and onFling when a fling starts.
     */
    public interface OnValueChangeListener {
        void onChange(JL_ScrollRadioView ruler, int index, float value);

        void onActionUp(float value);

        void onFling(float value);
    }
}
