/*
 * Maps TkForumAd objects to the TK_FORUM_AD table for greenDAO, using one column order throughout
 * Properties, bindValues and readEntity. Each ad row points at its forum through FORUM_ID, a plain
 * number column with no foreign key or index defined here. Null fields stay unbound and read back
 * as null, and the SQLite row id is the key, written back into the object after an insert.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TK_FORUM_AD": the ad campaigns a forum carries, stored beside its TK_FORUM row
 * and replaced whenever the forum is saved.
 */
public class TkForumAdDao extends AbstractDao<TkForumAd, Long> {

    public static final String TABLENAME = "TK_FORUM_AD";

    /** Ordinals are the column positions that bindValues and readEntity use. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Holds the forum's key as a number; nothing in this table checks that the forum exists.
         */
        public final static Property ForumId = new Property(1, Long.class, "forumId", false, "FORUM_ID");
        public final static Property CampaignId = new Property(2, Integer.class, "campaignId", false, "CAMPAIGN_ID");
        public final static Property Place = new Property(3, String.class, "place", false, "PLACE");
        public final static Property Location = new Property(4, String.class, "location", false, "LOCATION");
        public final static Property Body = new Property(5, String.class, "body", false, "BODY");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property Size = new Property(7, String.class, "size", false, "SIZE");
        /**
         * START_POS and FREQUENCY are nullable Integers and are stored as NULL when absent.
         */
        public final static Property StartPos = new Property(8, Integer.class, "startPos", false, "START_POS");
        public final static Property Frequency = new Property(9, Integer.class, "frequency", false, "FREQUENCY");
    }

    public TkForumAdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the CREATE does nothing on an existing table instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TK_FORUM_AD\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"FORUM_ID\" INTEGER," +
                "\"CAMPAIGN_ID\" INTEGER," +
                "\"PLACE\" TEXT," +
                "\"LOCATION\" TEXT," +
                "\"BODY\" TEXT," +
                "\"TYPE\" TEXT," +
                "\"SIZE\" TEXT," +
                "\"START_POS\" INTEGER," +
                "\"FREQUENCY\" INTEGER);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TkForumAd entity) {
        // The statement is reused, so clearing it stops a field that is null for this ad from
        // keeping the previous ad's value.
        stmt.clearBindings();
        // A null id lets SQLite assign the row id, so a forum's fresh ad list never collides.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getForumId() != null) {
            stmt.bindLong(2, entity.getForumId());
        }
        stmt.bindLong(3, entity.getCampaignId());
        // Bind indexes run one past the Properties ordinals: Place, ordinal 3, binds at 4.
        bindString(stmt, 4, entity.getPlace());
        bindString(stmt, 5, entity.getLocation());
        bindString(stmt, 6, entity.getBody());
        bindString(stmt, 7, entity.getType());
        bindString(stmt, 8, entity.getSize());
        if (entity.getStartPos() != null) {
            stmt.bindLong(9, entity.getStartPos());
        }
        if (entity.getFrequency() != null) {
            stmt.bindLong(10, entity.getFrequency());
        }
    }

    private static void bindString(SQLiteStatement stmt, int index, String value) {
        // Null values are skipped because SQLiteStatement.bindString throws on null; the column
        // then stays NULL.
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public TkForumAd readEntity(Cursor cursor, int offset) {
        TkForumAd entity = new TkForumAd();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TkForumAd entity, int offset) {
        // Columns are read at offset plus ordinal, so with offset 0 BODY comes from column 5.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setForumId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // CAMPAIGN_ID is read into a nullable Integer, and NULL gives null.
        entity.setCampaignId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPlace(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBody(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSize(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStartPos(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setFrequency(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
    }

    @Override
    protected Long updateKeyAfterInsert(TkForumAd entity, long rowId) {
        // Stores SQLite's new row id in the object, so later updates and deletes of this ad find
        // its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TkForumAd entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
