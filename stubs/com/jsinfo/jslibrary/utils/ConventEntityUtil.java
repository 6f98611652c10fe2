/*
 * Stand-in for the private library com.jsinfo.jslibrary (ConventEntityUtil), written from the
 * app's calls: converts an entity to ContentValues and fills an entity from a Cursor row, by
 * reflection over the fields the entity's class declares (non-static, non-synthetic); the column
 * name is the field name.
 */
package com.jsinfo.jslibrary.utils;

import android.content.ContentValues;
import android.database.Cursor;

import com.jsinfo.jslibrary.database.BaseEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ConventEntityUtil {

    private ConventEntityUtil() {
    }

    /**
     * One entry per mapped field: key = field name, value = the field's value as a String
     * (null kept as null).
     */
    public static ContentValues object2ContentValues(BaseEntity entity) {
        ContentValues values = new ContentValues();
        for (Field field : mappedFields(entity)) {
            try {
                Object value = field.get(entity);
                values.put(field.getName(), value == null ? null : value.toString());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return values;
    }

    /**
     * Sets each mapped String field whose name is a column of the cursor from the current row;
     * other columns (such as _id) are ignored. Returns target.
     */
    public static BaseEntity cursor2Object(BaseEntity target, Cursor cursor) {
        for (Field field : mappedFields(target)) {
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0 || field.getType() != String.class) {
                continue;
            }
            try {
                field.set(target, cursor.getString(index));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return target;
    }

    private static List<Field> mappedFields(BaseEntity entity) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : entity.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }
}
