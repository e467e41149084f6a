/*
 * Holds the numeric result and error codes shared across the library, and translateCode turns a
 * code into the user-facing Chinese message shown for it. The HTTP helpers pass both the code and
 * its translated text to their listeners.
 */
package com.jieli.jlAI.util;

/**
 * 错误码
 *
 */
public class CodeUtil {
    // 没有语音说话
    public final static int CODE_NO_SPEECH_INPUT_ERROR = 1007;
    // 语音识别错误
    public final static int CODE_SPEECH_ERROR = 1006;
    // 喜马拉雅秘钥错误
    public static final int CODE_XMLY_SECRET_KEY_ERROR = 1005;
    // 聊天模式
    public final static int CODE_CHAT_MODE = 2333;
    // 命令模式
    public final static int CODE_CMD_MODE = 2334;
    // 命令翻译
    public final static int CODE_CMD_TRANSLATE = 2335;
    // 未授权设备
    public final static int CODE_LICENSE_ERROR = 2336;

    /**
     * These request-related codes form one contiguous block, 60979 to 60982, and each has a
     * message in translateCode.
     */
    public final static int CODE_NETWORK_ERROR = 60979;
    public final static int CODE_REQUEST_ERROR = 60980;
    public final static int CODE_EMPTY_RESULT = 60981;
    public final static int CODE_PARAMS_ERROR = 60982;

    // 记录日程失败
    public final static int CODE_ALARM_FAILED = 60960;
    // 未找到日程记录
    public final static int CODE_NONE_SEARCH_ALARM = 60961;
    // 未找到可以删除的日程
    public final static int CODE_DELETE_ALARM_FAILED = 60962;

    /**
     * 转换错误类型
     *
     * @param code 错误码
     * @return 对应错误信息
     */
    public static String translateCode(int code) {
        // Empty is the fallback for any code without its own message.
        String message = "";
        switch (code) {
            case CODE_XMLY_SECRET_KEY_ERROR:
                message = "获取密钥出错";
                break;
            // Codes with an explicit break, and codes that are not listed at all such as
            // CODE_CMD_MODE (2334), return "". So translateCode(2334) and translateCode(1006) both
            // give an empty string.
            case CODE_SPEECH_ERROR:
                break;
            case CODE_NO_SPEECH_INPUT_ERROR:
                message = "我没有听到你说话噢，可以大声点吗";
                break;
            case CODE_CHAT_MODE:
                break;
            case CODE_CMD_TRANSLATE:
                break;

            case CODE_NETWORK_ERROR:
                message = "网络异常";
                break;
            case CODE_REQUEST_ERROR:
                message = "网络请求失败";
                break;
            case CODE_EMPTY_RESULT:
                message = "结果为空";
                break;
            case CODE_PARAMS_ERROR:
                message = "参数错误";
                break;

            case CODE_ALARM_FAILED:
                message = "对不起，记录日程失败";
                break;
            case CODE_NONE_SEARCH_ALARM:
                message = "抱歉，未找到日程记录";
                break;
            case CODE_DELETE_ALARM_FAILED:
                message = "未找到可以删除的日程";
                break;
            case CODE_LICENSE_ERROR:
                message = "未授权设备";
                break;
        }
        return message;
    }
}
