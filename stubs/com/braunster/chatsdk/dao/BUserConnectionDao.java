/*
 * Stand-in for the chat SDK's BUserConnectionDao (com.braunster.chatsdk, a customised fork that no registry
 * serves): the greenDAO DAO of BUserConnection.
 */
package com.braunster.chatsdk.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Table BUSERCONNECTION; its columns are the Properties below.
 */
public class BUserConnectionDao extends EntityDao<BUserConnection> {
    public static final String TABLENAME = "BUSERCONNECTION";

    /** The columns, each named after the entity field it stores. */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property EntityID = new Property(1, String.class, "entityID", false, "ENTITY_ID");
        public static final Property OwnerId = new Property(2, Long.class, "ownerId", false, "OWNER_ID");
        public static final Property Type = new Property(3, Integer.class, "type", false, "TYPE");
    }

    public BUserConnectionDao(DaoConfig config, AbstractDaoSession session) {
        super(config, session, BUserConnection.class);
    }

    public static void createTable(SQLiteDatabase db) {
        createTable(db, TABLENAME, new Property[]{Properties.Id, Properties.EntityID, Properties.OwnerId, Properties.Type});
    }
}
