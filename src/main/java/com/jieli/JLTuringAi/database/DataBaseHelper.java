/*
 * Opens ai_mate.db at schema version 1 and creates the alarm table the first time. When the
 * version goes up, onUpgrade drops that table and recreates it, discarding every stored alarm.
 */
package com.jieli.JLTuringAi.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "ai_mate.db";
    private static final int DB_VERSION = 1;

    public DataBaseHelper(Context context) {
        this(context, DB_VERSION);
    }

    /**
     * Lets a caller pass another version; a number above the stored one triggers onUpgrade.
     */
    public DataBaseHelper(Context context, int version) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBConstant.CREATE_ALARM_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DBConstant.DROP_TABLE + DBConstant.TAB_ALARM_NAME);
        onCreate(db);
    }
}
