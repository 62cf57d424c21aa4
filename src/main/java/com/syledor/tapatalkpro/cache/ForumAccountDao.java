/*
 * Maps ForumAccount entities to rows of the FORUM_ACCOUNT SQLite table for greenDAO's AbstractDao.
 * The Properties ordinals, the column order in createTable, the 1-based parameter indexes in
 * bindValues and the cursor offsets in both readEntity methods and cursorToAccount all describe
 * the same 16 columns in one order, so adding or moving a column means changing all of them
 * together. Inserts run through bindValues, after which updateKeyAfterInsert copies the new row id
 * back into the entity. Reads go through readKey and readEntity, or the static cursorToAccount
 * when no dao instance is at hand. Nullable columns become null fields and null fields become NULL
 * columns; only forumId is required.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Extends the raw AbstractDao type, so entities and keys travel as Object and every override casts
 * to ForumAccount itself.
 */
public class ForumAccountDao extends AbstractDao {

    /**
     * createTable, dropTable and deleteAll spell this table name out literally instead of using
     * the constant, so a rename must touch each of them.
     */
    public static final String TABLENAME = "FORUM_ACCOUNT";

    /**
     * Each Property's first argument is its column ordinal: the cursor offset relative to the
     * entity's first column, and one less than its bind index. Only Id is flagged as the primary
     * key, and it maps to the _id column.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The primitive long type matches the NOT NULL column, the unconditional bind and the read
         * without a null check.
         */
        public final static Property ForumId = new Property(1, long.class, "forumId", false, "FORUM_ID");
        public final static Property UserId = new Property(2, Integer.class, "userId", false, "USER_ID");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property DisplayName = new Property(4, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property UserIconUrl = new Property(5, String.class, "userIconUrl", false, "USER_ICON_URL");
        public final static Property PostCount = new Property(6, Integer.class, "postCount", false, "POST_COUNT");
        public final static Property Hide = new Property(7, Integer.class, "hide", false, "HIDE");
        public final static Property UseAuEmail = new Property(8, Integer.class, "useAuEmail", false, "USE_AU_EMAIL");
        public final static Property ListOrder = new Property(9, Integer.class, "listOrder", false, "LIST_ORDER");
        public final static Property SsoStatus = new Property(10, Integer.class, "ssoStatus", false, "SSO_STATUS");
        public final static Property Password = new Property(11, String.class, "password", false, "PASSWORD");
        /**
         * Declared Boolean but stored in an INTEGER column as 1 or 0.
         */
        public final static Property IsPmEnable = new Property(12, Boolean.class, "isPmEnable", false, "IS_PM_ENABLE");
        public final static Property MaxAvatarSize = new Property(13, Integer.class, "maxAvatarSize", false, "MAX_AVATAR_SIZE");
        public final static Property MaxAvatarHeight = new Property(14, Integer.class, "maxAvatarHeight", false, "MAX_AVATAR_HEIGHT");
        public final static Property MaxAvatarWidth = new Property(15, Integer.class, "maxAvatarWidth", false, "MAX_AVATAR_WIDTH");
    }

