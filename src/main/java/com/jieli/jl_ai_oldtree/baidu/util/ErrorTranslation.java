/*
 * Maps speech recognition error codes to fixed Chinese descriptions for display.
 */
package com.jieli.jl_ai_oldtree.baidu.util;

/**
 * 识别错误码说明
 */
public class ErrorTranslation {

    /**
     * @param errorCode the "error" value of a recognition event
     * @return its description; "未知错误" for codes not listed
     */
    public static String recogError(int errorCode) {
        String message;
        // Codes 1 to 9 each have their own text; zero, negative numbers and anything above 9 go to
        // the default, so recogError(10) returns the unknown-error text.
        switch (errorCode) {
            case 1:
                message = "网络超时";
                break;
            case 2:
                message = "网络连接错误";
                break;
            case 3:
                message = "音频错误";
                break;
            case 4:
                message = "服务端错误";
                break;
            case 5:
                message = "客户端错误";
                break;
            case 6:
                message = "没有语音输入";
                break;
            case 7:
                message = "没有匹配的识别结果";
                break;
            case 8:
                message = "引擎忙";
                break;
            case 9:
                message = "缺少权限";
                break;
            // Keeps the method total, so callers always get a non-null message.
            default:
                message = "未知错误";
                break;
        }
        return message;
    }
}
