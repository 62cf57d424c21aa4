package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.TapatalkApp;

/**
 * Holder of the app's one database session, opened on first use, and the DAOs of its tables.
 */
public class SubforumCache {

    private static final String DATABASE_NAME = "forum_cache.db";
    private static DaoSession daoSession;

    public static synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(TapatalkApp.getAppContext(), DATABASE_NAME, null);
            daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return daoSession;
    }

    /** The inbox index (private messages, conversations and chat rooms). */
    public static MessageDao getDao() {
        return getDaoSession().getMessageDao();
    }

    public static TkForumDao getTkForumDao() {
        return getDaoSession().getTkForumDao();
    }

    public static ForumAccountDao getForumAccountDao() {
        return getDaoSession().getForumAccountDao();
    }

    public static TkForumAdDao getTkForumAdDao() {
        return getDaoSession().getTkForumAdDao();
    }

    public static FollowingUserDao getFollowingUserDao() {
        return getDaoSession().getFollowingUserDao();
    }
}
