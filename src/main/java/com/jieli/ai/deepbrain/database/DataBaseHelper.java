/*
 * Opens the ai_mate.db SQLite file and creates the single tab_alarm table that the alarm manager
 * reads and writes.
 */
package com.jieli.ai.deepbrain.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "ai_mate.db";
    private static final int DB_VERSION = 1;//当前的是第一个版本，如果升级更改该常量 >= 2

    public DataBaseHelper(Context context) {
        this(context, DB_VERSION);
    }

    public DataBaseHelper(Context context, int version) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS tab_alarm(id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER NOT NULL, event TEXT ,type VARCHAR(255) )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and recreates it empty, so every stored alarm is lost
        // whenever the version passed to the helper rises.
        db.execSQL("DROP TABLE IF EXISTS tab_alarm");
        onCreate(db);
    }

}
