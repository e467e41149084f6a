/*
 * Stand-in for the LitePal library's LitePalSupport: base class of models stored by LitePal (see
 * ModelTable for the mapping). save() updates the row with the model's id when there is one, and
 * otherwise inserts a new row and sets the model's id field to the new row id.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.LitePal;

public class LitePalSupport {

    /**
     * Returns false if the model could not be stored.
     */
    public boolean save() {
        try {
            SQLiteDatabase db = LitePal.getDatabase();
            String table = ModelTable.tableName(getClass());
            ContentValues values = ModelTable.toValues(this);
            long id = ModelTable.getId(this);
            if (id > 0 && db.update(table, values, ModelTable.ID + " = ?", new String[]{String.valueOf(id)}) > 0) {
                return true;
            }
            long rowId = db.insert(table, null, values);
            if (rowId == -1) return false;
            ModelTable.setId(this, rowId);
            return true;
        } catch (Exception e) {
            Log.e("LitePalSupport", "save failed", e);
            return false;
        }
    }
}
