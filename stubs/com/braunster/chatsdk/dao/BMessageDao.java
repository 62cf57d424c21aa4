/*
 * Stand-in for the chat SDK's BMessageDao (com.braunster.chatsdk, a customised fork that no registry
 * serves): the greenDAO DAO of BMessage.
 */
package com.braunster.chatsdk.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Table BMESSAGE; its columns are the Properties below.
 */
public class BMessageDao extends EntityDao<BMessage> {
    public static final String TABLENAME = "BMESSAGE";

    /** The columns, each named after the entity field it stores. */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property EntityID = new Property(1, String.class, "entityID", false, "ENTITY_ID");
        public static final Property Text = new Property(2, String.class, "text", false, "TEXT");
        public static final Property SenderName = new Property(3, String.class, "senderName", false, "SENDER_NAME");
        public static final Property ImageThumbnail = new Property(4, String.class, "imageThumbnail", false, "IMAGE_THUMBNAIL");
        public static final Property ResourcesPath = new Property(5, String.class, "resourcesPath", false, "RESOURCES_PATH");
        public static final Property LikeList = new Property(6, String.class, "likeList", false, "LIKE_LIST");
        public static final Property Metadata = new Property(7, String.class, "metadata", false, "METADATA");
        public static final Property ForumUid = new Property(8, String.class, "forumUid", false, "FORUM_UID");
        public static final Property ForumUserName = new Property(9, String.class, "forumUserName", false, "FORUM_USER_NAME");
        public static final Property ThreadEntryId = new Property(10, String.class, "threadEntryId", false, "THREAD_ENTRY_ID");
        public static final Property Type = new Property(11, Integer.class, "type", false, "TYPE");
        public static final Property Status = new Property(12, Integer.class, "status", false, "STATUS");
        public static final Property Delivered = new Property(13, Integer.class, "delivered", false, "DELIVERED");
        public static final Property ImageAdultScore = new Property(14, Integer.class, "imageAdultScore", false, "IMAGE_ADULT_SCORE");
        public static final Property Date = new Property(15, java.util.Date.class, "date", false, "DATE");
        public static final Property IsRead = new Property(16, Boolean.class, "isRead", false, "IS_READ");
        public static final Property SenderId = new Property(17, Long.class, "senderId", false, "SENDER_ID");
        public static final Property ThreadId = new Property(18, Long.class, "threadId", false, "THREAD_ID");
    }

    public BMessageDao(DaoConfig config, AbstractDaoSession session) {
        super(config, session, BMessage.class);
    }

    public static void createTable(SQLiteDatabase db) {
        createTable(db, TABLENAME, new Property[]{Properties.Id, Properties.EntityID, Properties.Text, Properties.SenderName, Properties.ImageThumbnail, Properties.ResourcesPath, Properties.LikeList, Properties.Metadata, Properties.ForumUid, Properties.ForumUserName, Properties.ThreadEntryId, Properties.Type, Properties.Status, Properties.Delivered, Properties.ImageAdultScore, Properties.Date, Properties.IsRead, Properties.SenderId, Properties.ThreadId});
    }
}
