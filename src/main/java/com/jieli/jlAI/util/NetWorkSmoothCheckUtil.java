/*
 * Counts slow network requests within three-minute windows and reports when there have been too
 * many. Callers bracket each request with startRequest and endRequest, which time it. isNotSmooth
 * then tells whether the count has passed tryTime, and clears the count when it has.
 */
package com.jieli.jlAI.util;

import java.util.Date;

public class NetWorkSmoothCheckUtil {

    //如果网速不好时间大于两秒则算卡一次
    private static final int DEFAULT_BAD_SMOOTH_TIME = 2000;
    private static final int DEFAULT_VERY_BAD_SMOOTH_TIME = 4000;
    private long beginTime;
    private long startTime;
    private String tag = this.getClass().getSimpleName();


    /**
     * Three minutes in milliseconds; startRequest zeroes count when a request starts more than
     * this long after the window began.
     */
    private static final int SPACE_TIME = 3 * 60 * 1000;

    private int tryTime = 3;
    private int badSmoothTime = DEFAULT_BAD_SMOOTH_TIME;

    public void setBadSmoothTime(int badSmoothTime) {
        this.badSmoothTime = badSmoothTime;
    }

    private NetWorkSmoothCheckUtil() {
    }

    public void setTryTime(int tryTime) {
        this.tryTime = tryTime;
    }

    public static NetWorkSmoothCheckUtil getInstance() {
        if (mInstance == null) {
            mInstance = new NetWorkSmoothCheckUtil();
        }
        return mInstance;
    }

    public void endRequest() {
        long endTime = new Date().getTime();
        long takeTime = endTime - startTime;
        // A request slower than badSmoothTime adds one; one slower than 4000 ms sets count
        // straight to tryTime. Example with tryTime 3: one 5000 ms request gives count 3, which is
        // not yet greater than 3.
        if (takeTime > badSmoothTime) {
            count++;
            if (takeTime > DEFAULT_VERY_BAD_SMOOTH_TIME) {
                count = tryTime;
            }
        }
        Debug.i(tag, " ----------------take time-------------" + (endTime - startTime));
    }

    public void startRequest() {
        long now = new Date().getTime();
        //如果时间和开始计数的时间差距大于间隔
        if ((now - beginTime) > SPACE_TIME) {
            beginTime = now;
            count = 0;
        }
        this.startTime = new Date().getTime();
    }

    private static NetWorkSmoothCheckUtil mInstance;
    private int count;

    public boolean isNotSmooth() {
        // Strictly greater than: with tryTime 3, a window needs four slow requests, or one very
        // slow request plus one more slow one.
        boolean isBad = count > tryTime;
        if (isBad) {
            count = 0;
            beginTime = 0;
        }
        return isBad;
    }

    public void reset() {
        count = 0;
        beginTime = 0;
    }

}
