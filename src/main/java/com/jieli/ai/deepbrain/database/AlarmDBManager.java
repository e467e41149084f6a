/*
 * Stores alarm records in the tab_alarm table and reads them back by date range. getInstance opens
 * one writable database handle for a shared manager. Insert, update and delete write through that
 * handle, and queryAlarmList wraps queryAlarmTab to turn cursor rows into AlarmEvent objects.
 * closeDB closes the handle and helper and clears the shared instance, so the next getInstance
 * call builds a new manager and reopens the file.
 */
package com.jieli.ai.deepbrain.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.jieli.ai.deepbrain.bean.AlarmEvent;

import java.util.ArrayList;
import java.util.List;

public class AlarmDBManager {
    private DataBaseHelper mDBHelper = null;
    private SQLiteDatabase mDataBase = null;
    private static AlarmDBManager instance;

    public AlarmDBManager(@NonNull Context context) {
        mDBHelper = new DataBaseHelper(context);
        mDataBase = mDBHelper.getWritableDatabase();
    }

    public static AlarmDBManager getInstance(Context context) {
        if (null == instance) {
            synchronized (AlarmDBManager.class) {
                if (null == instance) {
                    instance = new AlarmDBManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The id column is not put, so SQLite assigns the next AUTOINCREMENT value and the model's own
     * id is ignored; the new row id that insert returns is not passed back to the caller.
     */
    public synchronized void insertAlarm(AlarmEvent model) throws SQLException {
        if (model == null) return;
        ContentValues values = new ContentValues();
        values.put("date", model.getDate());
        values.put("event", model.getEvent());
        values.put("type", model.getType());
        // After closeDB the handle is null, and the write is skipped without any error.
        if (mDataBase != null) {
            mDataBase.insert("tab_alarm", null, values);
        }
    }

    public synchronized void deleteAlarm(int id) throws SQLException {
        if (mDataBase != null) {
            mDataBase.delete("tab_alarm", "id = ?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Rows are matched by the model's id; if no row has that id, nothing changes and no error is
     * raised.
     */
    public synchronized void updateAlarm(AlarmEvent model) throws SQLException {
        if (model == null) return;
        int id = model.getId();
        ContentValues values = new ContentValues();
        values.put("date", model.getDate());
        values.put("event", model.getEvent());
        values.put("type", model.getType());
        if (mDataBase != null) {
            mDataBase.update("tab_alarm", values, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Picks the filter from the two bounds. With start 1000 and end 0 (or end 1000), every row
     * with date at least 1000 is returned. With start 1000 and end 2000, dates from 1000 up to but
     * not including 2000 are returned. Any nonzero end below start returns null. Rows are sorted
     * by ascending date, and the caller must close the cursor.
     */
    public Cursor queryAlarmTab(long start, long end) throws SQLException {
        if (mDataBase == null)
            mDataBase = mDBHelper.getReadableDatabase();
        if (mDataBase != null) {
            if (end == 0 || end == start) {
                return mDataBase.query("tab_alarm", null, "date >= ?", new String[]{String.valueOf(start)}, null, null, "date asc");
            } else if (end > start) {
                return mDataBase.query("tab_alarm", null, "date >= ? and date < ?", new String[]{String.valueOf(start), String.valueOf(end)}, null, null, "date asc");
            }
        }
        return null;
    }

    public List<AlarmEvent> queryAlarmList(long start, long end) throws SQLException {
        Cursor cursor = queryAlarmTab(start, end);
        if (cursor != null) {
            List<AlarmEvent> models = new ArrayList<>();
            while (cursor.moveToNext()) {
                AlarmEvent model = new AlarmEvent();
                model.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")))
                        .setDate(cursor.getLong(cursor.getColumnIndexOrThrow("date")))
                        .setEvent(cursor.getString(cursor.getColumnIndexOrThrow("event")))
                        .setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
                models.add(model);
            }
            cursor.moveToFirst();
            cursor.close();
            // An empty result comes back as null rather than an empty list, so callers must check
            // for null.
            if (models.size() > 0) {
                return models;
            }
        }
        return null;
    }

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
