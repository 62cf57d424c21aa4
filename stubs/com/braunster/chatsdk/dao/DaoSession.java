/*
 * Stand-in for the chat SDK's DaoSession (com.braunster.chatsdk, a customised fork that no
 * registry serves).
 */
package com.braunster.chatsdk.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The greenDAO session over the chat database, with one DAO per chat entity.
 */
public class DaoSession extends AbstractDaoSession {
    private final BThreadDao bThreadDao;
    private final BMessageDao bMessageDao;

    /**
     * Unlike a greenDAO-generated session, which is handed its identity scope and its DAO configs,
     * this stub builds its configs from the database alone and always uses the session scope.
     */
    public DaoSession(SQLiteDatabase db) {
        super(db);
        bThreadDao = new BThreadDao(config(db, BThreadDao.class), this);
        bMessageDao = new BMessageDao(config(db, BMessageDao.class), this);
        registerDao(BThread.class, bThreadDao);
        registerDao(BMessage.class, bMessageDao);
        registerDao(BUser.class, new BUserDao(config(db, BUserDao.class), this));
        registerDao(BUserConnection.class, new BUserConnectionDao(config(db, BUserConnectionDao.class), this));
        registerDao(BLinkData.class, new BLinkDataDao(config(db, BLinkDataDao.class), this));
    }

    /** Creates the chat tables that are not there yet. */
    public static void createAllTables(SQLiteDatabase db) {
        BThreadDao.createTable(db);
        BMessageDao.createTable(db);
        BUserDao.createTable(db);
        BUserConnectionDao.createTable(db);
        BLinkDataDao.createTable(db);
    }

    private static DaoConfig config(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>> daoClass) {
        DaoConfig config = new DaoConfig(db, daoClass);
        // One object per row, so every holder of a room or user sees the others' changes.
        config.initIdentityScope(IdentityScopeType.Session);
        return config;
    }

    public BThreadDao getBThreadDao() {
        return bThreadDao;
    }

    public BMessageDao getBMessageDao() {
        return bMessageDao;
    }
}
