// Stand-in for LitePal's DataSupport: each subclass is kept in an SQLite table named after the class,
// made on first use, one column per field (String, numbers), "id" the row key. save() inserts a new
// model or updates a saved one; where(clause, args...).find(Class) reads models, values bound as
// parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {
    public static class ClusterQuery {
        private final String[] conditions;

        ClusterQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            List<T> models = new ArrayList<>();
            String[] args = Arrays.copyOfRange(conditions, 1, conditions.length);
            try (Cursor cursor = table(modelClass).query(modelClass.getSimpleName(), null,
                    conditions.length > 0 ? conditions[0] : null, args, null, null, null)) {
                while (cursor.moveToNext()) {
                    T model = modelClass.getDeclaredConstructor().newInstance();
                    for (Field field : columns(modelClass)) {
                        int i = cursor.getColumnIndex(field.getName());
                        Class<?> type = field.getType();
                        if (cursor.isNull(i)) continue;
                        if (type == String.class) field.set(model, cursor.getString(i));
                        else if (type == int.class) field.setInt(model, cursor.getInt(i));
                        else if (type == long.class) field.setLong(model, cursor.getLong(i));
                        else if (type == float.class) field.setFloat(model, cursor.getFloat(i));
                        else field.setDouble(model, cursor.getDouble(i));
                    }
                    models.add(model);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return models;
        }
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public boolean save() {
        Class<?> modelClass = getClass();
        SQLiteDatabase db = table(modelClass);
        ContentValues values = new ContentValues();
        try {
            Field idField = null;
            for (Field field : columns(modelClass)) {
                Object value = field.get(this);
                if (field.getName().equals("id")) idField = field;
                else if (value == null) values.putNull(field.getName());
                else values.put(field.getName(), value.toString());
            }
            long id = idField == null ? 0 : idField.getLong(this);
            if (id > 0 && db.update(modelClass.getSimpleName(), values, "id = ?", new String[]{"" + id}) > 0) {
                return true;
            }
            id = db.insert(modelClass.getSimpleName(), null, values);
            if (idField != null && id > 0) {
                if (idField.getType() == int.class) idField.setInt(this, (int) id);
                else idField.setLong(this, id);
            }
            return id > 0;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            Class<?> type = field.getType();
            // Only String, int, long, float and double fields become columns; LitePal also maps
            // types such as boolean and Date, which this stub leaves out of the table and never
            // saves or reads.
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())
                    || !(type == String.class || type == int.class || type == long.class
                    || type == float.class || type == double.class)) continue;
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static SQLiteDatabase table(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + modelClass.getSimpleName()
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            if (field.getName().equals("id")) continue;
            Class<?> type = field.getType();
            sql.append(", ").append(field.getName()).append(type == String.class ? " TEXT"
                    : type == float.class || type == double.class ? " REAL" : " INTEGER");
        }
        // CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so a field added to a
        // model later gets no column; LitePal instead upgrades its tables when the version in
        // litepal.xml is raised.
        db.execSQL(sql.append(")").toString());
        return db;
    }
}
