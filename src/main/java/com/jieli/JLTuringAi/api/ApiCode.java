/*
 * Enumerates the numeric codes the Turing service returns, each paired with a Chinese description,
 * and implements Code so callers can read both through a shared interface. Most entries name a
 * skill or reply kind, while the 4000x entries describe request errors. isError tests the error
 * band by number alone, and getSdkCode maps a raw number back to a constant.
 */
package com.jieli.JLTuringAi.api;

import com.jieli.JLTuringAi.Code;

/**
 * 服务端返回的状态码
 */

public enum ApiCode implements Code {
    /**
     * 歌曲
     */
    MUSIC(200101, "歌曲点播"),
    /**
     * 动物叫声
     */
    ANIMAL_SOUND(200301, "支持38种常见物叫声"),
    /**
     * 自然界的声音
     */
    NATURE_SOUND(200302, "大自然的声音"),
    /**
     * 乐器声音
     */
    INSTRUMENT_SOUND(200303, "乐器声音"),
    /**
     * 系统设置
     */
    SETTING(900110, "系统设置"),
    /**
     * 休眠
     */
    SLEEP(900101, "休眠控制 "),
    /**
     * 闹钟
     */
    ALARM(200710, "闹钟"),
    /**
     * 运动控制
     */
    ROBOT_MOTION(300101, "运动控制"),
    /**
     * 跳舞
     */
    DANCE(200701, "跳舞"),
    /**
     * 电量查询
     */
    BATTERY(900113, "电量查询"),
    /**
     * 拍照
     */
    TAKE_PHOTO(200501, "拍照"),
    /**
     * 十万个为什么
     */
    ALL_WHY(200205, "十万个为什么"),
    /**
     * 讲故事
     */
    STORY(200201, "讲故事"),
    /**
     * 百科
     */
    WIKI(200209, "维基百科"),
    /**
     * 古诗
     */
    POEM(200401, "古诗词"),
    /**
     * 词典，中英互译
     */
    TRANSLATION(201711, "中英互译"),
    /**
     * 计算器
     */
    CALCULATOR(201501, "计算器"),
    /**
     * 对话
     */
    ENGLISH_CONVERSATION(100102, "英文对话"),

    /**
     * 天气
     */
    WEATHER(201401, "天气查询"),
    /**
     * 日期时间查询
     */
    CALENDAR(200702, "日期时间查询"),
    /**
     * 猜叫声
     */
    GUESS_SOUND(404003, "猜叫声"),
    /**
     * 聊天
     */
    CHAT(100000, "普通聊天模式"),
    /**
     * 知识库
     */
    FAQ(100302, "知识库"),
    /**
     * 讲笑话
     */
    JOKE(201204, "讲笑话"),
    /**
     * 顺口溜
     */
    DOGGEREL(200212, "顺口溜"),
    /**
     * 绕口令
     */
    TONGUE_TEISTER(200207, "绕口令"),
    /**
     * 脑筋急转弯
     */
    BRAIN_TEASERS(200211, "脑筋急转弯"),
    /**
     * 电话
     */
    PHONE(200802, "打电话"),
    /**
     * 启动应用
     */
    START_APP(201601, "打开应用"),
    /**
     * 主动交互
     */
    INTERACTIVITY(100001, "主动交互"),
    /**
     * 提示语
     */
    TIP(100002, "提示语"),

    /**
     * 系统设置
     */
    PHONE_SETTING(900110, "设置"),

    /**
     * apiKey 无效
     */
    HTTP_FAILED(40001, "apiKey输入格式错误（长度、格式）；系统中不存在该apiKey信息"),
    /**
     * 加密时 data 参数为空
     */
    ERR(40002, "用户选择加密时data参数为空。"),
    /**
     * 调用次数达到上限
     */
    ILLEGAL(40004, "tuserId或apiKey调用次数达到上限，userId创建个数达到上限。"),

    /**
     * 无功能权限
     */
    MISSING(40005, "没有任何用户功能权限。"),
    /**
     * 请求参数错误
     */
    ASR_FAIL(40007, "请求参数为空；请求参数无法格式化；请求参数加密异常"),
    /**
     * userId 缺失
     */
    TTS_FAIL(40008, "userId没有上传。");

    /**
     * Raw value compared by is, getSdkCode and getCode; it is not unique, since SETTING and
     * PHONE_SETTING both hold 900110.
     */
    final int code;
    final String desc;

    ApiCode(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Compares only the numeric code, so SETTING.is(900110) and PHONE_SETTING.is(900110) are both
     * true.
     */
    public boolean is(int code) {
        return this.code == code;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code matches, or null
     * when none does. For 900110 that is SETTING, because it is declared before PHONE_SETTING.
     */
    public static ApiCode getSdkCode(int code) {
        for (ApiCode resultCode : values()) {
            if (resultCode.code == code) {
                return resultCode;
            }
        }
        return null;
    }

    /**
     * The band is 40000 through 40008 inclusive, so 40008 counts as an error and 40009 does not.
     * The value need not belong to any constant here: 40003 also returns true.
     */
    public static boolean isError(int code) {
        return code >= 40000 && code < 40009;
    }

}
