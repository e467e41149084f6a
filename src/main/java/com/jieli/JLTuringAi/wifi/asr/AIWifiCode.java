/*
 * Maps the numeric codes returned by the speech service to named constants with Chinese
 * descriptions, and sorts them into groups. Codes from 20000 up name the kind of reply, and
 * isError treats anything at or above 40000 as a failure. Lookups by number or by description scan
 * values() in declaration order and fall back to UNKNOWN. convertToStandardErrorCode turns service
 * error codes into CodeUtil codes, and chatOrCommand splits reply codes into CHAT_STATE or
 * COMMAND_STATE.
 */
package com.jieli.JLTuringAi.wifi.asr;

import android.util.Log;

import com.jieli.JLTuringAi.Code;
import com.jieli.jlAI.util.CodeUtil;

public enum AIWifiCode implements Code{
        CHAT(20000, "普通聊天模式")
    ,   SLEEP(20001, "休眠控制 ")
    ,   VOLUME(20002, "音量控制")
    ,   WEATHER(20003, "天气查询")
    ,   CALENDAR(20005, "日期时间查询")
    ,   CALCULATOR(20006, "计算器")
    ,   MUSIC(20007,"播音乐")
    ,   STORY(20008, "讲故事")
    ,   POEM(20009, "古诗词")
    ,   ANIMAL_SOUND(20011, "支持38种常见物叫声")
    ,   WIKI(20012,"百科知识")
    ,   PHONE(20013,"打电话")
    ,   GUESS_SOUND(20014,"猜叫声")
    ,   TRANSLATION(20015,"中英互译")
    ,   DANCE(20016, "跳舞")
    ,   ENGLISH_CONVERSATION(20018,"英文对话")
    ,   INSTRUMENT_SOUND(20019,"乐器声音")
    ,   NATURE_SOUND(20020,"大自然的声音")
    ,   SCREEN(20021,"屏幕亮度")
    ,   BATTERY(20022,"电量查询")
    ,   ROBOT_MOTION(20023,"运动控制")
    ,   TAKE_PHOTO(20024,"拍照")
    ,   ALARM(20025,"闹钟")
    ,   START_APP(20026,"打开应用")
    ,   FAQ(20027,"知识库")
    ,   INTERACTIVITY(29998, "主动交互")
    ,   TIP(29999, "提示语")
    ,   TFCARD(66666, "读取TF卡")

    ,   HTTP_FAILED(40000, "http請求失敗")
    ,   ERR(40001, "字段错误")
    ,   ILLEGAL(40002, "非法字段")
    ,   MISSING(40003, "字段为空或错误")
    ,   ASR_FAIL(40004, "语音解析失败")
    ,   TTS_FAIL(40005, "文本转语音失败")
    ,   NLP_FAIL(40006, "语义解析失败")
    ,   TOKEN_INVALID(40007, "无效token")
    ,   EXPIRED(40008, "过期")
    ,   INTERACTION_FAIL(40010, "主动交互语料不存在")
    ,   GREETING_FAIL(40011, "打招呼语料不存在")
    ,   FORBIDDEN(40012, "拒绝请求")
    ,   OUT_OF_LIMIT(40013, "拒绝请求")

    ,   UNKNOWN(49999, "未知错误")

    ,   IN_PROGRESS(40000, "正在进行流式识别")
    ;

    /**
     * These are the only two results chatOrCommand can return, and callers compare against them
     * instead of the raw service codes.
     */
    public static final int CHAT_STATE = 0;
    public static final int COMMAND_STATE = 1;
    /**
     * code is the service's numeric value and is not unique across constants. desc is the label
     * that stringToObjCode matches on.
     */
    final int code;
    final String desc;

