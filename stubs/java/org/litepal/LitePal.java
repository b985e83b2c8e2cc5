/*
 * Stand-in for LitePal (org.litepal, not served by Maven Central): the calls the app makes, over one SQLite
 * database. A model class maps to the table named by its simple name in lower case, its fields to columns of the
 * same name; the row id is the column "id".
 */
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

public final class LitePal {

    private static SQLiteDatabase database;

    private LitePal() {
    }

    public static void initialize(Context context) {
        if (database == null) {
            database = context.getApplicationContext().openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
    }

    public static SQLiteDatabase getDatabase() {
        if (database == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        return database;
    }

    static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /** The row with this id as a new model object, or null when there is none. */
    public static <T> T find(Class<T> modelClass, long id) {
        try (Cursor cursor = getDatabase().rawQuery("SELECT * FROM " + tableName(modelClass) + " WHERE id = ?",
                new String[]{String.valueOf(id)})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = modelClass.getDeclaredConstructor().newInstance();
            for (Class<?> type = modelClass; type != null && type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    int column = cursor.getColumnIndex(field.getName().toLowerCase(Locale.ROOT));
                    if (column < 0 || Modifier.isStatic(field.getModifiers()) || cursor.isNull(column)) {
                        continue;
                    }
                    field.setAccessible(true);
                    Class<?> fieldType = field.getType();
                    if (fieldType == String.class) {
                        field.set(model, cursor.getString(column));
                    } else if (fieldType == int.class || fieldType == Integer.class) {
                        field.set(model, cursor.getInt(column));
                    } else if (fieldType == long.class || fieldType == Long.class) {
                        field.set(model, cursor.getLong(column));
                    } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                        field.set(model, cursor.getInt(column) != 0);
                    } else if (fieldType == double.class || fieldType == Double.class) {
                        field.set(model, cursor.getDouble(column));
                    }
                }
            }
            return model;
        } catch (SQLiteException noTable) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName(), e);
        }
    }
}
