/*
 * Draws a horizontal progress bar as three rectangles: a gray track, a colored filled part and a
 * thumb as tall as the view. It turns touches into a progress value. Progress and max are stored
 * as values, and onDraw works out the pixel position from them on every frame. Touch handling
 * converts the x position into a progress value kept between 0 and max. It reports start, change
 * and stop to an outside OnProgressChange listener, then redraws.
 */
package com.vellenia.aimate.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jieli.component.utils.ValueUtil;
import com.vellenia.aimate.R;

import skin.support.content.res.SkinCompatResources;

/**
 * seekBar 外观 暂时写这么多 后面如需求需要改变外观或增加功能 自行加入更新吧
 */
public class DefaultMusicSeekBar extends View {


    /** SeekBar 的颜色 **/
    private Paint mPaint;
    /**
     * Paints the gray track that lies under the filled part.
     */
    private Paint mBgPaint;
    /** 拖动移动条 **/
    private Rect thumbItem;
    /**
     * 最大值
     **/
    private int mMax = 100;
    /**
     * 进度
     **/
    private int mProgress;

    /**
     * 进入界面 是滑条已经滑动到进度的位置
     **/
    private int mCurrentPos = 0;

    /** 播放进度条 **/
    private Rect progressItem;
    /** 滑条总长 **/
    private Rect background;
    /**
     * Thumb width in pixels (4dp); it is also used as the height of the track and of the filled
     * bar.
     */
    private int thumbWidth;

    /**
     * 监听控制在外部处理
     **/
    private OnProgressChange onProgressChange;

    /**
     * When false, the touch listener returns false at once, so drags neither change progress nor
     * reach the listener.
     */
    private boolean touchable = true;

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public boolean isTouchable() {
        return touchable;
    }

    public int getMax() {
        return mMax;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
        // Scales progress to pixels against getWidth(); with getWidth() 400, progress 25 and max
        // 100 this gives 100.
        this.mCurrentPos = (int) (getWidth() * (progress * 1.0f / mMax));
        invalidate();
    }

    public void setMax(int max) {
        // Negative values are ignored, and max and position stay as they were.
        if (max < 0) {
            return;
        }
        this.mMax = max;
        this.mCurrentPos = (int) (getWidth() * (mProgress * 1.0f / max));
        invalidate();
    }

    public DefaultMusicSeekBar(Context context) {
        this(context, null);
    }

    public DefaultMusicSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultMusicSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        // The skin color is read once here, and the paint keeps it from then on.
        int color = SkinCompatResources.getColor(getContext(), R.color.default_music_seek_bar);
        mPaint.setColor(color);
        mBgPaint = new Paint();
        mBgPaint.setColor(Color.GRAY);
        thumbWidth = ValueUtil.dp2px(context, 4);
        thumbItem = new Rect(0, 0, 0, 0);
        progressItem = new Rect(0, 0, 0, 0);
        background = new Rect(0, 0, 0, 0);
        // Touches are handled by a listener that the view registers on itself.
        setOnTouchListener(onTouchListener);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Progress above max is reset to 0 rather than clamped: progress 150 with max 100 draws an
        // empty bar.
        if (mProgress > mMax) {
            mProgress = 0;
        }
        // This is worked out again on every draw, so a position set by setProgress before layout,
        // while getWidth() was 0, is corrected here.
        mCurrentPos = (int) (getWidth() * (mProgress * 1.0f / mMax));
        progressItem.set(0, 0, mCurrentPos, thumbWidth);
        background.set(0, 0, getWidth(), thumbWidth);
        // When the max value is no larger than thumbWidth in pixels, the thumb is pinned at the
        // left edge.
        if (mMax <= thumbWidth) {
            thumbItem.set(0, 0, thumbWidth, getBottom());
        } else {
            // Near the right edge the thumb is kept inside the view: with width 400, thumbWidth 8
            // and pos 395 it spans 392 to 400. Otherwise it is centered on pos, so pos 100 gives
            // 96 to 104. At pos 0 it spans -4 to 4.
            if (mCurrentPos >= getWidth() - thumbWidth) {
                thumbItem.set(getWidth() - thumbWidth, 0, getWidth(), getBottom());
            } else {
                thumbItem.set(mCurrentPos - thumbWidth / 2, 0, mCurrentPos + thumbWidth / 2, getBottom());
            }
        }
        // Drawing order matters: the track goes first, then the fill and thumb are painted over
        // it.
        canvas.drawRect(background, mBgPaint);
        canvas.drawRect(progressItem, mPaint);
        canvas.drawRect(thumbItem, mPaint);
    }

    public void setOnProgressChange(OnProgressChange onProgressChange) {
        this.onProgressChange = onProgressChange;
    }

    public OnProgressChange getOnProgressChange() {
        return onProgressChange;
    }

    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!isTouchable()) {
                return false;
            }
            // The raw x is stored, but onDraw replaces it with a value computed from mProgress.
            mCurrentPos = (int) event.getX();
            // x 200 with getWidth() 400 and max 100 gives 50; a touch beyond the edges gives 0 or
            // max.
            mProgress = Math.max(0, Math.min(mMax, (int) ((event.getX() / getWidth()) * mMax)));
            // The action is compared without masking, so any other action returns false and skips
            // the redraw.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (onProgressChange != null) {
                    onProgressChange.onStartMove(mProgress);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (onProgressChange != null) {
                    onProgressChange.onChange(mProgress);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (onProgressChange != null) {
                    onProgressChange.onStopMove(mProgress);
                }
            } else {
                return false;
            }
            invalidate();
            return true;
        }

    };

    /**
     * Each callback gets progress already clamped to the range 0 to max. Start fires on down,
     * change on each move, and stop on up or cancel.
     */
    public interface OnProgressChange {

        void onStartMove(int progress);

        void onChange(int progress);

        void onStopMove(int progress);
    }

}
