/*
 * Converts between date strings and epoch milliseconds with SimpleDateFormat under Locale.CHINA.
 * It also formats a count of seconds as hours:minutes:seconds.
 */
package com.jieli.JLTuringAi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间格式转换
 */
public class TimeFormat {
    /**
     * 年-月-日 时:分:秒
     */
    public static final String yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";

    /**
     * 按格式解析时间，返回毫秒；解析失败返回 0
     */
    public static long getDateMillTime(String text, String pattern) {
        // Null text and unparseable text both return 0 instead of throwing.
        if (text == null) return 0;
        try {
            // A new formatter is created on each call, so no SimpleDateFormat instance, which is
            // not thread-safe, is shared.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String formatYMDHMS(long time) {
        return new SimpleDateFormat(yyyyMMddHHmmss, Locale.CHINA).format(time);
    }

    /**
     * 秒数转成 时:分:秒，如 3725 -> 01:02:05
     */
    public static String getHHMMSSFormatValue(int seconds) {
        // Hours are not capped at 24, so 90000 seconds gives 25:00:00.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
