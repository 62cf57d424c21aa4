/*
 * Maps ConversationIndexItem to and from the CONVERSATION_INDEX table for greenDAO. createTable
 * builds the table, bindValues copies an item's fields into an insert or update statement, and
 * readEntity fills an item from a cursor row. The text forum id is both the primary key and the
 * greenDAO key, so the SQLite row id is never used to find an item. The column order in
 * Properties, createTable, bindValues and readEntity must stay the same.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CONVERSATION_INDEX": one row per forum with its account's unread conversation
 * count, keyed by the forum id.
 */
public class ConversationIndexDao extends AbstractDao<ConversationIndexItem, String> {

    public static final String TABLENAME = "CONVERSATION_INDEX";

    /** Ordinals are the column positions that bindValues and readEntity use. */
    public static class Properties {
        public final static Property ForumId = new Property(0, String.class, "forumId", true, "FORUM_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property AccountId = new Property(2, String.class, "accountId", false, "ACCOUNT_ID");
        public final static Property UnreadCount = new Property(3, Integer.class, "unreadCount", false, "UNREAD_COUNT");
    }

    public ConversationIndexDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists an existing table is left untouched, which lets DaoMaster's upgrade
        // path run this on a database that already has it.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION_INDEX\" (" +
                "\"FORUM_ID\" TEXT PRIMARY KEY NOT NULL," +
                "\"USER_ID\" TEXT," +
                "\"ACCOUNT_ID\" TEXT," +
                "\"UNREAD_COUNT\" INTEGER);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ConversationIndexItem entity) {
        // Clearing first makes a field left null go in as NULL, not as the value bound for the
        // previous entity on this reused statement.
        stmt.clearBindings();
        // Bound unconditionally: the forum id must be set, because the column is NOT NULL and is
        // the key.
        stmt.bindString(1, entity.getForumId());
        if (entity.getUserId() != null) {
            stmt.bindString(2, entity.getUserId());
        }
        if (entity.getAccountId() != null) {
            stmt.bindString(3, entity.getAccountId());
        }
        if (entity.getUnreadCount() != null) {
            // The count is widened to a long for SQLite; a null count stays unbound and so is
            // stored as NULL.
            stmt.bindLong(4, entity.getUnreadCount());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset);
    }

    @Override
    public ConversationIndexItem readEntity(Cursor cursor, int offset) {
        ConversationIndexItem entity = new ConversationIndexItem();
        // offset is the cursor index of FORUM_ID; the other three columns follow it in Properties
        // order.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ConversationIndexItem entity, int offset) {
        entity.setForumId(cursor.getString(offset));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccountId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // A NULL count reads back as null, not 0, so an unknown count stays distinct from a count
        // of zero.
        entity.setUnreadCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected String updateKeyAfterInsert(ConversationIndexItem entity, long rowId) {
        // The key comes from the entity, not from rowId, because the table is keyed by the text
        // forum id.
        return entity.getForumId();
    }

    @Override
    public String getKey(ConversationIndexItem entity) {
        // A null entity yields a null key instead of throwing.
        return entity == null ? null : entity.getForumId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
