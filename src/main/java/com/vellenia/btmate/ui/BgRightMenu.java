/*
 * Draws a translucent blue bar that rises from the bottom of the view in proportion to playback
 * progress: updateProgress stores the fraction current/total and invalidates, and onDraw fills
 * that share of the height.
 */
package com.vellenia.btmate.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 右侧菜单背景，用于展示播放进度
 */

public class BgRightMenu extends View {
    private Paint paint;
    private int bgColor;
    private float percent = 0;

    public BgRightMenu(Context context) {
        this(context, null);
    }

    public BgRightMenu(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BgRightMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        bgColor = Color.argb(0x7F, 0x71, 0xC2, 0xFF);
        paint.setColor(bgColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.TRANSPARENT);

        float height = getHeight();
        // The bar's top is height minus percent times height, so with a height of 200 and a
        // percent of 0.25 the bar spans y 150 to 200.
        canvas.drawRect(0,height-percent*height, getWidth(),getHeight(),paint);
    }

    public void updateProgress(float current, float total) {
        // A zero or negative total gives 0 instead of an infinite or NaN fraction.
        if (total > 0) {
            percent = current/total;
        } else {
            percent = 0;
        }

        if (percent < 0) {
            percent = 0;
        }
        invalidate();
    }
}
