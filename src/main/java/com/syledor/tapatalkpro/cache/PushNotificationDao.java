/*
 * Maps PushNotification to the PUSH_NOTIFICATION table and adds helpers to find rows by type,
 * delete a row by id, and delete rows with no forum or room id. Unlike the forum-keyed DAOs, its
 * key is the SQLite row id: an entity inserted with a null id gets one from SQLite, and
 * updateKeyAfterInsert copies it back into the entity. Every column but _id may be NULL, and
 * bindValues and readEntity map Java null to NULL and back. The column order in Properties,
 * createTable, bindValues and readEntity must match.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "PUSH_NOTIFICATION": the push notifications the app showed.
 */
public class PushNotificationDao extends AbstractDao<PushNotification, Long> {

    public static final String TABLENAME = "PUSH_NOTIFICATION";

    /** Ordinals are the column positions that bindValues and readEntity use. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Forum_chat_id = new Property(2, String.class, "forum_chat_id", false, "FORUM_CHAT_ID");
        public final static Property Did = new Property(3, String.class, "did", false, "DID");
        public final static Property Room_type = new Property(4, String.class, "room_type", false, "ROOM_TYPE");
        public final static Property Pid = new Property(5, String.class, "pid", false, "PID");
        public final static Property Subfid = new Property(6, String.class, "subfid", false, "SUBFID");
    }

    public PushNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_NOTIFICATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"TYPE\" TEXT," +
                "\"FORUM_CHAT_ID\" TEXT," +
                "\"DID\" TEXT," +
                "\"ROOM_TYPE\" TEXT," +
                "\"PID\" TEXT," +
                "\"SUBFID\" TEXT);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PushNotification entity) {
        // Clearing first makes an unbound column go in as NULL, not as the previous entity's value
        // on this reused statement.
        stmt.clearBindings();
        // A null id is left unbound, which is what lets an insert get a generated id.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getType() != null) {
            stmt.bindString(2, entity.getType());
        }
        if (entity.getForum_chat_id() != null) {
            stmt.bindString(3, entity.getForum_chat_id());
        }
        if (entity.getDid() != null) {
            stmt.bindString(4, entity.getDid());
        }
        if (entity.getRoom_type() != null) {
            stmt.bindString(5, entity.getRoom_type());
        }
        if (entity.getPid() != null) {
            stmt.bindString(6, entity.getPid());
        }
        if (entity.getSubfid() != null) {
            stmt.bindString(7, entity.getSubfid());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id column reads as a null key, not 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public PushNotification readEntity(Cursor cursor, int offset) {
        PushNotification entity = new PushNotification();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PushNotification entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setForum_chat_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRoom_type(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSubfid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(PushNotification entity, long rowId) {
        // The entity takes the generated id, so a later update of it or a deleteById with its id
        // reaches the new row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PushNotification entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** The stored notifications of any of these types. */
    public List<PushNotification> queryByTypes(List<String> types) {
        // Builds an SQL IN over the given types; a row whose TYPE is NULL never matches.
        return queryBuilder().where(Properties.Type.in(types)).list();
    }

    public void deleteById(long id) {
        // Deletes by primary key; an id with no row deletes nothing.
        deleteByKey(id);
    }

    /** Drops the notifications that name no forum or room: nothing can be matched to them any more. */
    public void cleanUp() {
        // Only NULL counts: a row whose FORUM_CHAT_ID is empty text is kept. Entities already
        // loaded into this session's identity scope stay cached after their rows are deleted.
        queryBuilder().where(Properties.Forum_chat_id.isNull()).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
