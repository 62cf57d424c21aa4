/*
 * Stand-in for the chat SDK's BLinkDataDao (com.braunster.chatsdk, a customised fork that no registry
 * serves): the greenDAO DAO of BLinkData.
 */
package com.braunster.chatsdk.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Table BLINKDATA; its columns are the Properties below.
 */
public class BLinkDataDao extends EntityDao<BLinkData> {
    public static final String TABLENAME = "BLINKDATA";

    /** The columns, each named after the entity field it stores. */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property EntityID = new Property(1, String.class, "entityID", false, "ENTITY_ID");
        public static final Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public static final Property ThreadId = new Property(3, Long.class, "threadId", false, "THREAD_ID");
        public static final Property JoinTime = new Property(4, Long.class, "joinTime", false, "JOIN_TIME");
        public static final Property Role = new Property(5, Integer.class, "role", false, "ROLE");
    }

    public BLinkDataDao(DaoConfig config, AbstractDaoSession session) {
        super(config, session, BLinkData.class);
    }

    public static void createTable(SQLiteDatabase db) {
        createTable(db, TABLENAME, new Property[]{Properties.Id, Properties.EntityID, Properties.UserId, Properties.ThreadId, Properties.JoinTime, Properties.Role});
    }
}
