/*
 * Runs a raw query on the readable database of DBHelper.getInstance() and builds one entity per
 * row through its no-argument constructor, setting each column on the field of the same name found
 * in the class or a superclass. Any exception is logged and the rows built until then are
 * returned; an opened cursor is closed in every case.
 */
package com.minonix.iportal.db;

import android.database.Cursor;

import com.minonix.iportal.util.SeuLogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Raw SQL queries whose rows become entities: each column goes to the field of the same name.
 */
public class DBQueryUtil {

    public static <T> List<T> list(String sql, Class<T> entityClass, String... args) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;
        try {
            // The args fill the query's ? placeholders in order.
            cursor = DBHelper.getInstance().getReadableDatabase().rawQuery(sql, args);
            while (cursor.moveToNext()) {
                T item = entityClass.getDeclaredConstructor().newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field field = findField(entityClass, cursor.getColumnName(i));
                    // Columns with no matching field, and NULL values, leave the field at its
                    // default (0, false or null).
                    if (field != null && !cursor.isNull(i)) {
                        setField(item, field, cursor, i);
                    }
                }
                list.add(item);
            }
        } catch (Exception e) {
            SeuLogUtil.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static void setField(Object item, Field field, Cursor cursor, int i) throws IllegalAccessException {
        Class<?> type = field.getType();
        // Only String, long, int and boolean fields and their wrappers are filled; other types are
        // skipped. A boolean is true for "1" or "true" in any case, so "TRUE" gives true and "0"
        // or "yes" gives false.
        if (type == String.class) {
            field.set(item, cursor.getString(i));
        } else if (type == long.class || type == Long.class) {
            field.set(item, cursor.getLong(i));
        } else if (type == int.class || type == Integer.class) {
            field.set(item, cursor.getInt(i));
        } else if (type == boolean.class || type == Boolean.class) {
            String value = cursor.getString(i);
            field.set(item, "1".equals(value) || "true".equalsIgnoreCase(value));
        }
    }
}
