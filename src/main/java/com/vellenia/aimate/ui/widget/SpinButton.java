/*
 * Draws a dial-shaped control with two filled concentric circles and a dashed 240° arc around
 * them. A minus sign sits at the arc's lower-left end, a plus at its lower-right, and the title
 * from the SpinButton styleable runs along the bottom. Every size comes from the width fixed in
 * onMeasure: interval is a fifteenth of it, and the radii, text sizes and slider point follow from
 * interval, so onMeasure must run before onDraw. onDraw paints the circles first and the arc and
 * text second, both with the shared mPaint, whose colour each step sets again before use.
 */
package com.vellenia.aimate.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.vellenia.aimate.R;

public class SpinButton extends View {
    /**
     * Taken only from EXACTLY measure specs; in any other mode the earlier value stays, which is 0
     * before the first exact pass.
     */
    private int height;
    private int width;
    /**
     * Fill paint shared by circles and text; its colour and text size are changed during every
     * draw.
     */
    private Paint mPaint,dotPaint;
    /**
     * Dashed stroke for the arc; its text size is never used for drawing, only read back as a 10
     * px downward offset for the signs.
     */
    private Paint mPaintCircle;
    private String TAG = getClass().getName();
    private Context mContext;
    /**
     * 空心圆间隔大小
     */
    private int interval = 40;
    /**
     * 标题
     */
    private String titleStr = "";
    /**
     * 内圆大小
     */
    private int innerRadius;
    /**
     * 小圆大小
     */
    private int sliderRadius = 20;
    /**
     * 滑块的中心位置（小圆，左右滑动小圆）
     */
    private float sliderX;
    /**
     * With sliderX, set in onMeasure to the point at 150° on a circle of radius sliderRailRadius
     * whose centre is four intervals further in, the same angle where the dashed arc starts.
     */
    private float sliderY;
    /**
     * 滑块轨道大小或者说是圆半径
     */
    private int sliderRailRadius;
    private boolean moved = false;// 是否移动了滑块

