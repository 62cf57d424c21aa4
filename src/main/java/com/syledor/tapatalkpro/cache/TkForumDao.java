/*
 * Maps TkForum objects to rows of the SQLite table TK_FORUM for greenDAO's AbstractDao, which
 * drives inserts, updates and loads through the hooks overridden here. Each of the 47 fields sits
 * at one fixed position. That position is shared by the Properties ordinals, the column list in
 * createTable and the cursor offsets in both readers, and, shifted by one, it is the statement
 * slot in bindValues. Writing goes from the entity through bindValues into a prepared statement;
 * reading goes from a cursor through fromCursor or the in-place readEntity. Static helpers create,
 * empty and drop the table, and add columns to tables that lack them.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TK_FORUM".
*/
public class TkForumDao extends AbstractDao<TkForum, Long> {

    /**
     * The SQL strings in this class spell the table name literally instead of using this constant,
     * so renaming the table needs edits in both places.
     */
    public static final String TABLENAME = "TK_FORUM";

    /**
     * Properties of entity TkForum.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position, which must equal the cursor offset used by
         * fromCursor and readEntity and be one less than the bind slot in bindValues. Only Id is
         * flagged as primary key, and the last argument is the SQL column name used when building
         * queries.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        /**
         * Integer properties live in INTEGER columns and are read back with getInt, so stored
         * values must stay within int range.
         */
        public final static Property SignatureType = new Property(4, Integer.class, "signatureType", false, "SIGNATURE_TYPE");
        public final static Property ApiLevel = new Property(5, Integer.class, "apiLevel", false, "API_LEVEL");
        public final static Property TotalThreads = new Property(6, Integer.class, "totalThreads", false, "TOTAL_THREADS");
        public final static Property TapatalkUserCount = new Property(7, Integer.class, "tapatalkUserCount", false, "TAPATALK_USER_COUNT");
        public final static Property SiteType = new Property(8, Integer.class, "siteType", false, "SITE_TYPE");
        public final static Property ChatOption = new Property(9, Integer.class, "chatOption", false, "CHAT_OPTION");
        public final static Property ForumFollowStatus = new Property(10, Integer.class, "forumFollowStatus", false, "FORUM_FOLLOW_STATUS");
        public final static Property IconUrl = new Property(11, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Folder = new Property(12, String.class, "folder", false, "FOLDER");
        public final static Property Ext = new Property(13, String.class, "ext", false, "EXT");
        public final static Property Version = new Property(14, String.class, "version", false, "VERSION");
        public final static Property ProductUrl = new Property(15, String.class, "productUrl", false, "PRODUCT_URL");
        public final static Property CmsUrl = new Property(16, String.class, "cmsUrl", false, "CMS_URL");
        public final static Property Ga = new Property(17, String.class, "ga", false, "GA");
        public final static Property Type = new Property(18, String.class, "type", false, "TYPE");
        public final static Property IsFromByoAccountChannel = new Property(19, String.class, "isFromByoAccountChannel", false, "IS_FROM_BYO_ACCOUNT_CHANNEL");
        public final static Property Channel = new Property(20, String.class, "channel", false, "CHANNEL");
        public final static Property ForumTag = new Property(21, String.class, "forumTag", false, "FORUM_TAG");
        public final static Property HeaderImgUrl = new Property(22, String.class, "headerImgUrl", false, "HEADER_IMG_URL");
        public final static Property UserAgent = new Property(23, String.class, "userAgent", false, "USER_AGENT");
        public final static Property IgnoreStr = new Property(24, String.class, "ignoreStr", false, "IGNORE_STR");
        /**
         * Boolean properties 25 to 38 and 41 are kept in INTEGER columns holding 1 or 0, or NULL
         * when the field is unset.
         */
        public final static Property IsFavoriteForum = new Property(25, Boolean.class, "isFavoriteForum", false, "IS_FAVORITE_FORUM");
        public final static Property IsSupportTkUpload = new Property(26, Boolean.class, "isSupportTkUpload", false, "IS_SUPPORT_TK_UPLOAD");
        public final static Property HasImage = new Property(27, Boolean.class, "hasImage", false, "HAS_IMAGE");
        public final static Property IsPush = new Property(28, Boolean.class, "isPush", false, "IS_PUSH");
        public final static Property IsSupportConversation = new Property(29, Boolean.class, "isSupportConversation", false, "IS_SUPPORT_CONVERSATION");
        public final static Property IsFeed = new Property(30, Boolean.class, "isFeed", false, "IS_FEED");
        public final static Property MediaSharing = new Property(31, Boolean.class, "mediaSharing", false, "MEDIA_SHARING");
        public final static Property IsSupportCometChat = new Property(32, Boolean.class, "isSupportCometChat", false, "IS_SUPPORT_COMET_CHAT");
        public final static Property IsUnpublished = new Property(33, Boolean.class, "isUnpublished", false, "IS_UNPUBLISHED");
        public final static Property GlobalPush = new Property(34, Boolean.class, "globalPush", false, "GLOBAL_PUSH");
        public final static Property IsDeleted = new Property(35, Boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property HasGroupChat = new Property(36, Boolean.class, "hasGroupChat", false, "HAS_GROUP_CHAT");
        public final static Property MemberOnlyChat = new Property(37, Boolean.class, "memberOnlyChat", false, "MEMBER_ONLY_CHAT");
        public final static Property HomeChat = new Property(38, Boolean.class, "homeChat", false, "HOME_CHAT");
        public final static Property ByoStoreUrl = new Property(39, String.class, "byoStoreUrl", false, "BYO_STORE_URL");
        public final static Property AppAndroidId = new Property(40, String.class, "appAndroidId", false, "APP_ANDROID_ID");
        /**
         * ENABLE_R_LINK sits at position 41, between two text columns, and older tables gain it
         * through addEnableRLinkColumn.
         */
        public final static Property EnableRLink = new Property(41, Boolean.class, "enableRLink", false, "ENABLE_R_LINK");
        public final static Property Cipher = new Property(42, String.class, "cipher", false, "CIPHER");
        /**
         * The property name keeps the mixed-case JSON spelling while the column is
         * IMAGES_JSONARRAY_STRING; SQL written by hand must use the column name.
         */
        public final static Property ImagesJsonArrayString = new Property(43, String.class, "imagesJSONArrayString", false, "IMAGES_JSONARRAY_STRING");
        public final static Property VisitCounts = new Property(44, Integer.class, "visitCounts", false, "VISIT_COUNTS");
        /**
         * Stored as INTEGER and read with getLong, so the full 64-bit value survives a round trip.
         */
        public final static Property LastVisitTimestamp = new Property(45, Long.class, "lastVisitTimestamp", false, "LAST_VISIT_TIMESTAMP");
        public final static Property PiwikId = new Property(46, String.class, "piwikId", false, "PIWIK_ID");
    }

    /**
     * Both arguments are handed unchanged to AbstractDao; this class adds no instance state of its
     * own.
     */
    public TkForumDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Builds a TkForum from the columns starting at the given offset. */
    public static TkForum fromCursor(Cursor cursor, int offset) {
        // Reads column offset + i into field i in constructor order, turning SQL NULL into Java
        // null for every column. The offset lets the entity start partway through a wider cursor,
        // so with offset 3 the name is read from column 4. Booleans come from getShort and count
        // as true for any nonzero value, so a stored 2 reads as true and is written back by
        // bindValues as 1.
        TkForum entity = new TkForum( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // signatureType
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // apiLevel
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // totalThreads
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // tapatalkUserCount
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // siteType
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // chatOption
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // forumFollowStatus
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // iconUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // folder
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // ext
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // version
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // productUrl
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // cmsUrl
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // ga
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // type
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // isFromByoAccountChannel
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // channel
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // forumTag
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // headerImgUrl
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // userAgent
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // ignoreStr
            cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0, // isFavoriteForum
            cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0, // isSupportTkUpload
            cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0, // hasImage
            cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0, // isPush
            cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0, // isSupportConversation
            cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0, // isFeed
            cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0, // mediaSharing
            cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0, // isSupportCometChat
            cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0, // isUnpublished
            cursor.isNull(offset + 34) ? null : cursor.getShort(offset + 34) != 0, // globalPush
            cursor.isNull(offset + 35) ? null : cursor.getShort(offset + 35) != 0, // isDeleted
            cursor.isNull(offset + 36) ? null : cursor.getShort(offset + 36) != 0, // hasGroupChat
            cursor.isNull(offset + 37) ? null : cursor.getShort(offset + 37) != 0, // memberOnlyChat
            cursor.isNull(offset + 38) ? null : cursor.getShort(offset + 38) != 0, // homeChat
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // byoStoreUrl
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // appAndroidId
            cursor.isNull(offset + 41) ? null : cursor.getShort(offset + 41) != 0, // enableRLink
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // cipher
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // imagesJSONArrayString
            cursor.isNull(offset + 44) ? null : cursor.getInt(offset + 44), // visitCounts
            cursor.isNull(offset + 45) ? null : cursor.getLong(offset + 45), // lastVisitTimestamp
            cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46) // piwikId
        );
        return entity;
    }

