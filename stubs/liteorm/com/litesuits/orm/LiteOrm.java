// Stands in for LiteOrm, which no registry serves: a table per entity class, a column per field, over
// android.database.sqlite with bound values.
package com.litesuits.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiteOrm {
    private final SQLiteDatabase db;
    private final Map<Class<?>, List<Field>> tables = new HashMap<>();

    private LiteOrm(DataBaseConfig config) {
        // This stub opens the file directly and ignores dbVersion and onUpdateListener, unlike
        // LiteOrm, which builds an SQLiteOpenHelper with that version and calls the listener on
        // upgrade.
        db = config.context.openOrCreateDatabase(config.dbName, 0, null);
    }

    /**
     * Returns a plain instance with no relation handling, unlike LiteOrm's cascade instance, which
     * also saves, loads and deletes entities linked through its mapping annotations.
     */
    public static LiteOrm newCascadeInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    /** Inserts or replaces by key; a key that the database assigns is set back on the entity. */
    public long save(Object entity) {
        List<Field> fields = fields(entity.getClass());
        ContentValues values = new ContentValues();
        for (Field f : fields) {
            values.putObject(f.getName(), get(f, entity));
        }
        Field key = fields.get(0);
        boolean assigned = key.getAnnotation(PrimaryKey.class).value() == AssignType.AUTO_INCREMENT && values.getAsLong(key.getName()) == 0;
        if (assigned) {
            values.remove(key.getName());
        }
        long id = db.insertWithOnConflict(entity.getClass().getSimpleName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (assigned) {
            try {
                key.setLong(entity, id);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return id;
    }

    public int save(Collection<?> entities) {
        for (Object entity : entities) {
            save(entity);
        }
        return entities.size();
    }

    public <T> ArrayList<T> query(Class<T> type) {
        return query(new QueryBuilder<>(type));
    }

    public <T> ArrayList<T> query(QueryBuilder<T> builder) {
        List<Field> fields = fields(builder.type);
        ArrayList<T> list = new ArrayList<>();
        try (Cursor c = db.query(builder.type.getSimpleName(), null, builder.where.isEmpty() ? null : builder.where, builder.args.toArray(new String[0]), null, null, null)) {
            while (c.moveToNext()) {
                T entity = builder.type.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    Class<?> t = f.getType();
                    f.set(entity, t == String.class ? c.getString(i) : t == boolean.class ? (Object) (c.getInt(i) != 0)
                            : t == long.class ? (Object) c.getLong(i) : (Object) c.getInt(i));
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    public int update(Collection<?> entities, ColumnsValue cvs, ConflictAlgorithm conflict) {
        ContentValues values = new ContentValues();
        cvs.values.forEach(values::putObject);
        int count = 0;
        for (Object entity : entities) {
            Field key = fields(entity.getClass()).get(0);
            count += db.updateWithOnConflict(entity.getClass().getSimpleName(), values, key.getName() + "=?",
                    new String[]{String.valueOf(get(key, entity))}, conflict.algorithm);
        }
        return count;
    }

    public int delete(Object entity) {
        Field key = fields(entity.getClass()).get(0);
        return db.delete(entity.getClass().getSimpleName(), key.getName() + "=?", new String[]{String.valueOf(get(key, entity))});
    }

    public int deleteAll(Class<?> type) {
        fields(type);
        return db.delete(type.getSimpleName(), null, null);
    }

    /** The entity class's fields, key first, with its table made on first use. */
    private List<Field> fields(Class<?> type) {
        return tables.computeIfAbsent(type, this::table);
    }

    private List<Field> table(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        List<String> columns = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                PrimaryKey key = f.getAnnotation(PrimaryKey.class);
                fields.add(key == null ? fields.size() : 0, f);
                columns.add(f.getName() + (key != null && key.value() == AssignType.AUTO_INCREMENT ? " INTEGER"
                        : f.getType() == String.class ? " TEXT" : " NUMERIC") + (key == null ? "" : " PRIMARY KEY"));
            }
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS " + type.getSimpleName() + " (" + String.join(",", columns) + ")");
        return fields;
    }

    private static Object get(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
