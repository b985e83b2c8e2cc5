/*
 * Stand-in for LitePal's model base class (org.litepal, not served by Maven Central): save() over the stand-in's
 * SQLite database. The table is the model's simple name in lower case with a column per field (as LitePal.find
 * reads them); a model whose "id" field is set is updated in that row, any other is inserted and gets its id.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

public class LitePalSupport {

    public boolean save() {
        SQLiteDatabase database = LitePal.getDatabase();
        String table = getClass().getSimpleName().toLowerCase(Locale.ROOT);
        StringBuilder columns = new StringBuilder("id INTEGER PRIMARY KEY AUTOINCREMENT");
        ContentValues values = new ContentValues();
        Field idField = null;
        try {
            for (Class<?> type = getClass(); type != LitePalSupport.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    String column = field.getName().toLowerCase(Locale.ROOT);
                    Object value = field.get(this);
                    if (column.equals("id")) {
                        idField = field;
                        continue;
                    }
                    columns.append(", ").append(column).append(field.getType() == String.class ? " TEXT" : " NUMERIC");
                    if (value == null) {
                        values.putNull(column);
                    } else if (value instanceof Boolean) {
                        values.put(column, (Boolean) value ? 1 : 0);
                    } else {
                        values.put(column, value.toString());
                    }
                }
            }
            database.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
            long id = idField == null ? 0 : idField.getLong(this);
            if (id > 0 && database.update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0) {
                return true;
            }
            id = database.insert(table, null, values);
            if (idField != null && id > 0) {
                idField.setLong(this, id);
            }
            return id > 0;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot save " + getClass().getName(), e);
        }
    }
}
