/*
 * Holds process-wide strings and codes: the service base URLs, platform names, the response
 * data-type codes that HttpUtil reads from the "type" field, and the header names.
 */
package com.jieli.jl_http.util;

/**
 * <p>描述.</p>
 *
 * @ClassName: Constant
 */
public class Constant {
    /**
     * Not final, so setBaseUrl changes the value seen by every later reader in the process.
     */
    public static String BASE_URL = "https://api-dev.example/";
    public static String BASE_URL_JL = "https://profile-api.example/";

    public static void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
    }

    public final static String PLATFORM_FIRMWARE = "firmware";//固件
    public final static String PLATFORM_IOS_L = "ios";
    public final static String PLATFORM_IOS = "iOS";
    public final static String PLATFORM_ANDROID = "Android";
    public final static String PLATFORM_ANDROID_L = "android";

    /**
     * HttpUtil.findDataType compares the parsed "type" value with these codes to choose the class
     * for the response data.
     */
    public static final int DATA_TYPE_NULL = 0x00;//空
    public static final int DATA_TYPE_INT = 0X01;//整型
    public static final int DATA_TYPE_DOUBLE = 0X02;//浮点型
    public static final int DATA_TYPE_BOOL = 0X03;//布尔型
    public static final int DATA_TYPE_STRING = 0x04;//字符串

    /**
     * HttpUtil has no typed branch for PAGE, LIST, SET or MAP, so their data is parsed as a plain
     * Object.
     */
    public static final int DATA_TYPE_PAGE = 0x08;//结果分页

    public static final int DATA_TYPE_DATA_MODE = 0x10;//后台数据类

    public static final int DATA_TYPE_LIST = 0x20;//列表
    public static final int DATA_TYPE_SET = 0x21;//集合
    public static final int DATA_TYPE_MAP = 0x22;//键值对

    public static final int DATA_TYPE_EXCEPTION = 0x40;//异常

    public static final String JL_HEADER_TOKEN = "X-JL-TOKEN";
    public static final String JL_HEADER_APPKEY = "X-JL-APIKEY";
    public static final String JL_HEADER_TIMESTAMP = "X-JL-TIMESTAMP";
    public static final String JL_HEADER_NONCE = "X-JL-NONCE";
}
