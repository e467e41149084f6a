/*
 * Adds five module-specific error codes to the base CodeUtil codes, together with the text for
 * each one.
 */
package com.jieli.jl_ai_oldtree.util;

import com.jieli.jlAI.util.CodeUtil;

public class OldTreeCode extends CodeUtil {

    public static final int CODE_ANALYSIS_ERROR = 0x4570;
    public static final int CODE_TTS_SYNC_ERROR = 0x4571;
    public static final int CODE_AUTH_DEVICEID_ERROR = 0x4572;
    public static final int CODE_SPEAK_TTS_TIMEOUT = 0x4573;
    public static final int CODE_TRANSLATE_ERROR = 0x4574;

    /**
     * The base CodeUtil is asked first, and the local text is used only when it returns null or
     * empty. A code unknown to both is returned as that null or empty result. For example, 0x4574
     * gets the local text only if the base has none for it.
     */
    public static String translateCode(int errorCode){
        String msg = CodeUtil.translateCode(errorCode);
        if(msg == null || msg.length() == 0){
            switch (errorCode){
                case CODE_ANALYSIS_ERROR:
                    msg = "语义理解失败";
                    break;
                case CODE_TTS_SYNC_ERROR:
                    msg = "语音合成失败";
                    break;
                case CODE_AUTH_DEVICEID_ERROR:
                    msg = "认证设备失败";
                    break;
                case CODE_SPEAK_TTS_TIMEOUT:
                    msg = "播放TTS音频超时";
                    break;
                case CODE_TRANSLATE_ERROR:
                    msg = "翻译失败";
                    break;
            }
        }
        return msg;
    }
}
