/*
 * Maps Subforum objects to rows of the SUBFORUM table for greenDAO. createTable builds the table
 * and its unique index, bindValues writes an object's fields into an insert or update statement,
 * and readEntity fills an object from a cursor row. Both directions depend on the column order in
 * Properties: a property with ordinal n binds at index n+1 and is read from cursor column
 * offset+n. A null field leaves its binding cleared, so the column stores NULL and reads back as
 * null. The SQLite row id is the key, and updateKeyAfterInsert writes it back into the object.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syledor.tapatalkpro.bean.Subforum;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SUBFORUM": the subforums of the user's forums as last loaded, so lists, search
 * and the new-topic picker can show them before the forum answers. A subforum is one row per
 * (forum, subforum id): saving it again replaces that row.
 */
public class SubforumDao extends AbstractDao<Subforum, Long> {

    public static final String TABLENAME = "SUBFORUM";

    /** Ordinals are the column positions that bindValues and readEntity use. */
    public static class Properties {
        /**
         * The only property flagged as the primary key; it maps to the _id row id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SubforumId = new Property(1, String.class, "subforumId", false, "SUBFORUM_ID");
        public final static Property TapatalkForumId = new Property(2, String.class, "tapatalkForumId", false, "TAPATALK_FORUM_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property LogoUrl = new Property(5, String.class, "logoUrl", false, "LOGO_URL");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        public final static Property ParentForumId = new Property(7, String.class, "parentForumId", false, "PARENT_FORUM_ID");
        public final static Property ParentForumName = new Property(8, String.class, "parentForumName", false, "PARENT_FORUM_NAME");
        public final static Property ImageUrl = new Property(9, String.class, "imageUrl", false, "IMAGE_URL");
        /**
         * Boolean properties are stored as INTEGER 1 or 0, since SQLite has no boolean type.
         */
        public final static Property IsSubscribe = new Property(10, Boolean.class, "isSubscribe", false, "IS_SUBSCRIBE");
        public final static Property CanSubscribe = new Property(11, Boolean.class, "canSubscribe", false, "CAN_SUBSCRIBE");
        public final static Property IsSubOnly = new Property(12, Boolean.class, "isSubOnly", false, "IS_SUB_ONLY");
        public final static Property IsLink = new Property(13, Boolean.class, "isLink", false, "IS_LINK");
        public final static Property IsProtected = new Property(14, Boolean.class, "isProtected", false, "IS_PROTECTED");
        public final static Property HasNotificationMode = new Property(15, Boolean.class, "hasNotificationMode", false, "HAS_NOTIFICATION_MODE");
        public final static Property IsCategory = new Property(16, Boolean.class, "isCategory", false, "IS_CATEGORY");
        public final static Property HasChild = new Property(17, Boolean.class, "hasChild", false, "HAS_CHILD");
        public final static Property Level = new Property(18, Integer.class, "level", false, "LEVEL");
        public final static Property NotificationMode = new Property(19, Integer.class, "notificationMode", false, "NOTIFICATION_MODE");
        public final static Property CategoryForumId = new Property(20, String.class, "categoryForumId", false, "CATEGORY_FORUM_ID");
        public final static Property TapatalkForumLogo = new Property(21, String.class, "tapatalkForumLogo", false, "TAPATALK_FORUM_LOGO");
        public final static Property MuteStatus = new Property(22, Boolean.class, "muteStatus", false, "MUTE_STATUS");
        /**
         * Holds a JSON array as text; nothing in this class parses it.
         */
        public final static Property ImagesJSONArrayString = new Property(23, String.class, "imagesJSONArrayString", false, "IMAGES_JSONARRAY_STRING");
    }

