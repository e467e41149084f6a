/*
 * Converts bytes to uppercase hex text through a sixteen-character lookup table.
 */
package com.jieli.JLTuringAi.utils;

/**
 * 字节与十六进制字符串转换
 */
public class CHexConver {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 取前 len 个字节转成大写十六进制，不加分隔符
     */
    public static String byte2HexStr(byte[] b, int len) {
        // Clamping to the array length lets len exceed the data. For example, {0x1F, (byte)0xA0}
        // with len 5 gives "1FA0", because masking with 0x0F after the shift drops the sign bits
        // of negative bytes.
        int n = Math.min(len, b.length);
        StringBuilder sb = new StringBuilder(n * 2);
        for (int i = 0; i < n; i++) {
            sb.append(HEX[(b[i] >> 4) & 0x0F]).append(HEX[b[i] & 0x0F]);
        }
        return sb.toString();
    }
}
