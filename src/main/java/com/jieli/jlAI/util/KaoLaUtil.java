/*
 * Declares only a static log tag and has no other members.
 */
package com.jieli.jlAI.util;

/**
 * 考拉FM工具类
 */
public class KaoLaUtil {

    private static String TAG = "KaoLaUtil";

}