    public SubforumDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, the table and index statements skip anything that already exists, so a
        // second call does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SUBFORUM\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"SUBFORUM_ID\" TEXT," +
                "\"TAPATALK_FORUM_ID\" TEXT," +
                "\"NAME\" TEXT," +
                "\"DESCRIPTION\" TEXT," +
                "\"LOGO_URL\" TEXT," +
                "\"URL\" TEXT," +
                "\"PARENT_FORUM_ID\" TEXT," +
                "\"PARENT_FORUM_NAME\" TEXT," +
                "\"IMAGE_URL\" TEXT," +
                "\"IS_SUBSCRIBE\" INTEGER," +
                "\"CAN_SUBSCRIBE\" INTEGER," +
                "\"IS_SUB_ONLY\" INTEGER," +
                "\"IS_LINK\" INTEGER," +
                "\"IS_PROTECTED\" INTEGER," +
                "\"HAS_NOTIFICATION_MODE\" INTEGER," +
                "\"IS_CATEGORY\" INTEGER," +
                "\"HAS_CHILD\" INTEGER," +
                "\"LEVEL\" INTEGER," +
                "\"NOTIFICATION_MODE\" INTEGER," +
                "\"CATEGORY_FORUM_ID\" TEXT," +
                "\"TAPATALK_FORUM_LOGO\" TEXT," +
                "\"MUTE_STATUS\" INTEGER," +
                "\"IMAGES_JSONARRAY_STRING\" TEXT);");
        // The unique pair lets INSERT OR REPLACE overwrite a subforum saved before under a new row id.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SUBFORUM_FORUM_SUBFORUM ON \"SUBFORUM\""
                + " (\"TAPATALK_FORUM_ID\",\"SUBFORUM_ID\");");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Subforum entity) {
        // Compiled statements are reused between entities, so without clearing, a field that is
        // null here would keep the previous entity's value.
        stmt.clearBindings();
        // A null id leaves _id unbound, and SQLite picks the row id; a set id makes the statement
        // target that row.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        // SQLite bind indexes start at 1, one past the Properties ordinal: SubforumId, ordinal 1,
        // binds at 2.
        bindString(stmt, 2, entity.getSubforumId());
        bindString(stmt, 3, entity.getTapatalkForumId());
        bindString(stmt, 4, entity.getName());
        bindString(stmt, 5, entity.getDescription());
        bindString(stmt, 6, entity.getLogoUrl());
        bindString(stmt, 7, entity.getUrl());
        bindString(stmt, 8, entity.getParentForumId());
        bindString(stmt, 9, entity.getParentForumName());
        bindString(stmt, 10, entity.getImageUrl());
        // A null Boolean stays unbound and is stored as NULL, so reading it back gives null rather
        // than false.
        if (entity.isSubscribe() != null) {
            stmt.bindLong(11, entity.isSubscribe() ? 1L : 0L);
        }
        if (entity.canSubscribe() != null) {
            stmt.bindLong(12, entity.canSubscribe() ? 1L : 0L);
        }
        if (entity.isSubOnly() != null) {
            stmt.bindLong(13, entity.isSubOnly() ? 1L : 0L);
        }
        if (entity.isLink() != null) {
            stmt.bindLong(14, entity.isLink() ? 1L : 0L);
        }
        if (entity.isProtected() != null) {
            stmt.bindLong(15, entity.isProtected() ? 1L : 0L);
        }
        if (entity.getHasNotificationMode() != null) {
            stmt.bindLong(16, entity.getHasNotificationMode() ? 1L : 0L);
        }
        if (entity.isCategory() != null) {
            stmt.bindLong(17, entity.isCategory() ? 1L : 0L);
        }
        if (entity.hasChild() != null) {
            stmt.bindLong(18, entity.hasChild() ? 1L : 0L);
        }
        if (entity.getLevel() != null) {
            // Integer columns bind as long values; a null level or notification mode stays NULL.
            stmt.bindLong(19, entity.getLevel());
        }
        if (entity.getNotificationMode() != null) {
            stmt.bindLong(20, entity.getNotificationMode());
        }
        bindString(stmt, 21, entity.getCategoryForumId());
        bindString(stmt, 22, entity.getTapatalkForumLogo());
        stmt.bindLong(23, entity.isMuteStatus() ? 1L : 0L);
        bindString(stmt, 24, entity.getImagesJSONArrayString());
    }

    /**
     * Null values are skipped because SQLiteStatement.bindString throws on null; the cleared
     * binding then stores NULL.
     */
    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of the key column in the cursor; a NULL there gives a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Subforum readEntity(Cursor cursor, int offset) {
        Subforum entity = new Subforum();
        // Delegates to the filling overload, so both readEntity forms share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Subforum entity, int offset) {
        // Each column is read at offset plus its Properties ordinal, so a cursor whose SUBFORUM
        // columns start at position 5 reads NAME from position 8.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setSubforumId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTapatalkForumId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLogoUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setParentForumId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setParentForumName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setImageUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Any nonzero short reads as true: 1 gives true, 0 gives false, and NULL gives null.
        entity.setSubscribe(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setCanSubscribe(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setIsSubOnly(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setIsLink(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setIsProtected(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setHasNotificationMode(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setIsCategory(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setHasChild(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setLevel(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setNotificationMode(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setCategoryForumId(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTapatalkForumLogo(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setMuteStatus(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setImagesJSONArrayString(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
    }

    @Override
    protected Long updateKeyAfterInsert(Subforum entity, long rowId) {
        // greenDAO calls this after an insert so the object carries its new row id; a row id of 57
        // becomes the object's id, and later updates and deletes find that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Subforum entity) {
        // A null entity gives a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Lets greenDAO run updates on this table's objects.
        return true;
    }
}
