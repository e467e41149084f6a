// Stand-in for the speaker SDK's CHexConver: bytes to upper-case hex text.
package com.jieli.bluetooth.utils;

public class CHexConver {

    public static String byte2HexStr(byte[] data, int len) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len && i < data.length; i++) {
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