    /**
     * Both arguments go straight to AbstractDao; this class keeps no state of its own.
     */
    public ForumAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is used for the table and the index, so calling this with true on an
        // existing schema succeeds without error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so a row inserted with a NULL id gets a
        // new number, which updateKeyAfterInsert then stores. The unique index on FORUM_ID allows
        // at most one account row per forum id; inserting a second row with the same forumId fails
        // with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"FORUM_ACCOUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FORUM_ID\" INTEGER NOT NULL ," + // 1: forumId
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"USERNAME\" TEXT," + // 3: username
                "\"DISPLAY_NAME\" TEXT," + // 4: displayName
                "\"USER_ICON_URL\" TEXT," + // 5: userIconUrl
                "\"POST_COUNT\" INTEGER," + // 6: postCount
                "\"HIDE\" INTEGER," + // 7: hide
                "\"USE_AU_EMAIL\" INTEGER," + // 8: useAuEmail
                "\"LIST_ORDER\" INTEGER," + // 9: listOrder
                "\"SSO_STATUS\" INTEGER," + // 10: ssoStatus
                "\"PASSWORD\" TEXT," + // 11: password
                "\"IS_PM_ENABLE\" INTEGER," + // 12: isPmEnable
                "\"MAX_AVATAR_SIZE\" INTEGER," + // 13: maxAvatarSize
                "\"MAX_AVATAR_HEIGHT\" INTEGER," + // 14: maxAvatarHeight
                "\"MAX_AVATAR_WIDTH\" INTEGER);"); // 15: maxAvatarWidth
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_FORUM_ACCOUNT_FORUM_ID ON FORUM_ACCOUNT"
                + " (\"FORUM_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws an SQLException from
        // execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FORUM_ACCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        // A null field is simply left unbound below, so without clearing, a reused statement would
        // keep the previous entity's value in that slot instead of writing NULL.
        stmt.clearBindings();
 
        ForumAccount forumAccount = (ForumAccount) entity;
 
        Long id = forumAccount.getId();
        // A null id leaves parameter 1 as NULL, which lets SQLite assign the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound unconditionally because forumId is a primitive and the column is NOT NULL.
        stmt.bindLong(2, forumAccount.getForumId());
 
        Integer userId = forumAccount.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        String username = forumAccount.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }
 
        String displayName = forumAccount.getDisplayName();
        if (displayName != null) {
            stmt.bindString(5, displayName);
        }
 
        String userIconUrl = forumAccount.getUserIconUrl();
        if (userIconUrl != null) {
            stmt.bindString(6, userIconUrl);
        }
 
        Integer postCount = forumAccount.getPostCount();
        if (postCount != null) {
            stmt.bindLong(7, postCount);
        }
 
        Integer hide = forumAccount.getHide();
        if (hide != null) {
            stmt.bindLong(8, hide);
        }
 
        Integer useAuEmail = forumAccount.getUseAuEmail();
        if (useAuEmail != null) {
            stmt.bindLong(9, useAuEmail);
        }
 
        Integer listOrder = forumAccount.getListOrder();
        if (listOrder != null) {
            stmt.bindLong(10, listOrder);
        }
 
        Integer ssoStatus = forumAccount.getSsoStatus();
        if (ssoStatus != null) {
            stmt.bindLong(11, ssoStatus);
        }
 
        String password = forumAccount.getPassword();
        if (password != null) {
            stmt.bindString(12, password);
        }
 
        Boolean isPmEnable = forumAccount.getIsPmEnable();
        if (isPmEnable != null) {
            // For example, TRUE binds 1 and FALSE binds 0; this matches the read side, where any
            // non-zero value becomes true.
            stmt.bindLong(13, isPmEnable ? 1L : 0L);
        }
 
        Integer maxAvatarSize = forumAccount.getMaxAvatarSize();
        if (maxAvatarSize != null) {
            stmt.bindLong(14, maxAvatarSize);
        }
 
        Integer maxAvatarHeight = forumAccount.getMaxAvatarHeight();
        if (maxAvatarHeight != null) {
            stmt.bindLong(15, maxAvatarHeight);
        }
 
        Integer maxAvatarWidth = forumAccount.getMaxAvatarWidth();
        if (maxAvatarWidth != null) {
            // The last parameter is 16, one more than the maxAvatarWidth ordinal of 15.
            stmt.bindLong(16, maxAvatarWidth);
        }
    }

    /**
     * Gives the entity the row id SQLite assigned and returns that same id, boxed as a Long, as
     * the key.
     */
    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        ((ForumAccount) entity).setId(rowId);
        return rowId;
    }
    
    @Override
    public Object readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, so column 0 here is
        // _id; a NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset to offset+15 in Properties order; for example,
        // with offset 0 column 12 is read as isPmEnable, where any non-zero value gives true and
        // NULL gives null.
        ForumAccount entity = new ForumAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // forumId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // displayName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userIconUrl
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // postCount
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // hide
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // useAuEmail
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // listOrder
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // ssoStatus
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // password
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isPmEnable
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // maxAvatarSize
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // maxAvatarHeight
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15) // maxAvatarWidth
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the cursor, also setting fields to null
     * where the column is NULL, using the same offsets as the constructing readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        ForumAccount forumAccount = (ForumAccount) entity;
        forumAccount.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // No null check because the FORUM_ID column is NOT NULL.
        forumAccount.setForumId(cursor.getLong(offset + 1));
        forumAccount.setUserId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        forumAccount.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        forumAccount.setDisplayName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        forumAccount.setUserIconUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        forumAccount.setPostCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        forumAccount.setHide(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        forumAccount.setUseAuEmail(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        forumAccount.setListOrder(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        forumAccount.setSsoStatus(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        forumAccount.setPassword(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Reads the stored integer as a short and treats any non-zero value as true.
        forumAccount.setIsPmEnable(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        forumAccount.setMaxAvatarSize(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        forumAccount.setMaxAvatarHeight(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        forumAccount.setMaxAvatarWidth(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
     }
    
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Performs the same conversion as readEntity, but as a static method it can turn rows from a
     * raw query into accounts without a dao instance; the cursor must still list the 16 columns in
     * table order starting at offset.
     */
    public static ForumAccount cursorToAccount(Cursor cursor, int offset) {
        ForumAccount entity = new ForumAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // forumId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // displayName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userIconUrl
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // postCount
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // hide
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // useAuEmail
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // listOrder
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // ssoStatus
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // password
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isPmEnable
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // maxAvatarSize
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // maxAvatarHeight
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15) // maxAvatarWidth
        );
        return entity;
    }    
    
    /**
     * Removes every row but keeps the table and its unique index. It runs directly on the
     * database, so no dao instance or the entities it may hold is involved.
     */
    public static void deleteAll (SQLiteDatabase db) {		
	     db.execSQL("DELETE FROM 'FORUM_ACCOUNT'");
    }

    @Override
    public Object getKey(Object entity) {
        // A null entity gives a null key; an entity that has not been inserted yet may also give
        // null, since its id is unset until insert.
        if(entity != null) {
            return ((ForumAccount) entity).getId();
        } else {
            return null;
        }
    }

}
