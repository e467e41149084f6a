/*
 * Table and column names for the alarm table, its creation SQL (auto-increment integer id,
 * required integer date, text event), and a drop prefix that needs the table name appended.
 */
package com.jieli.jl_ai_oldtree.database;

/**
 * 闹钟数据库常量定义类
 *
 */
public class DBConstant {
    public static final String TAB_ALARM_NAME = "tab_alarm";
    public static final String A_ID = "id";
    public static final String A_DATE = "date";
    public static final String A_EVENT = "event";
    public static final String CREATE_ALARM_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TAB_ALARM_NAME + "(" + A_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    A_DATE + " INTEGER NOT NULL, " +
                    A_EVENT + " TEXT)";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
}