    /**
     * Only this two-argument constructor exists, so the view can be inflated from layout XML but
     * not built with a context alone.
     */
    public SpinButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
        // Index 0 is the first attribute of the SpinButton styleable, and the array must be
        // recycled once read, as is done below.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs,R.styleable.SpinButton);
        String title = typedArray.getString(0);
        // 未设置标题时保留空字符串
        if (title != null) {
            titleStr = title;
        }
        typedArray.recycle();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#4C85D9"));
        mPaintCircle = new Paint();
        mPaintCircle.setStyle(Paint.Style.STROKE);//空心
        mPaintCircle.setAntiAlias(true);//消除锯齿
        mPaintCircle.setStrokeWidth(4);//宽度
        mPaintCircle.setColor(Color.parseColor("#4C85D9"));
        // Dashes and gaps are both 16 px, starting at phase 0.
        mPaintCircle.setPathEffect(new DashPathEffect(new float[]{16,16}, 0));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onDrawaCircle must come first because it resets mPaint to blue, while
        // onDrawaImaginaryLine leaves it white with a larger text size.
        super.onDraw(canvas);
        // 画大圆
        onDrawaCircle(canvas);
        // 画虚线
        onDrawaImaginaryLine(canvas);

    }


    /**
     * 画虚线
     */
    private void onDrawaImaginaryLine(Canvas canvas) {
        // The arc's square is a width-by-width square inset by interval on each side; with width
        // 300 it spans 20 to 280, radius 130, centred on the circles at 150.
        RectF rect = new RectF(interval, interval, width - interval, width - interval);
        // Angles run clockwise from three o'clock, so starting at 150° and sweeping 240° passes
        // left, top and right and ends at 30°, leaving a 120° gap at the bottom.
        canvas.drawArc(rect, 150, 240, false, mPaintCircle);
        //文字的纵向偏移量
        mPaintCircle.setTextSize(10f);
        // signRadius, the radius the signs sit on, is half of width minus one interval, not the arc
        // rectangle's radius. With width 300 and interval 20, signRadius is 140.
        float signRadius = (width-interval)/2.0f;
        mPaint.setColor(Color.parseColor("#ffffff"));
        // Integer division sets the sign size: width 300 gives 30, width 305 also gives 30.
        mPaint.setTextSize(width/10);
        mPaint.setStrokeWidth(20f);
        Rect bounds = new Rect(); // 包围盒
        String minusString = "–";
        mPaint.getTextBounds(minusString, 0, minusString.length(), bounds);
        int stringWidth = bounds.width();
        // The square root equals signRadius·cos35°. For the minus sign,
        // x = signRadius(1 − cos35°) + interval ≈ 25.3 + 20 = 45.3, less half the text width.
        // y = signRadius(1 + sin35°) + interval + 10 ≈ 250.3.
        int stringHeight = bounds.height();
        // x=signRadius - (signRadius^2-(signRadius*sin35(度数))^2)^1/2
        canvas.drawText(minusString,   (float)(signRadius - Math.sqrt(Math.pow(signRadius,2)-Math.pow(signRadius*Math.sin(Math.PI/180*35),2)) + interval ) -stringWidth/2,
                (float) (signRadius+signRadius*Math.sin(Math.PI/180*35) + interval)+mPaintCircle.getTextSize(), mPaint);

        String plusString = "+";
        mPaint.getTextBounds(plusString, 0, plusString.length(), bounds);
        stringWidth = bounds.width();
        stringHeight = bounds.height();
        // The plus sign mirrors the minus: x = signRadius(1 + cos35°) ≈ 254.7, with no interval added,
        // less half the text width.
        canvas.drawText("+",  (float)(signRadius  + Math.sqrt(Math.pow(signRadius,2)-Math.pow(signRadius*Math.sin(Math.PI/180*35),2)))-stringWidth/2,(float) ((signRadius+signRadius*Math.sin(Math.PI/180*35))+interval)  + mPaintCircle.getTextSize(), mPaint);


        // The title uses a smaller size, width/13, which is 23 for width 300.
        mPaint.setTextSize(width/13);
        mPaint.getTextBounds(titleStr, 0, titleStr.length(), bounds);
        stringWidth = bounds.width();
        stringHeight = bounds.height();
        // Placed by height rather than width, so the title clears the dial only when the measured
        // height exceeds the width; its baseline sits half the text bounds' height above the
        // bottom edge.
        canvas.drawText(titleStr, width/2-stringWidth/2, height-stringHeight/2, mPaint);
    }

    /**
     * 画大圆
     * @param canvas
     */
    private void onDrawaCircle(Canvas canvas) {
        mPaint.setColor(Color.parseColor("#4C85D9"));
        // Both circles use width/2 for y too, so the dial stays square at the top whatever the
        // height; with width 300 the blue disc has radius 110 and the grey one 90, leaving a 20 px
        // blue ring.
        canvas.drawCircle(width/2,width/2, innerRadius, mPaint);
        mPaint.setColor(Color.parseColor("#A9A9A9"));
        canvas.drawCircle(width/2,width/2, innerRadius-interval, mPaint);
    }

    /**
     * 画小圆（滑轨）
     */
    private void onDrawaSlider(Canvas canvas) {
        mPaint.setColor(Color.parseColor("#4C85D9"));
        canvas.drawCircle(sliderX, sliderY, sliderRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    private boolean mCanDrag = false;
    private void judgeCanDrag(MotionEvent event) {
        float x = event.getX();//距离该控件左边的距离
        float y = event.getY();//距离该控键上面的距离
        if(x == sliderX && y == sliderY) {
            mCanDrag = true;
        } else {
            mCanDrag = false;
        }
    }

    private int lastProgress = -1;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size super.onMeasure records is replaced by the setMeasuredDimension call below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获得宽的模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // 获得高的模式
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // 获得宽的尺寸
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // 获得高的尺寸
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        Log.v(TAG, "宽的模式:" + widthMode);
        Log.v(TAG, "高的模式:" + heightMode);
        Log.v(TAG, "宽的尺寸:" + widthSize);
        Log.v(TAG, "高的尺寸:" + heightSize);

        if (widthMode == MeasureSpec.EXACTLY) {// match_parent , accurate
            // 宽度设置为所在Activity或父控件布局的宽度
            width = widthSize;
        }
        if (heightMode == MeasureSpec.EXACTLY) {// match_parent , accurate
            // 高度设置为所在Activity或父控件布局的高度
            height = heightSize;
        }

        // 设置控件宽和高
        this.setMeasuredDimension(width, height);
        // The interval follows the width first, so every pass gives the same radius. With width
        // 300, interval is 20 and innerRadius 150 − 40 = 110.
        interval = width / 15;
        // 圆
        innerRadius = (width / 2 - interval  * 2);
        // Half an interval: 10 for width 300.
        sliderRadius = interval / 2;
        // Four intervals in from the edge: 150 − 80 = 70 for width 300.
        sliderRailRadius = width / 2 - interval * 4;
        // sin150° is 0.5, so with rail 70 and interval 20, x = 70 − √(70² − 35²) + 80 ≈ 70 − 60.6
        // + 80 = 89.4.
        sliderX = (float) (sliderRailRadius - Math.sqrt((Math.pow(sliderRailRadius, 2) - Math.pow(sliderRailRadius * Math.sin(Math.PI / 180 * 150), 2))) + interval * 4);
        // With the same numbers, y = 70 + 35 + 80 = 185, below the dial's centre at 150.
        sliderY = (float) (sliderRailRadius + (sliderRailRadius * Math.sin(Math.PI / 180 * 150)) + interval * 4);
        Log.e("", "x=" + sliderX + "y=" + sliderY + "弧度" + (Math.PI / 180 * 150));
        Log.e("", "innerRadius:" + innerRadius + " interval: " + interval + " sliderRadius===" + sliderRadius);
    }
}
