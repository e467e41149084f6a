/*
 * Opens the app's SQLite file through SQLiteOpenHelper and creates the alarm table when the file
 * is new.
 */
package com.jieli.jl_ai_oldtree.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 闹钟数据库操作辅助类
 *
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "oldtree_ai_speech.db";
    private static final int DB_VERSION = 1;

    public DataBaseHelper(Context context) {
        // Uses version 1; the constructor that takes a version can request a higher one, which
        // triggers onUpgrade.
        this(context, DB_VERSION);
    }

    public DataBaseHelper(Context context, int version) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBConstant.CREATE_ALARM_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the alarm table with all its rows, then recreates it empty.
        db.execSQL(DBConstant.DROP_TABLE + DBConstant.TAB_ALARM_NAME);
        onCreate(db);
    }
}
