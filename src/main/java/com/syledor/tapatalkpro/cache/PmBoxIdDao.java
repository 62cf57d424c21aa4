/*
 * Maps PmBoxEntry to and from the PM_BOX_ID table for greenDAO. createTable builds the table,
 * bindValues copies an entry into a statement, and readEntity fills one from a cursor row, turning
 * the Date into epoch ms and back. The text forum id is both the primary key and the greenDAO key,
 * so rowId is never used. The column order in Properties, createTable, bindValues and readEntity
 * must stay the same.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "PM_BOX_ID": one row of private-message box ids per forum, keyed by the forum id.
 */
public class PmBoxIdDao extends AbstractDao<PmBoxEntry, String> {

    public static final String TABLENAME = "PM_BOX_ID";

    /** Ordinals are the column positions that bindValues and readEntity use. */
    public static class Properties {
        public final static Property ForumId = new Property(0, String.class, "forumId", true, "FORUM_ID");
        public final static Property TimeStamp = new Property(1, Date.class, "timeStamp", false, "TIME_STAMP");
        public final static Property InboxId = new Property(2, String.class, "inboxId", false, "INBOX_ID");
        public final static Property SendboxId = new Property(3, String.class, "sendboxId", false, "SENDBOX_ID");
    }

    public PmBoxIdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TIME_STAMP is an INTEGER because dates are kept as epoch milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"PM_BOX_ID\" (" +
                "\"FORUM_ID\" TEXT PRIMARY KEY NOT NULL," +
                "\"TIME_STAMP\" INTEGER," +
                "\"INBOX_ID\" TEXT," +
                "\"SENDBOX_ID\" TEXT);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PmBoxEntry entity) {
        // Clearing first makes a null field go in as NULL, not as the previous entity's value on
        // this reused statement.
        stmt.clearBindings();
        // Bound unconditionally: the forum id must be set, since the column is the NOT NULL key.
        stmt.bindString(1, entity.getForumId());
        if (entity.getTimeStamp() != null) {
            // For example, a Date 1,000 ms after the epoch is stored as 1000; readEntity rebuilds
            // it with new Date(1000).
            stmt.bindLong(2, entity.getTimeStamp().getTime());
        }
        if (entity.getInboxId() != null) {
            stmt.bindString(3, entity.getInboxId());
        }
        if (entity.getSendboxId() != null) {
            stmt.bindString(4, entity.getSendboxId());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset);
    }

    @Override
    public PmBoxEntry readEntity(Cursor cursor, int offset) {
        PmBoxEntry entity = new PmBoxEntry();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PmBoxEntry entity, int offset) {
        entity.setForumId(cursor.getString(offset));
        // A NULL time reads back as a null Date rather than the epoch.
        entity.setTimeStamp(cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)));
        entity.setInboxId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSendboxId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected String updateKeyAfterInsert(PmBoxEntry entity, long rowId) {
        // The key is the entity's forum id, not rowId, because the table has a text primary key.
        return entity.getForumId();
    }

    @Override
    public String getKey(PmBoxEntry entity) {
        // A null entity yields a null key instead of throwing.
        return entity == null ? null : entity.getForumId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
