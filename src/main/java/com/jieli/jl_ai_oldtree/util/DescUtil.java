/*
 * Maps reply-text codes to their default spoken texts. The table is filled once in the private
 * constructor of a lazily created singleton; replaceDesc overrides an entry and getDesc looks one
 * up.
 */
package com.jieli.jl_ai_oldtree.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide table of reply texts keyed by the constants below. Entries containing %s expect
 * String.format arguments, e.g. ADD_ALARM_TIP takes a time and then an event text.
 */
public class DescUtil {


    public static final int DEFAULT_ERR_DESC = 0x0;
    public static final int ERR_SPEAK_DESC = 0x01;
    public static final int OPERATION_DESC = 0x02;
    public static final int ADD_ALARM_TIP = 0x03;
    public static final int VIEW_ALARM_LIST = 0x04;
    public static final int DEL_ALARM_TIP = 0x05;
    public static final int NAVIGATION_DESC = 0x06;
    public static final int CALL_PHONE_DESC = 0x07;

    private static DescUtil instance;
    private Map<Integer, String> descMap = new HashMap<>();

    /**
     * Creates the instance on the first call under a class lock and rechecks inside the lock, so
     * two racing callers build only one.
     */
    public static DescUtil getInstance() {
        if (instance == null) {
            synchronized (DescUtil.class) {
                if (instance == null) {
                    instance = new DescUtil();
                }
            }
        }
        return instance;
    }

    private DescUtil() {
        descMap.put(DEFAULT_ERR_DESC, "小杰还不理解你说的话噢");
        descMap.put(ERR_SPEAK_DESC, "你想要说什么？");
        descMap.put(OPERATION_DESC, "好的");
        descMap.put(ADD_ALARM_TIP, "好的，小杰将在%s提醒您,%s");
        descMap.put(VIEW_ALARM_LIST, "为你找到以下事务");
        descMap.put(DEL_ALARM_TIP, "删除事务成功");
        descMap.put(NAVIGATION_DESC, "好的，导航到%s");
        descMap.put(CALL_PHONE_DESC, "好的，为你拨号给%s");
    }

    /**
     * Rejects null or empty text and returns false. Any int code is accepted, so an unknown code
     * adds a new entry instead of failing.
     */
    public boolean replaceDesc(int code, String desc) {
        if (descMap == null || desc == null || desc.length() <= 0) return false;
        descMap.put(code, desc);
        return true;
    }

    /**
     * A code with no entry yields null.
     */
    public String getDesc(int code) {
        return descMap != null ? descMap.get(code) : null;
    }
}
