/*
 * Ties the app's greenDAO tables together. createAllTables runs each DAO's createTable, and
 * OpenHelper calls it when the file is created or upgraded. The constructor registers each DAO
 * class so that a config is built for the open database, and newSession hands those configs to a
 * DaoSession, which builds the DAO objects callers use. A new table needs a createTable call, a
 * registerDaoClass call, a DaoSession entry and a higher SCHEMA_VERSION, since onUpgrade only runs
 * when the version rises.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * greenDAO master of the app's database: knows every table's DAO, creates the tables and opens
 * sessions.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on databases created at a lower version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates every table; with ifNotExists it only adds the ones a database lacks. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        TkForumDao.createTable(db, ifNotExists);
        ForumAccountDao.createTable(db, ifNotExists);
        TkForumAdDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        FollowingUserDao.createTable(db, ifNotExists);
        SubforumDao.createTable(db, ifNotExists);
        PushNotificationDao.createTable(db, ifNotExists);
        PmBoxIdDao.createTable(db, ifNotExists);
        ConversationIndexDao.createTable(db, ifNotExists);
    }

    /** Opens the database file, creating the tables the first time. */
    public static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A new file has no tables, so the plain CREATE TABLE form is enough here.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only one schema version exists so far; a later one adds its tables without losing rows.
            createAllTables(db, true);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Each registered class gets a DaoConfig read from db. DaoSession looks these up by class,
        // so a DAO missing here cannot be built there.
        super(db, SCHEMA_VERSION);
        registerDaoClass(TkForumDao.class);
        registerDaoClass((Class) ForumAccountDao.class);
        registerDaoClass(TkForumAdDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass((Class) FollowingUserDao.class);
        registerDaoClass(SubforumDao.class);
        registerDaoClass(PushNotificationDao.class);
        registerDaoClass(PmBoxIdDao.class);
        registerDaoClass(ConversationIndexDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The Session scope caches entities by key for the life of the returned session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // With IdentityScopeType.None, for example, no entities are cached and every load builds a
        // fresh object.
        return new DaoSession(db, type, daoConfigMap);
    }
}
