/*
 * Part of the stand-in for the chat SDK's greenDAO layer (com.braunster.chatsdk, a customised fork
 * that no registry serves).
 */
package com.braunster.chatsdk.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.braunster.chatsdk.dao.entities.Entity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * A greenDAO DAO for one chat entity whose columns are its Properties: each property names the
 * entity field it stores, so the generated-style binding code is written once here.
 */
public abstract class EntityDao<T extends Entity> extends AbstractDao<T, Long> {
    private final Class<T> entityClass;
    private final Field[] fields;

    protected EntityDao(DaoConfig config, AbstractDaoSession session, Class<T> entityClass) {
        super(config, session);
        this.entityClass = entityClass;
        fields = new Field[config.properties.length];
        try {
            for (Property p : config.properties) {
                fields[p.ordinal] = entityClass.getDeclaredField(p.name);
                fields[p.ordinal].setAccessible(true);
            }
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The table for the given properties; the first one is the row id. */
    static void createTable(SQLiteDatabase db, String table, Property[] properties) {
        // Tables are always created with IF NOT EXISTS, so a table already there is kept as it is,
        // even with other columns. greenDAO's generated createTable instead takes an ifNotExists
        // flag and, when that flag is false, fails on an existing table.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
        for (Property p : properties) {
            sql.append(p.ordinal == 0 ? "" : ", ").append('"').append(p.columnName).append("\" ")
                    .append(p.type == String.class ? "TEXT" : "INTEGER").append(p.primaryKey ? " PRIMARY KEY" : "");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        stmt.clearBindings();
        for (Property p : config.properties) {
            Object value = get(entity, p);
            if (value instanceof String) {
                stmt.bindString(p.ordinal + 1, (String) value);
            } else if (value instanceof Date) {
                stmt.bindLong(p.ordinal + 1, ((Date) value).getTime());
            } else if (value instanceof Boolean) {
                stmt.bindLong(p.ordinal + 1, (Boolean) value ? 1L : 0L);
            } else if (value != null) {
                stmt.bindLong(p.ordinal + 1, ((Number) value).longValue());
            }
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected T readEntity(Cursor cursor, int offset) {
        try {
            T entity = entityClass.newInstance();
            readEntity(cursor, entity, offset);
            return entity;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        for (Property p : config.properties) {
            int column = offset + p.ordinal;
            Object value = null;
            if (!cursor.isNull(column)) {
                if (p.type == String.class) {
                    value = cursor.getString(column);
                } else if (p.type == Date.class) {
                    value = new Date(cursor.getLong(column));
                } else if (p.type == Boolean.class) {
                    value = cursor.getLong(column) != 0;
                } else if (p.type == Integer.class) {
                    value = cursor.getInt(column);
                } else {
                    value = cursor.getLong(column);
                }
            }
            try {
                fields[p.ordinal].set(entity, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(T entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    private Object get(T entity, Property p) {
        try {
            return fields[p.ordinal].get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
