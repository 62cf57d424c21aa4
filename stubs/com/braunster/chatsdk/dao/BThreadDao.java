/*
 * Stand-in for the chat SDK's BThreadDao (com.braunster.chatsdk, a customised fork that no registry
 * serves): the greenDAO DAO of BThread.
 */
package com.braunster.chatsdk.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Table BTHREAD; its columns are the Properties below.
 */
public class BThreadDao extends EntityDao<BThread> {
    public static final String TABLENAME = "BTHREAD";

    /** The columns, each named after the entity field it stores. */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property EntityID = new Property(1, String.class, "entityID", false, "ENTITY_ID");
        public static final Property Name = new Property(2, String.class, "name", false, "NAME");
        public static final Property Type = new Property(3, String.class, "type", false, "TYPE");
        public static final Property Logo = new Property(4, String.class, "logo", false, "LOGO");
        public static final Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public static final Property CreatorEntityId = new Property(6, String.class, "creatorEntityId", false, "CREATOR_ENTITY_ID");
        public static final Property CreationDate = new Property(7, java.util.Date.class, "creationDate", false, "CREATION_DATE");
        public static final Property DeleteTime = new Property(8, java.util.Date.class, "deleteTime", false, "DELETE_TIME");
        public static final Property ReadTime = new Property(9, java.util.Date.class, "readTime", false, "READ_TIME");
        public static final Property ClearTime = new Property(10, java.util.Date.class, "clearTime", false, "CLEAR_TIME");
        public static final Property Deleted = new Property(11, Boolean.class, "deleted", false, "DELETED");
        public static final Property InRoom = new Property(12, Boolean.class, "inRoom", false, "IN_ROOM");
        public static final Property NotChangeName = new Property(13, Boolean.class, "notChangeName", false, "NOT_CHANGE_NAME");
        public static final Property UserCreated = new Property(14, Boolean.class, "userCreated", false, "USER_CREATED");
        public static final Property ChatInvite = new Property(15, Boolean.class, "chatInvite", false, "CHAT_INVITE");
        public static final Property PublicRoom = new Property(16, Boolean.class, "publicRoom", false, "PUBLIC_ROOM");
        public static final Property Role = new Property(17, Integer.class, "role", false, "ROLE");
        public static final Property RoomOption = new Property(18, Integer.class, "roomOption", false, "ROOM_OPTION");
        public static final Property RoomTier = new Property(19, Integer.class, "roomTier", false, "ROOM_TIER");
        public static final Property UserHide = new Property(20, Integer.class, "userHide", false, "USER_HIDE");
        public static final Property RoomMemberCount = new Property(21, Long.class, "roomMemberCount", false, "ROOM_MEMBER_COUNT");
        public static final Property ImageCount = new Property(22, Long.class, "imageCount", false, "IMAGE_COUNT");
    }

    public BThreadDao(DaoConfig config, AbstractDaoSession session) {
        super(config, session, BThread.class);
    }

    public static void createTable(SQLiteDatabase db) {
        createTable(db, TABLENAME, new Property[]{Properties.Id, Properties.EntityID, Properties.Name, Properties.Type, Properties.Logo, Properties.Description, Properties.CreatorEntityId, Properties.CreationDate, Properties.DeleteTime, Properties.ReadTime, Properties.ClearTime, Properties.Deleted, Properties.InRoom, Properties.NotChangeName, Properties.UserCreated, Properties.ChatInvite, Properties.PublicRoom, Properties.Role, Properties.RoomOption, Properties.RoomTier, Properties.UserHide, Properties.RoomMemberCount, Properties.ImageCount});
    }
}
