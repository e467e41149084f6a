package com.jieli.jl_http.util;

/**
 * <p>描述.</p>
 *
 * @ClassName: ApiUtil
 */
public class ApiUtil {

    /**
     * @return true for null or ""
     */
    public static boolean checkIsEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
