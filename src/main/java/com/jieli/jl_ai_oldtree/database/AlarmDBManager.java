/*
 * Stores alarm events, each a long date and an event text, in one SQLite table, and offers insert,
 * update and delete by id plus date-range queries. A shared instance is created lazily and keeps
 * one writable database that its constructor opens. The write methods are synchronized on the
 * manager. queryAlarmTab chooses between an open-ended and a bounded query, and queryAlarmList
 * turns that cursor into AlarmEvent objects. closeDB releases the database and helper and clears
 * the shared instance, so the next getInstance builds a fresh manager.
 */
package com.jieli.jl_ai_oldtree.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.jieli.jl_ai_oldtree.bean.AlarmEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟数据库管理类
 *
 */
public class AlarmDBManager {
    /**
     * Shared manager, null until the first getInstance call and null again after closeDB.
     */
    private static AlarmDBManager instance;
    private SQLiteDatabase mDataBase;
    private DataBaseHelper mDBHelper;

    /**
     * Opens the writable database at once, so on a fresh install the helper's onCreate runs here.
     * The constructor is public, so callers can build managers that are separate from the shared
     * one.
     */
    public AlarmDBManager(@NonNull Context context) {
        mDBHelper = new DataBaseHelper(context);
        mDataBase = mDBHelper.getWritableDatabase();
    }

    /**
     * The context is used only when the instance is created; later calls ignore it and return the
     * existing manager.
     */
    public static AlarmDBManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AlarmDBManager.class) {
                if (instance == null) {
                    instance = new AlarmDBManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * A null alarm is ignored. The id is not written, so the AUTOINCREMENT column assigns it, and
     * the id on the passed alarm object is not updated.
     */
    public synchronized void insertAlarm(AlarmEvent alarm) throws SQLException {
        if (null != alarm) {
            ContentValues values = new ContentValues();
            values.put(DBConstant.A_DATE, alarm.getDate());
            values.put(DBConstant.A_EVENT, alarm.getEvent());
            if (mDataBase != null) {
                mDataBase.insert(DBConstant.TAB_ALARM_NAME, null, values);
            }
        }
    }

    /**
     * Deletes the row whose id matches; an unknown id changes nothing.
     */
    public synchronized void deleteAlarm(int id) throws SQLException {
        if (mDataBase != null) {
            mDataBase.delete(DBConstant.TAB_ALARM_NAME, DBConstant.A_ID + " = ?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Rewrites the date and event of the row matching alarm.getId(); the id itself never changes.
     */
    public synchronized void updateAlarm(AlarmEvent alarm) throws SQLException {
        if (null != alarm) {
            int id = alarm.getId();
            ContentValues values = new ContentValues();
            values.put(DBConstant.A_DATE, alarm.getDate());
            values.put(DBConstant.A_EVENT, alarm.getEvent());
            if (mDataBase != null) {
                mDataBase.update(DBConstant.TAB_ALARM_NAME, values, DBConstant.A_ID + " = ?", new String[]{String.valueOf(id)});
            }
        }
    }

    /**
     * With endDate 0 or equal to startDate, the query returns every row with date >= startDate,
     * e.g. start 1000 and end 0 gives date >= 1000. With a larger endDate it returns the half-open
     * range, e.g. start 1000 and end 5000 gives 1000 <= date < 5000. A nonzero endDate below
     * startDate returns null. Rows are sorted by date ascending, and the caller owns the returned
     * cursor.
     */
    public Cursor queryAlarmTab(long startDate, long endDate) throws SQLException {
        // Reopens a readable database when the database reference is gone but the helper is still
        // held.
        if(mDataBase == null && mDBHelper != null) {
            mDataBase = mDBHelper.getReadableDatabase();
        }
        if(mDataBase != null) {
            if(endDate == 0 || endDate == startDate) {
                return mDataBase.query(DBConstant.TAB_ALARM_NAME, null, DBConstant.A_DATE + " >= ?", new String[]{String.valueOf(startDate)}, null, null, DBConstant.A_DATE + " asc");
            } else if(endDate > startDate) {
                return mDataBase.query(DBConstant.TAB_ALARM_NAME, null, DBConstant.A_DATE + " >= ? and " + DBConstant.A_DATE + " < ?"
                        , new String[]{String.valueOf(startDate), String.valueOf(endDate)}, null, null, DBConstant.A_DATE + " asc");
            }
        }
        return null;
    }

    /**
     * Columns are looked up by name, and getColumnIndexOrThrow throws if one is missing. Null is
     * returned both for an invalid range and when no rows match, so callers never get an empty
     * list.
     */
    public List<AlarmEvent> queryAlarmList(long startDate, long endDate) throws SQLException {
        Cursor cursor = queryAlarmTab(startDate, endDate);
        if (null != cursor) {
            List<AlarmEvent> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                AlarmEvent alarm = new AlarmEvent();
                alarm.setId(cursor.getInt(cursor.getColumnIndexOrThrow(DBConstant.A_ID)))
                        .setDate(cursor.getLong(cursor.getColumnIndexOrThrow(DBConstant.A_DATE)))
                        .setEvent(cursor.getString(cursor.getColumnIndexOrThrow(DBConstant.A_EVENT)));
                list.add(alarm);
            }
            cursor.moveToFirst();
            // The cursor is closed here, so it cannot be reused after the list is built.
            cursor.close();
            if (list.size() > 0) {
                return list;
            }
        }
        return null;
    }

    /**
     * Holders of the old reference keep a manager whose database and helper are null. Its write
     * methods then do nothing, and queryAlarmTab returns null.
     */
    public void closeDB() {
        if (mDataBase != null) {
            mDataBase.close();
            mDataBase = null;
        }
        if (mDBHelper != null) {
            mDBHelper.close();
            mDBHelper = null;
        }
        instance = null;
    }
}