    AIWifiCode(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public boolean is(int vendorCode){
        return this.code == vendorCode;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Scans the constants in declaration order, and the first one with a matching code wins. An
     * unmatched code is logged and mapped to UNKNOWN instead of null, so 20004 gives UNKNOWN.
     */
    static public AIWifiCode intCodeToObjCode(int vendorCode){
        AIWifiCode objs[] = AIWifiCode.values();
        for (int i = 0; i < objs.length; i++) {
            if(objs[i].code == vendorCode){ // find it
                return objs[i];
            }
        }
        Log.e("Code", "intCodeToObjCode code: " + vendorCode +" unknown");
        return UNKNOWN;
    }

    /**
     * Matches desc with equals, so a null key matches nothing and returns UNKNOWN. FORBIDDEN and
     * OUT_OF_LIMIT share a description, so that text returns FORBIDDEN, the earlier one. SLEEP's
     * desc ends in a space, and the key must include it.
     */
    static public AIWifiCode stringToObjCode(String key) {
        AIWifiCode objs[] = AIWifiCode.values();
        for (int i = 0; i < objs.length; i++) {
            if(objs[i].desc.equals(key)){ // find it
                return objs[i];
            }
        }
        Log.e("Code", "stringToObjCode desc: " + key +" unknown");
        return UNKNOWN;
    }

    /**
     * Codes below 40000 pass through unchanged, so 20003 returns 20003. Error codes are grouped:
     * request and refusal failures become CODE_REQUEST_ERROR, field errors become
     * CODE_PARAMS_ERROR, and the service-side failures from ASR_FAIL through GREETING_FAIL become
     * CODE_EMPTY_RESULT.
     */
    static public int convertToStandardErrorCode(int vendorErrorCode) {
        if (!isError(vendorErrorCode)) {
            return vendorErrorCode;
        }
        // Stays -1 for an error-range code that no branch below lists, such as 40009.
        int code = -1;
        if (vendorErrorCode == HTTP_FAILED.getCode()) {
            code = CodeUtil.CODE_REQUEST_ERROR;
        } else if (vendorErrorCode == ERR.getCode() || vendorErrorCode == ILLEGAL.getCode()
                || vendorErrorCode == MISSING.getCode()) {
            code = CodeUtil.CODE_PARAMS_ERROR;
        } else if (vendorErrorCode == ASR_FAIL.getCode() || vendorErrorCode == TTS_FAIL.getCode()
                || vendorErrorCode == NLP_FAIL.getCode() || vendorErrorCode == TOKEN_INVALID.getCode()
                || vendorErrorCode == EXPIRED.getCode() || vendorErrorCode == INTERACTION_FAIL.getCode()
                || vendorErrorCode == GREETING_FAIL.getCode()) {
            code = CodeUtil.CODE_EMPTY_RESULT;
        } else if (vendorErrorCode == FORBIDDEN.getCode() || vendorErrorCode == OUT_OF_LIMIT.getCode()
                || vendorErrorCode == UNKNOWN.getCode()) {
            code = CodeUtil.CODE_REQUEST_ERROR;
        } else if (vendorErrorCode == IN_PROGRESS.getCode()) {
            code = CodeUtil.CODE_REQUEST_ERROR; // 正在进行流式识别
        }
        return code;
    }

    /**
     * 根据code判断是普通聊天还是命令
     * @param code
     * @return {@value AIWifiCode#CHAT_STATE, AIWifiCode#COMMAND_STATE}
     */
    static public int chatOrCommand(int code) {
        // -1 is never returned, because every branch below assigns a state.
        int state = -1;
        // Codes in this list, such as WEATHER's 20003, give CHAT_STATE. Codes in the next list,
        // such as VOLUME's 20002, give COMMAND_STATE.
        if (code == AIWifiCode.CHAT.code ||
            code == AIWifiCode.MUSIC.code ||
            code == AIWifiCode.WEATHER.code ||
            code == AIWifiCode.CALENDAR.code ||
            code == AIWifiCode.CALCULATOR.code ||
            code == AIWifiCode.MUSIC.code ||
            code == AIWifiCode.STORY.code ||
            code == AIWifiCode.POEM.code ||
            code == AIWifiCode.ANIMAL_SOUND.code ||
            code == AIWifiCode.WIKI.code ||
            code == AIWifiCode.GUESS_SOUND.code ||
            code == AIWifiCode.TRANSLATION.code ||
            code == AIWifiCode.ENGLISH_CONVERSATION.code ||
            code == AIWifiCode.INSTRUMENT_SOUND.code ||
            code == AIWifiCode.NATURE_SOUND.code ||
            code == AIWifiCode.INTERACTIVITY.code ||
            code == AIWifiCode.TIP.code) {
            state = CHAT_STATE;
        } else if (code == AIWifiCode.SLEEP.code ||
                    code == AIWifiCode.VOLUME.code ||
                    code == AIWifiCode.PHONE.code ||
                    code == AIWifiCode.DANCE.code ||
                    code == AIWifiCode.SCREEN.code ||
                    code == AIWifiCode.BATTERY.code || //电量查询
                    code == AIWifiCode.ROBOT_MOTION.code || //运动控制
                    code == AIWifiCode.TAKE_PHOTO.code ||
                    code == AIWifiCode.ALARM.code || //闹钟
                    code == AIWifiCode.START_APP.code ||
                   code == AIWifiCode.FAQ.code) { //知识库
            state = COMMAND_STATE;
        } else {
            // Any code in neither list falls back to chat, so 49999 returns CHAT_STATE.
            state = CHAT_STATE;
        }
        return state;
    }

    /**
     * Only a threshold check against HTTP_FAILED's 40000, whether or not a constant defines the
     * value, so 40009 returns true and 20027 returns false.
     */
    static public boolean isError(int code){
        return code >= HTTP_FAILED.code;
    }

}
