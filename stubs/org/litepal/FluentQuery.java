/*
 * Stand-in for the LitePal library's FluentQuery: the query built by LitePal.where, narrowed by
 * order and limit and run by find.
 */
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.ModelTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private final String[] conditions;
    private String orderBy;
    private String limit;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /**
     * Sort order as SQL, e.g. "id desc".
     */
    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        this.limit = String.valueOf(value);
        return this;
    }

    /**
     * The matching rows of the model class's table, as models.
     */
    public <T> List<T> find(Class<T> modelClass) {
        String selection = null;
        String[] selectionArgs = null;
        if (conditions != null && conditions.length > 0) {
            selection = conditions[0];
            if (conditions.length > 1) {
                selectionArgs = Arrays.copyOfRange(conditions, 1, conditions.length);
            }
        }
        List<T> result = new ArrayList<>();
        Cursor cursor = LitePal.getDatabase().query(ModelTable.tableName(modelClass), null, selection, selectionArgs,
                null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                result.add(ModelTable.fromCursor(modelClass, cursor));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + modelClass.getName() + " from its table", e);
        } finally {
            cursor.close();
        }
        return result;
    }
}
