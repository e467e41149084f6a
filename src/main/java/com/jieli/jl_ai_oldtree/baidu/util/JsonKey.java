/*
 * Gathers the JSON field names of a speech recognition result in one place, so parsing code can
 * refer to constants instead of repeating string literals. Interface fields are implicitly public
 * static final, so callers read them as JsonKey.KEY_... values. The keys are grouped by the kind
 * of command they belong to, such as search, weather, alarm, music and ticket booking.
 */
package com.jieli.jl_ai_oldtree.baidu.util;

/**
 * 识别结果 json key详情
 */
public interface JsonKey {
    String KEY_ERR_NO = "err_no";
    String KEY_RESULTS = "results";
    String KEY_RAW_TEXT = "raw_text";
    String KEY_PARSED_TEXT = "parsed_text";
    String KEY_MERGED_RES = "merged_res";
    String KEY_SCORE = "score";
    String KEY_SEMANTIC_FORM = "semantic_form";
    String KEY_KEYWORDS = "keywords";
    String KEY_INTENT = "intent";
    String KEY_OBJECT = "object";
    String KEY_FOCUS = "focus";
    String KEY_DOMAIN = "domain";

    String KEY_CENTRE = "centre";
    String KEY_APPID = "appid";
    /**
     * JSON key lookup is case-sensitive, so ANSWER and answer name two different fields and each
     * needs its own constant.
     */
    String KEY_ANSWER = "ANSWER";
    String KEY_ANSWER_LOW = "answer";


    //搜索子节点命令
    String KEY_ROUTE_SORT = "route_sort";
    String KEY_DRIVE_SORT = "drive_sort";
    String KEY_ROUTE_TYPE = "route_type";

    //天气子节点命令
    String KEY_WEATHER = "weather";
    String KEY_TEMP = "temp";
    String KEY_LUNARDAY = "lunarday";

    //闹钟备忘录命令
    String KEY_START_DATE = "start_date";
    String KEY_START_TIME = "start_time";

    //音乐子节点命令
    String KEY_START = "start";

    //订票购票命令
    String KEY_START_STATION = "start_station";
    String KEY_ARRIVAL_STATION = "arrival_station";
    String KEY_TRAIN_TYPE = "train_type";
    String KEY_TICKET_TYPE = "ticket_type";
    String KEY_START_CITY = "start_city";
    String KEY_ARRIVAL_CITY = "arrival_city";

    String KEY_FLIGHT_TYPE = "flight_type";
    String KEY_DATE_END = "date_end";
    String KEY_AIRLINE = "airline";
    String KEY_ARRIVAL = "arrival";
    String KEY_ARRIVAL_TIME = "arrival_time";

    String KEY_LBS_TAG = "lbs_tag";
    String KEY_DISCOUNT = "discount";
    String KEY_PRICE = "price";
    /**
     * The string value is what gets matched in the JSON, not the constant's name.
     */
    String KEY_REGIN = "region";
    String KEY_DATE = "date";
    String KEY_CONSTALLATION = "constellation";
    String KEY_FEATIVAL = "featival";
    String KEY_DATE_BEGIN = "date_begin";
    String KEY_ZODIAC = "zodiac";
    String KEY_WIND = "wind";
    String KEY_ARRIVAL_DATE = "arrival_date";

}
