// Stand-in for the component library's ValueUtil: dp conversion and string-to-number helper.
package com.jieli.component.utils;

import android.content.Context;

public class ValueUtil {

    public static int dp2px(Context context, int dp) {
        if (context == null) return dp;
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 数字字符串转为数字；不是数字时用字符串的哈希值，null或空串为0
     */
    public static long stringNumToNum(String str) {
        if (str == null) return 0;
        String value = str.trim();
        if (value.isEmpty()) return 0;
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return value.hashCode() & 0xffffffffL;
        }
    }
}
