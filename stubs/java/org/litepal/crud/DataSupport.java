// Stand-in for LitePal's org.litepal.crud.DataSupport (1.x): the base class of stored entities. Each entity
// class is a table of the app's SQLite database (LitePal.initialize), named after the class, with a column
// for each declared non-static field of a plain type (String, numbers, boolean). All database work runs on
// one thread, so a find sees every save queued before it, async ones included.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.LitePal;
import org.litepal.crud.async.SaveExecutor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Maps entity classes to SQLite tables by reflection and runs every read and write on one daemon
 * thread, calling the work directly when already on that thread. Unlike LitePal, which takes its
 * mapping from litepal.xml and alters tables when that file's version rises, a table here is
 * created once from the class's fields and never altered. A field added after its table exists
 * therefore has no column, and saving or finding that class then fails.
 */
public class DataSupport {
    /**
     * Rows are keyed by this column, whereas LitePal's tables key them by id. A deleteAll
     * condition written for LitePal that names id does not reach the row key here.
     */
    private static final String ID = "baseObjId";
    private static volatile Thread dbThread;
    private static final ExecutorService DB = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "DataSupport");
            thread.setDaemon(true);
            dbThread = thread;
            return thread;
        }
    });

    /** The row id once saved; 0 before. */
    private long baseObjId;

    public DataSupport() {
    }

    /** Inserts this entity, or updates its row if it was saved or found before. */
    public boolean save() {
        // Any exception thrown here, such as a missing LitePal.initialize or an error while
        // creating the table, is rethrown by onDb. LitePal's save instead catches it and returns
        // false.
        return onDb(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return store(LitePal.getDatabase(), DataSupport.this);
            }
        });
    }

    /** Saves all entities in one transaction on the database thread, without waiting for it. */
    public static <T extends DataSupport> SaveExecutor saveAllAsync(final Collection<T> collection) {
        final List<T> entities = new ArrayList<>(collection);
        return new SaveExecutor(DB, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                SQLiteDatabase db = LitePal.getDatabase();
                db.beginTransaction();
                try {
                    for (T entity : entities) {
                        if (!store(db, entity)) {
                            return false;
                        }
                    }
                    db.setTransactionSuccessful();
                    return true;
                } catch (RuntimeException e) {
                    Log.e("DataSupport", "saveAllAsync failed", e);
                    return false;
                } finally {
                    db.endTransaction();
                }
            }
        });
    }

    /** Every stored row of the class, in saving order. */
    public static <T> List<T> findAll(final Class<T> modelClass) {
        return onDb(new Callable<List<T>>() {
            @Override
            public List<T> call() throws Exception {
                SQLiteDatabase db = LitePal.getDatabase();
                List<Field> fields = columns(modelClass);
                ensureTable(db, modelClass, fields);
                List<T> result = new ArrayList<>();
                try (Cursor cursor = db.query(quote(modelClass.getSimpleName()), null, null, null, null, null, ID)) {
                    while (cursor.moveToNext()) {
                        T entity = newInstance(modelClass);
                        for (Field field : fields) {
                            read(cursor, cursor.getColumnIndexOrThrow(field.getName()), field, entity);
                        }
                        if (entity instanceof DataSupport) {
                            ((DataSupport) entity).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
                        }
                        result.add(entity);
                    }
                }
                return result;
            }
        });
    }

    /**
     * Deletes the rows of the class that match conditions[0] (a where clause with ? placeholders) with
     * conditions[1..] as its values; all rows when no conditions are given. Returns the number deleted.
     */
    public static int deleteAll(final Class<?> modelClass, final String... conditions) {
        return onDb(new Callable<Integer>() {
            @Override
            public Integer call() {
                SQLiteDatabase db = LitePal.getDatabase();
                ensureTable(db, modelClass, columns(modelClass));
                String where = conditions.length > 0 ? conditions[0] : null;
                String[] args = null;
                if (conditions.length > 1) {
                    args = new String[conditions.length - 1];
                    System.arraycopy(conditions, 1, args, 0, args.length);
                }
                return db.delete(quote(modelClass.getSimpleName()), where, args);
            }
        });
    }

    private static boolean store(SQLiteDatabase db, DataSupport entity) {
        Class<?> modelClass = entity.getClass();
        List<Field> fields = columns(modelClass);
        ensureTable(db, modelClass, fields);
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                put(values, field.getName(), field.get(entity));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = quote(modelClass.getSimpleName());
        if (entity.baseObjId > 0
                && db.update(table, values, ID + " = ?", new String[]{String.valueOf(entity.baseObjId)}) > 0) {
            return true;
        }
        long id = db.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        entity.baseObjId = id;
        return true;
    }

    private static <T> T onDb(Callable<T> work) {
        try {
            if (Thread.currentThread() == dbThread) {
                return work.call();
            }
            return DB.submit(work).get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The stored fields: declared, non-static, non-transient fields of plain types, up to DataSupport. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Fields of any other type, associated entities and collections included, get no column and
     * are neither stored nor restored. LitePal, by contrast, maps associations and collections of
     * basic types.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static void ensureTable(SQLiteDatabase db, Class<?> modelClass, List<Field> fields) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(modelClass.getSimpleName()))
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            sql.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else {
            values.put(column, ((Number) value).longValue());
        }
    }

    private static void read(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(entity, null);
            }
        } else if (type == String.class) {
            field.set(entity, cursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(entity, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(entity, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(entity, cursor.getShort(index));
        } else if (type == byte.class || type == Byte.class) {
            field.set(entity, (byte) cursor.getInt(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(entity, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else {
            field.set(entity, cursor.getDouble(index));
        }
    }

    private static <T> T newInstance(Class<T> modelClass) throws Exception {
        java.lang.reflect.Constructor<T> constructor = modelClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
