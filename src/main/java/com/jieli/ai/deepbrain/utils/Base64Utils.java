/*
 * Encodes bytes as Base64 text on a single line, using Android's Base64.
 */
package com.jieli.ai.deepbrain.utils;

import android.util.Base64;

/**
 * Base64 编码
 */
public class Base64Utils {

    /**
     * 编码结果不换行
     */
    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
