/*
 * Holds the SQL that creates and drops the alarm table, plus its table and column names. The
 * schema also has a type column that AlarmDBManager neither reads nor writes.
 */
package com.jieli.JLTuringAi.database;

public class DBConstant {
    //创建表（与 deepbrain 共用 ai_mate.db，表结构须一致）
    public static final String CREATE_ALARM_TABLE = "CREATE TABLE IF NOT EXISTS tab_alarm(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER NOT NULL, event TEXT ,type VARCHAR(255) )";
    //删除表
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

    //    tab_alarm
    public static final String TAB_ALARM_NAME = "tab_alarm";
    public static final String A_ID = "id";//自增id，主键
    public static final String A_DATE = "date";//闹钟日期
    public static final String A_EVENT = "event";//闹钟事件
}
