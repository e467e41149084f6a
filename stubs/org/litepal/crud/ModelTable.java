/*
 * Stand-in for the LitePal library's table mapping (used by LitePal and LitePalSupport): a model
 * class is stored in a table named after the class. Its "id" field is the auto-increment primary
 * key; every other non-static, non-transient field of a simple type (String, int, long, short,
 * byte, boolean, float, double and their boxes) not marked @Column(ignore = true) is a column of
 * the same name.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.litepal.annotation.Column;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Builds its SQL and values by reflection over columns(), so creating, upgrading, saving and
 * loading all use the same field list in the same order.
 */
public final class ModelTable {
    public static final String ID = "id";

    private ModelTable() {
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /**
     * Creates the table if missing and adds the columns it lacks.
     */
    public static void createOrUpgrade(SQLiteDatabase db, Class<?> modelClass) {
        String table = tableName(modelClass);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table)
                .append("\" (\"").append(ID).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            sql.append(", ").append(columnDefinition(field, true));
        }
        db.execSQL(sql.append(')').toString());

        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase(Locale.ROOT));
            }
        } finally {
            cursor.close();
        }
        for (Field field : columns(modelClass)) {
            if (!existing.contains(field.getName().toLowerCase(Locale.ROOT))) {
                db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN " + columnDefinition(field, false));
            }
        }
    }

    /**
     * An added column (creating false) gets no UNIQUE, and NOT NULL only with a default, as SQLite
     * requires.
     */
    private static String columnDefinition(Field field, boolean creating) {
        StringBuilder def = new StringBuilder("\"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
        Column column = field.getAnnotation(Column.class);
        if (column != null) {
            boolean hasDefault = !TextUtils.isEmpty(column.defaultValue());
            if (hasDefault) {
                def.append(" DEFAULT ").append(DatabaseUtils.sqlEscapeString(column.defaultValue()));
            }
            if (!column.nullable() && (creating || hasDefault)) {
                def.append(" NOT NULL");
            }
            if (column.unique() && creating) {
                def.append(" UNIQUE");
            }
        }
        return def.toString();
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        return "INTEGER";
    }

    /**
     * The library also stores char, java.util.Date and byte[] fields and maps associations between
     * models. This stub stores none of these, so such fields are left out of the table.
     */
    private static boolean isSimpleType(Class<?> type) {
        return type == String.class
                || type == int.class || type == Integer.class
                || type == long.class || type == Long.class
                || type == short.class || type == Short.class
                || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class
                || type == float.class || type == Float.class
                || type == double.class || type == Double.class;
    }

    /**
     * The stored fields of the model class and its superclasses below LitePalSupport, id excluded.
     */
    static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) continue;
                if (!isSimpleType(field.getType())) continue;
                if (ID.equalsIgnoreCase(field.getName())) continue;
                Column column = field.getAnnotation(Column.class);
                if (column != null && column.ignore()) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (ID.equalsIgnoreCase(field.getName()) && !Modifier.isStatic(field.getModifiers())
                        && (field.getType() == long.class || field.getType() == int.class
                        || field.getType() == Long.class || field.getType() == Integer.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    static long getId(Object model) throws IllegalAccessException {
        Field field = idField(model.getClass());
        if (field == null) return 0;
        Object value = field.get(model);
        return value == null ? 0 : ((Number) value).longValue();
    }

    static void setId(Object model, long id) throws IllegalAccessException {
        Field field = idField(model.getClass());
        if (field == null) return;
        if (field.getType() == long.class || field.getType() == Long.class) {
            field.set(model, id);
        } else {
            field.set(model, (int) id);
        }
    }

    static ContentValues toValues(Object model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(model.getClass())) {
            String name = field.getName();
            Object value = field.get(model);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(name, ((Number) value).doubleValue());
            } else {
                values.put(name, ((Number) value).longValue());
            }
        }
        return values;
    }

    /**
     * Builds a model from the cursor's current row through the class's no-argument constructor.
     */
    public static <T> T fromCursor(Class<T> modelClass, Cursor cursor) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<T> constructor = modelClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        T model = constructor.newInstance();
        int idIndex = cursor.getColumnIndex(ID);
        if (idIndex >= 0) {
            setId(model, cursor.getLong(idIndex));
        }
        for (Field field : columns(modelClass)) {
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0) continue;
            Class<?> type = field.getType();
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) field.set(model, null);
            } else if (type == String.class) {
                field.set(model, cursor.getString(index));
            } else if (type == int.class || type == Integer.class) {
                field.set(model, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(model, cursor.getLong(index));
            } else if (type == short.class || type == Short.class) {
                field.set(model, cursor.getShort(index));
            } else if (type == byte.class || type == Byte.class) {
                field.set(model, (byte) cursor.getInt(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(model, cursor.getInt(index) != 0);
            } else if (type == float.class || type == Float.class) {
                field.set(model, cursor.getFloat(index));
            } else if (type == double.class || type == Double.class) {
                field.set(model, cursor.getDouble(index));
            }
        }
        return model;
    }
}
