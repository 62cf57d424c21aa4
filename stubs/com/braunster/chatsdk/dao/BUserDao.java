/*
 * Stand-in for the chat SDK's BUserDao (com.braunster.chatsdk, a customised fork that no registry
 * serves): the greenDAO DAO of BUser.
 */
package com.braunster.chatsdk.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Table BUSER; its columns are the Properties below.
 */
public class BUserDao extends EntityDao<BUser> {
    public static final String TABLENAME = "BUSER";

    /** The columns, each named after the entity field it stores. */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property EntityID = new Property(1, String.class, "entityID", false, "ENTITY_ID");
        public static final Property Name = new Property(2, String.class, "name", false, "NAME");
        public static final Property PictureThumbnail = new Property(3, String.class, "pictureThumbnail", false, "PICTURE_THUMBNAIL");
        public static final Property Metadata = new Property(4, String.class, "metadata", false, "METADATA");
        public static final Property UserRoomsUpdated = new Property(5, String.class, "userRoomsUpdated", false, "USER_ROOMS_UPDATED");
        public static final Property ForumUserName = new Property(6, String.class, "forumUserName", false, "FORUM_USER_NAME");
        public static final Property MessageCount = new Property(7, Integer.class, "messageCount", false, "MESSAGE_COUNT");
        public static final Property Role = new Property(8, Integer.class, "role", false, "ROLE");
        public static final Property Fuid = new Property(9, Integer.class, "fuid", false, "FUID");
        public static final Property IsVip = new Property(10, Boolean.class, "isVip", false, "IS_VIP");
    }

    public BUserDao(DaoConfig config, AbstractDaoSession session) {
        super(config, session, BUser.class);
    }

    public static void createTable(SQLiteDatabase db) {
        createTable(db, TABLENAME, new Property[]{Properties.Id, Properties.EntityID, Properties.Name, Properties.PictureThumbnail, Properties.Metadata, Properties.UserRoomsUpdated, Properties.ForumUserName, Properties.MessageCount, Properties.Role, Properties.Fuid, Properties.IsVip});
    }
}