    /** Deletes all rows of the table. */
    public static void deleteAllRows(SQLiteDatabase db) {
        // Removes every row but keeps the table and its index. Being static, it runs straight on
        // the database and changes no DAO or session state.
        db.execSQL("DELETE FROM 'TK_FORUM'");
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is reused for the index statement below. With ifNotExists true, both
        // statements do nothing on a database that already has them; with false, either one fails
        // if its object exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order is the one the rest of the class relies on. Declaring ID as INTEGER
        // PRIMARY KEY makes it the rowid, which is why an insert with a null id gets a fresh key
        // that updateKeyAfterInsert copies back.
        db.execSQL("CREATE TABLE " + constraint + "\"TK_FORUM\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"URL\" TEXT," + // 3: url
                "\"SIGNATURE_TYPE\" INTEGER," + // 4: signatureType
                "\"API_LEVEL\" INTEGER," + // 5: apiLevel
                "\"TOTAL_THREADS\" INTEGER," + // 6: totalThreads
                "\"TAPATALK_USER_COUNT\" INTEGER," + // 7: tapatalkUserCount
                "\"SITE_TYPE\" INTEGER," + // 8: siteType
                "\"CHAT_OPTION\" INTEGER," + // 9: chatOption
                "\"FORUM_FOLLOW_STATUS\" INTEGER," + // 10: forumFollowStatus
                "\"ICON_URL\" TEXT," + // 11: iconUrl
                "\"FOLDER\" TEXT," + // 12: folder
                "\"EXT\" TEXT," + // 13: ext
                "\"VERSION\" TEXT," + // 14: version
                "\"PRODUCT_URL\" TEXT," + // 15: productUrl
                "\"CMS_URL\" TEXT," + // 16: cmsUrl
                "\"GA\" TEXT," + // 17: ga
                "\"TYPE\" TEXT," + // 18: type
                "\"IS_FROM_BYO_ACCOUNT_CHANNEL\" TEXT," + // 19: isFromByoAccountChannel
                "\"CHANNEL\" TEXT," + // 20: channel
                "\"FORUM_TAG\" TEXT," + // 21: forumTag
                "\"HEADER_IMG_URL\" TEXT," + // 22: headerImgUrl
                "\"USER_AGENT\" TEXT," + // 23: userAgent
                "\"IGNORE_STR\" TEXT," + // 24: ignoreStr
                "\"IS_FAVORITE_FORUM\" INTEGER," + // 25: isFavoriteForum
                "\"IS_SUPPORT_TK_UPLOAD\" INTEGER," + // 26: isSupportTkUpload
                "\"HAS_IMAGE\" INTEGER," + // 27: hasImage
                "\"IS_PUSH\" INTEGER," + // 28: isPush
                "\"IS_SUPPORT_CONVERSATION\" INTEGER," + // 29: isSupportConversation
                "\"IS_FEED\" INTEGER," + // 30: isFeed
                "\"MEDIA_SHARING\" INTEGER," + // 31: mediaSharing
                "\"IS_SUPPORT_COMET_CHAT\" INTEGER," + // 32: isSupportCometChat
                "\"IS_UNPUBLISHED\" INTEGER," + // 33: isUnpublished
                "\"GLOBAL_PUSH\" INTEGER," + // 34: globalPush
                "\"IS_DELETED\" INTEGER," + // 35: isDeleted
                "\"HAS_GROUP_CHAT\" INTEGER," + // 36: hasGroupChat
                "\"MEMBER_ONLY_CHAT\" INTEGER," + // 37: memberOnlyChat
                "\"HOME_CHAT\" INTEGER," + // 38: homeChat
                "\"BYO_STORE_URL\" TEXT," + // 39: byoStoreUrl
                "\"APP_ANDROID_ID\" TEXT," + // 40: appAndroidId
                "\"ENABLE_R_LINK\" INTEGER," + // 41: enableRLink
                "\"CIPHER\" TEXT," + // 42: cipher
                "\"IMAGES_JSONARRAY_STRING\" TEXT," + // 43: imagesJsonArrayString
                "\"VISIT_COUNTS\" INTEGER," + // 44: visitCounts
                "\"LAST_VISIT_TIMESTAMP\" INTEGER," + // 45: lastVisitTimestamp
                "\"PIWIK_ID\" TEXT );"); // 46: piwikId
        // Adds a unique index named IDX_TK_FORUM_ID on ID. dropTable does not name this index,
        // since SQLite removes a table's indexes together with the table.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TK_FORUM_ID ON TK_FORUM"
                + " (\"ID\");");
    }
    
    /**
     * Adds ENABLE_R_LINK to a table that lacks it. SQLite rejects a duplicate column name, so this
     * fails on a table made by createTable, or when run twice. ALTER TABLE appends at the end, so
     * take a table holding columns 0 to 40. Given this column and then addCipherColumn,
     * addImagesJsonArrayStringColumn, addVisitColumns and addPiwikIdColumn in that order, it ends
     * with the same layout createTable produces.
     */
    public static void addEnableRLinkColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE 'TK_FORUM' ADD COLUMN 'ENABLE_R_LINK' INTEGER");
    }

    
    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the statement throws when the table is missing; with true it does
        // nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TK_FORUM\"";
        db.execSQL(sql);
    }

    /**
     * Adds the CIPHER text column. Like the other add helpers, it leaves existing rows holding
     * NULL there, which both readers turn into a null field.
     */
    public static void addCipherColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE 'TK_FORUM' ADD COLUMN 'CIPHER' TEXT");
    }

    /**
     * Adds IMAGES_JSONARRAY_STRING, which lands at position 43 once ENABLE_R_LINK and CIPHER have
     * been added before it.
     */
    public static void addImagesJsonArrayStringColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE 'TK_FORUM' ADD COLUMN 'IMAGES_JSONARRAY_STRING' TEXT");
    }

    /**
     * VISIT_COUNTS is added before LAST_VISIT_TIMESTAMP to keep positions 44 and 45. The two
     * statements run separately, so if the second fails the first stays applied unless the caller
     * wraps the call in a transaction.
     */
    public static void addVisitColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE 'TK_FORUM' ADD COLUMN 'VISIT_COUNTS' INTEGER");
        db.execSQL("ALTER TABLE 'TK_FORUM' ADD COLUMN 'LAST_VISIT_TIMESTAMP' INTEGER");
    }

    /**
     * Adds PIWIK_ID as the last column, position 46, which bindValues fills at slot 47.
     */
    public static void addPiwikIdColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE 'TK_FORUM' ADD COLUMN 'PIWIK_ID' TEXT");
    }

    /**
     * Fills a prepared insert or update statement from the entity, putting field i into slot i + 1
     * because statement parameters count from 1. A null field is simply not bound, which leaves
     * that slot NULL; a null id therefore lets SQLite choose the key on insert.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, TkForum entity) {
        // The statement is reused across entities. Without clearing, a field that is null now
        // would keep the value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        // Integer fields widen to long for bindLong with the value unchanged; for example 42 binds
        // as 42L.
        Integer signatureType = entity.getSignatureType();
        if (signatureType != null) {
            stmt.bindLong(5, signatureType);
        }
 
        Integer apiLevel = entity.getApiLevel();
        if (apiLevel != null) {
            stmt.bindLong(6, apiLevel);
        }
 
        Integer totalThreads = entity.getTotalThreads();
        if (totalThreads != null) {
            stmt.bindLong(7, totalThreads);
        }
 
        Integer tapatalkUserCount = entity.getTapatalkUserCount();
        if (tapatalkUserCount != null) {
            stmt.bindLong(8, tapatalkUserCount);
        }
 
        Integer siteType = entity.getSiteType();
        if (siteType != null) {
            stmt.bindLong(9, siteType);
        }
 
        Integer chatOption = entity.getChatOption();
        if (chatOption != null) {
            stmt.bindLong(10, chatOption);
        }
 
        Integer forumFollowStatus = entity.getForumFollowStatus();
        if (forumFollowStatus != null) {
            stmt.bindLong(11, forumFollowStatus);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(12, iconUrl);
        }
 
        String folder = entity.getFolder();
        if (folder != null) {
            stmt.bindString(13, folder);
        }
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(14, ext);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(15, version);
        }
 
        String productUrl = entity.getProductUrl();
        if (productUrl != null) {
            stmt.bindString(16, productUrl);
        }
 
        String cmsUrl = entity.getCmsUrl();
        if (cmsUrl != null) {
            stmt.bindString(17, cmsUrl);
        }
 
        String ga = entity.getGa();
        if (ga != null) {
            stmt.bindString(18, ga);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(19, type);
        }
 
        String isFromByoAccountChannel = entity.getIsFromByoAccountChannel();
        if (isFromByoAccountChannel != null) {
            stmt.bindString(20, isFromByoAccountChannel);
        }
 
        String channel = entity.getChannel();
        if (channel != null) {
            stmt.bindString(21, channel);
        }
 
        String forumTag = entity.getForumTag();
        if (forumTag != null) {
            stmt.bindString(22, forumTag);
        }
 
        String headerImgUrl = entity.getHeaderImgUrl();
        if (headerImgUrl != null) {
            stmt.bindString(23, headerImgUrl);
        }
 
        String userAgent = entity.getUserAgent();
        if (userAgent != null) {
            stmt.bindString(24, userAgent);
        }
 
        String ignoreStr = entity.getIgnoreStr();
        if (ignoreStr != null) {
            stmt.bindString(25, ignoreStr);
        }
 
        // True binds as 1L and false as 0L, matching the getShort != 0 test on the read side.
        Boolean isFavoriteForum = entity.getIsFavoriteForum();
        if (isFavoriteForum != null) {
            stmt.bindLong(26, isFavoriteForum ? 1L: 0L);
        }
 
        Boolean isSupportTkUpload = entity.getIsSupportTkUpload();
        if (isSupportTkUpload != null) {
            stmt.bindLong(27, isSupportTkUpload ? 1L: 0L);
        }
 
        Boolean hasImage = entity.getHasImage();
        if (hasImage != null) {
            stmt.bindLong(28, hasImage ? 1L: 0L);
        }
 
        Boolean isPush = entity.getIsPush();
        if (isPush != null) {
            stmt.bindLong(29, isPush ? 1L: 0L);
        }
 
        Boolean isSupportConversation = entity.getIsSupportConversation();
        if (isSupportConversation != null) {
            stmt.bindLong(30, isSupportConversation ? 1L: 0L);
        }
 
        Boolean isFeed = entity.getIsFeed();
        if (isFeed != null) {
            stmt.bindLong(31, isFeed ? 1L: 0L);
        }
 
        Boolean mediaSharing = entity.getMediaSharing();
        if (mediaSharing != null) {
            stmt.bindLong(32, mediaSharing ? 1L: 0L);
        }
 
        Boolean isSupportCometChat = entity.getIsSupportCometChat();
        if (isSupportCometChat != null) {
            stmt.bindLong(33, isSupportCometChat ? 1L: 0L);
        }
 
        Boolean isUnpublished = entity.getIsUnpublished();
        if (isUnpublished != null) {
            stmt.bindLong(34, isUnpublished ? 1L: 0L);
        }
 
        Boolean globalPush = entity.getGlobalPush();
        if (globalPush != null) {
            stmt.bindLong(35, globalPush ? 1L: 0L);
        }
 
        Boolean isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            stmt.bindLong(36, isDeleted ? 1L: 0L);
        }
 
        Boolean hasGroupChat = entity.getHasGroupChat();
        if (hasGroupChat != null) {
            stmt.bindLong(37, hasGroupChat ? 1L: 0L);
        }
 
        Boolean memberOnlyChat = entity.getMemberOnlyChat();
        if (memberOnlyChat != null) {
            stmt.bindLong(38, memberOnlyChat ? 1L: 0L);
        }
 
        Boolean homeChat = entity.getHomeChat();
        if (homeChat != null) {
            stmt.bindLong(39, homeChat ? 1L: 0L);
        }
 
        String byoStoreUrl = entity.getByoStoreUrl();
        if (byoStoreUrl != null) {
            stmt.bindString(40, byoStoreUrl);
        }
 
        String appAndroidId = entity.getAppAndroidId();
        if (appAndroidId != null) {
            stmt.bindString(41, appAndroidId);
        }
 
        // Slot 42 matches ENABLE_R_LINK at position 41, which createTable places between
        // APP_ANDROID_ID and CIPHER.
        Boolean enableRLink = entity.getEnableRLink();
        if (enableRLink != null) {
            stmt.bindLong(42, enableRLink ? 1L : 0L);
        }

        String cipher = entity.getCipher();
        if (cipher != null) {
            stmt.bindString(43, cipher);
        }

        String imagesJSONArrayString = entity.getImagesJSONArrayString();
        if (imagesJSONArrayString != null) {
            stmt.bindString(44, imagesJSONArrayString);
        }

        Integer visitCounts = entity.getVisitCounts();
        if (visitCounts != null) {
            stmt.bindLong(45, visitCounts);
        }

        // The timestamp is bound as the long the entity holds, with no unit conversion here.
        Long lastVisitTimestamp = entity.getLastVisitTimestamp();
        if (lastVisitTimestamp != null) {
            stmt.bindLong(46, lastVisitTimestamp);
        }

        // Slot 47 is the highest parameter, so the statement must list exactly these 47 columns in
        // this order for every slot to land on its column.
        String piwikId = entity.getPiwikId();
        if (piwikId != null) {
            stmt.bindString(47, piwikId);
        }
    }

    /**
     * Reads only the id at offset + 0, so the key is known without building the whole entity; a
     * NULL id yields null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TkForum readEntity(Cursor cursor, int offset) {
        // Delegates to fromCursor so that the static and instance read paths share one column
        // mapping.
        return fromCursor(cursor, offset);
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TkForum entity, int offset) {
        // Refills an existing object in place, overwriting every field, the id included, with the
        // row's values, and setting null where a column is NULL. This mapping repeats
        // fromCursor's, so a column change must be made in both, as well as in bindValues and
        // createTable.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSignatureType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setApiLevel(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTotalThreads(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTapatalkUserCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setSiteType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setChatOption(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setForumFollowStatus(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setIconUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFolder(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExt(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setVersion(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setProductUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCmsUrl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setGa(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setType(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIsFromByoAccountChannel(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setChannel(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setForumTag(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setHeaderImgUrl(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setUserAgent(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setIgnoreStr(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        // As in fromCursor, any nonzero stored value reads as true and NULL stays null.
        entity.setIsFavoriteForum(cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0);
        entity.setIsSupportTkUpload(cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0);
        entity.setHasImage(cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0);
        entity.setIsPush(cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0);
        entity.setIsSupportConversation(cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0);
        entity.setIsFeed(cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0);
        entity.setMediaSharing(cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0);
        entity.setIsSupportCometChat(cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0);
        entity.setIsUnpublished(cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0);
        entity.setGlobalPush(cursor.isNull(offset + 34) ? null : cursor.getShort(offset + 34) != 0);
        entity.setIsDeleted(cursor.isNull(offset + 35) ? null : cursor.getShort(offset + 35) != 0);
        entity.setHasGroupChat(cursor.isNull(offset + 36) ? null : cursor.getShort(offset + 36) != 0);
        entity.setMemberOnlyChat(cursor.isNull(offset + 37) ? null : cursor.getShort(offset + 37) != 0);
        entity.setHomeChat(cursor.isNull(offset + 38) ? null : cursor.getShort(offset + 38) != 0);
        entity.setByoStoreUrl(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setAppAndroidId(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setEnableRLink(cursor.isNull(offset + 41) ? null : cursor.getShort(offset + 41) != 0);
        entity.setCipher(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setImagesJSONArrayString(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setVisitCounts(cursor.isNull(offset + 44) ? null : cursor.getInt(offset + 44));
        entity.setLastVisitTimestamp(cursor.isNull(offset + 45) ? null : cursor.getLong(offset + 45));
        entity.setPiwikId(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TkForum entity, long rowId) {
        // Copies the rowid returned by the insert into the entity; this works because ID is
        // declared INTEGER PRIMARY KEY and so equals the rowid. For example, an insert given rowid
        // 17 leaves the entity's id at 17 and returns 17L as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TkForum entity) {
        // A null entity gives a null key instead of throwing; an entity whose id is unset also
        // gives null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports that TkForum objects can be changed in place, matching the setter-based
        // readEntity and updateKeyAfterInsert, which write into an existing entity.
        return true;
    }
    
}
