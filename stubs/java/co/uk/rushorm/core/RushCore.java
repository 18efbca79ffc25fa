/*
 * Small replacement written for this project for Rush ORM's RushCore (co.uk.rushorm), which no
 * registry serves. initialize opens (or creates) the SQLite database named by the config and keeps
 * one table per model class: a rush_id primary key plus one column per non-static field of type
 * int, long, boolean, double, float or String. It runs the saves, deletes and queries behind
 * RushObject and RushSearch, with every value bound as a parameter; completion callbacks are posted
 * to the main thread.
 */
package co.uk.rushorm.core;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import co.uk.rushorm.android.AndroidInitializeConfig;

public class RushCore {

    /** Called on the main thread once a delete has finished. */
    public interface RushCallback {
        void complete();
    }

    static final String ID_COLUMN = "rush_id";
    private static final String TAG = "RushCore";

    private static volatile RushCore instance;

    private final SQLiteOpenHelper helper;
    private final Map<Class<?>, Table> tables = new HashMap<>();
    private final boolean log;

    private RushCore(AndroidInitializeConfig config) {
        RushConfig rushConfig = config.getRushConfig();
        log = rushConfig.log();
        for (Class<? extends RushObject> cls : config.getClasses()) {
            tables.put(cls, new Table(cls));
        }
        helper = new SQLiteOpenHelper(config.getContext(), rushConfig.dbName(), null, rushConfig.dbVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are made in onOpen, which also runs right after a create.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Rows are kept; onOpen adds the tables of classes that are new in the list.
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                for (Table table : tables.values()) {
                    db.execSQL(log(table.createSql()));
                }
            }
        };
    }

    public static void initialize(AndroidInitializeConfig config) {
        RushCore core = new RushCore(config);
        core.helper.getWritableDatabase();
        RushCore old = instance;
        instance = core;
        if (old != null) {
            old.helper.close();
        }
    }

    public static RushCore getInstance() {
        RushCore core = instance;
        if (core == null) {
            throw new IllegalStateException("RushCore.initialize has not been called");
        }
        return core;
    }

    /** Deletes the rows of all the given objects in one transaction, then posts the callback. */
    public void delete(List<? extends RushObject> objects, RushCallback callback) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (RushObject object : objects) {
                delete(object);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (callback != null) {
            postToMain(callback::complete);
        }
    }

    void save(RushObject object) {
        Table table = table(object.getClass());
        SQLiteDatabase db = helper.getWritableDatabase();
        if (object.rushId > 0) {
            SQLiteStatement update = db.compileStatement(log(table.updateSql()));
            try {
                int i = table.bindFields(update, object);
                update.bindLong(i, object.rushId);
                if (update.executeUpdateDelete() > 0) {
                    return;
                }
            } finally {
                update.close();
            }
        }
        SQLiteStatement insert = db.compileStatement(log(table.insertSql()));
        try {
            table.bindFields(insert, object);
            object.rushId = insert.executeInsert();
        } finally {
            insert.close();
        }
    }

    void delete(RushObject object) {
        if (object.rushId <= 0) {
            return;
        }
        Table table = table(object.getClass());
        SQLiteStatement delete = helper.getWritableDatabase()
                .compileStatement(log("DELETE FROM " + quote(table.name) + " WHERE " + ID_COLUMN + " = ?"));
        try {
            delete.bindLong(1, object.rushId);
            delete.executeUpdateDelete();
        } finally {
            delete.close();
        }
        object.rushId = 0;
    }

    <T extends RushObject> List<T> find(Class<T> cls, String where, String[] args, String orderBy, String limit) {
        Table table = table(cls);
        String sql = "SELECT * FROM " + quote(table.name) + where + orderBy + limit;
        List<T> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery(log(sql), args);
        try {
            while (cursor.moveToNext()) {
                list.add(table.read(cursor, cls));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    long count(Class<? extends RushObject> cls, String where, String[] args) {
        Table table = table(cls);
        String sql = "SELECT COUNT(*) FROM " + quote(table.name) + where;
        return DatabaseUtils.longForQuery(helper.getReadableDatabase(), log(sql), args);
    }

    static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private Table table(Class<?> cls) {
        Table table = tables.get(cls);
        if (table == null) {
            throw new IllegalArgumentException(cls.getName() + " is not in the list given to RushCore.initialize");
        }
        return table;
    }

    private String log(String sql) {
        if (log) {
            Log.d(TAG, sql);
        }
        return sql;
    }

    /** A model class and the fields that are its columns. */
    private static class Table {
        final String name;
        final List<Field> fields = new ArrayList<>();

        Table(Class<?> cls) {
            name = cls.getSimpleName();
            for (Class<?> c = cls; c != null && c != RushObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Fields of any other type, such as the child RushObjects or lists of them
                    // that Rush ORM can store, get no column in this stub. When read loads a row,
                    // those fields are left as the no-argument constructor sets them.
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || sqlType(field.getType()) == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name))
                    .append(" (").append(ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : fields) {
                sql.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
            }
            return sql.append(')').toString();
        }

        String insertSql() {
            StringBuilder columns = new StringBuilder();
            StringBuilder values = new StringBuilder();
            for (Field field : fields) {
                if (columns.length() > 0) {
                    columns.append(", ");
                    values.append(", ");
                }
                columns.append(quote(field.getName()));
                values.append('?');
            }
            return "INSERT INTO " + quote(name) + " (" + columns + ") VALUES (" + values + ")";
        }

        String updateSql() {
            StringBuilder sets = new StringBuilder();
            for (Field field : fields) {
                if (sets.length() > 0) {
                    sets.append(", ");
                }
                sets.append(quote(field.getName())).append(" = ?");
            }
            return "UPDATE " + quote(name) + " SET " + sets + " WHERE " + ID_COLUMN + " = ?";
        }

        /** Binds the field values from index 1 on; returns the next free index. */
        int bindFields(SQLiteStatement statement, Object object) {
            int i = 1;
            try {
                for (Field field : fields) {
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        String value = (String) field.get(object);
                        if (value == null) {
                            statement.bindNull(i);
                        } else {
                            statement.bindString(i, value);
                        }
                    } else if (type == boolean.class) {
                        statement.bindLong(i, field.getBoolean(object) ? 1 : 0);
                    } else if (type == double.class || type == float.class) {
                        statement.bindDouble(i, field.getDouble(object));
                    } else {
                        statement.bindLong(i, field.getLong(object));
                    }
                    i++;
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return i;
        }

        <T extends RushObject> T read(Cursor cursor, Class<T> cls) {
            try {
                Constructor<T> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                T object = constructor.newInstance();
                object.rushId = cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN));
                for (Field field : fields) {
                    int column = cursor.getColumnIndexOrThrow(field.getName());
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(object, cursor.isNull(column) ? null : cursor.getString(column));
                    } else if (type == boolean.class) {
                        field.setBoolean(object, cursor.getLong(column) != 0);
                    } else if (type == double.class) {
                        field.setDouble(object, cursor.getDouble(column));
                    } else if (type == float.class) {
                        field.setFloat(object, cursor.getFloat(column));
                    } else if (type == long.class) {
                        field.setLong(object, cursor.getLong(column));
                    } else {
                        field.setInt(object, cursor.getInt(column));
                    }
                }
                return object;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot load " + cls.getName(), e);
            }
        }

        static String sqlType(Class<?> type) {
            if (type == int.class || type == long.class || type == boolean.class) {
                return "INTEGER";
            } else if (type == double.class || type == float.class) {
                return "REAL";
            } else if (type == String.class) {
                return "TEXT";
            }
            return null;
        }
    }
}
