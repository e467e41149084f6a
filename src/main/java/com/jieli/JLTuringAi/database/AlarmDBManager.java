/*
 * Stores, updates, deletes and queries alarm rows in one SQLite table, turning AlarmEvent objects
 * into column values and cursors back into AlarmEvent lists. A single process-wide instance opens
 * a writable database when it is built and keeps it until closeDB, which also clears the singleton
 * so the next getInstance builds a fresh connection. Insert, delete and update are synchronized on
 * the instance. They do nothing when the database handle is null, and insert and update also do
 * nothing when given a null event.
 */
package com.jieli.JLTuringAi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.jieli.JLTuringAi.bean.AlarmEvent;

import java.util.ArrayList;
import java.util.List;

public class AlarmDBManager {
    /**
     * volatile so the double-checked lock in getInstance never hands out a half-built manager.
     */
    private static volatile AlarmDBManager instance;
    private DataBaseHelper mDBHelper;
    private SQLiteDatabase mDataBase;

    /**
     * Opens the writable database right away. Only the first caller's context is used by
     * getInstance; later contexts are ignored while the instance exists.
     */
    public AlarmDBManager(@NonNull Context context) {
        mDBHelper = new DataBaseHelper(context);
        mDataBase = mDBHelper.getWritableDatabase();
    }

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
     * 添加闹钟信息
     *
     * @param info 闹钟信息
     * @throws SQLException
     */
    public synchronized void insertAlarm(AlarmEvent info) throws SQLException {
        if (info == null)  return;
        // No id is put here: the table's AUTOINCREMENT key assigns it, so any id already set on
        // info is ignored.
        ContentValues values = new ContentValues();
        values.put(DBConstant.A_DATE, info.getDate());
        values.put(DBConstant.A_EVENT, info.getEvent());
        if (mDataBase != null) {
            mDataBase.insert(DBConstant.TAB_ALARM_NAME, null, values);
        }
    }

    /**
     * 删除闹钟任务
     *
     * @param id 任务ID
     * @throws SQLException
     */
    public synchronized void deleteAlarm(int id) throws SQLException {
        if (mDataBase != null) {
            String whereClause = DBConstant.A_ID + " = ?";
            mDataBase.delete(DBConstant.TAB_ALARM_NAME, whereClause, new String[]{String.valueOf(id)});
        }
    }

    /**
     * 更新闹钟任务
     *
     * @param info 闹钟
     * @throws SQLException
     */
    public synchronized void updateAlarm(AlarmEvent info) throws SQLException {
        if (info == null) return;
        // The row whose id equals info's id is overwritten with its date and event. If no row has
        // that id, nothing changes.
        int id = info.getId();
        ContentValues values = new ContentValues();
        values.put(DBConstant.A_DATE, info.getDate());
        values.put(DBConstant.A_EVENT, info.getEvent());
        if (mDataBase != null) {
            String whereClause = DBConstant.A_ID + " = ?";
            mDataBase.update(DBConstant.TAB_ALARM_NAME, values, whereClause, new String[]{String.valueOf(id)});
        }
    }

    /**
     * 查找闹钟
     *
     * @param start_date 起始日期(后)
     * @param end_date   结束日期(前)
     * @return
     * @throws SQLException
     */
    public Cursor queryAlarmTab(long start_date, long end_date) throws SQLException {
        if (mDataBase == null) {
            // Reopens the handle if it was nulled. Only this query path does that; the write
            // methods stay no-ops while the handle is null.
            mDataBase = mDBHelper.getReadableDatabase();
        }
        Cursor ret = null;
        if (mDataBase != null) {
            // An end_date of 0, or one equal to start_date, means open-ended: every alarm at or
            // after start_date. For example, (1000, 0) returns date >= 1000, and (1000, 2000)
            // returns 1000 <= date < 2000. With (2000, 1000) neither branch matches, so null is
            // returned.
            if (end_date == 0 || end_date == start_date) {
                String whereClause = DBConstant.A_DATE + " >= ?";
                ret = mDataBase.query(DBConstant.TAB_ALARM_NAME, null, whereClause, new String[]{String.valueOf(start_date)},
                        null, null, DBConstant.A_DATE + " asc");
            } else if (end_date > start_date) {
                String whereClause = DBConstant.A_DATE + " >= ? and " + DBConstant.A_DATE + " < ?";
                ret = mDataBase.query(DBConstant.TAB_ALARM_NAME, null, whereClause, new String[]{String.valueOf(start_date),
                                String.valueOf(end_date)},
                        null, null, DBConstant.A_DATE + " asc");
            }
        }
        return ret;
    }

    /**
     * 查找闹钟列表
     *
     * @param start_date 起始日期(后)
     * @param end_date   结束日期(前)
     * @return List
     * @throws SQLException
     */
    public List<AlarmEvent> queryAlarmList(long start_date, long end_date) throws SQLException {
        // Returns null both when there is no cursor and when the range has no rows, never an empty
        // list, so callers must check for null.
        Cursor cursor = queryAlarmTab(start_date, end_date);
        if (cursor != null) {
            List<AlarmEvent> alarmList = new ArrayList<>();
            while (cursor.moveToNext()) {
                AlarmEvent info = new AlarmEvent();
                // Columns are found by name, so getColumnIndexOrThrow throws if the table lacks
                // id, date or event.
                info.setId(cursor.getInt(cursor.getColumnIndexOrThrow(DBConstant.A_ID)))
                        .setDate(cursor.getLong(cursor.getColumnIndexOrThrow(DBConstant.A_DATE)))
                        .setEvent(cursor.getString(cursor.getColumnIndexOrThrow(DBConstant.A_EVENT)));
                alarmList.add(info);
            }
            cursor.moveToFirst();
            cursor.close();
            if (alarmList.size() > 0) {
                return alarmList;
            }
        }
        return null;
    }

    /**
     * 关闭数据库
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
        // Clearing the static reference makes the next getInstance create a new manager with a new
        // helper and database.
        instance = null;
    }
}
