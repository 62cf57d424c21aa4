/*
 * Opens one shared database session on the forum cache file the first time any static getter asks
 * for it, and hands out the DAOs made by that session. A lazily made instance adds subforum
 * lookups keyed by forum id and subforum id, along with saving, clearing and searching, all
 * through the subforum DAO. It also reaches the following-user DAO and, through ForumManager, the
 * topics the user follows. Every call can be the first, so any of them may open the database file,
 * and that first open needs TapatalkApp.getAppContext().
 */
package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

/**
 * Holder of the app's one database session, opened on first use, and the DAOs of its tables; its
 * one instance is the store of the forums' subforums.
 */
public class SubforumCache {

    private static final String DATABASE_NAME = "forum_cache.db";
    private static DaoSession daoSession;

    /**
     * Synchronized so two threads racing on first use cannot open two helpers and keep different
     * sessions; every later call returns the same session.
     */
    public static synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(TapatalkApp.getAppContext(), DATABASE_NAME, null);
            // getWritableDatabase opens or creates the file, so the first call does disk work on
            // the calling thread.
            daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return daoSession;
    }

    /** The inbox index (private messages, conversations and chat rooms). */
    public static MessageDao getMessageDao() {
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

    public static PushNotificationDao getPushNotificationDao() {
        return getDaoSession().getPushNotificationDao();
    }

    /** The forums' private-message box ids. */
    public static PmBoxIdDao getPmBoxIdDao() {
        return getDaoSession().getPmBoxIdDao();
    }

    /** The forums' unread conversation counts. */
    public static ConversationIndexDao getConversationIndexDao() {
        return getDaoSession().getConversationIndexDao();
    }

    public static SubforumDao getSubforumDao() {
        return getDaoSession().getSubforumDao();
    }

    private static SubforumCache instance;

    /** The store of the forums' subforums as last loaded. */
    public static synchronized SubforumCache getInstance() {
        if (instance == null) {
            instance = new SubforumCache();
        }
        return instance;
    }

    /** Null when the subforum of that forum was never stored. */
    public Subforum findSubforum(String forumId, String subforumId) {
        // The table's unique index on forum id and subforum id lets at most one row match, so
        // unique() gets one row or none.
        return getSubforumDao().queryBuilder().where(SubforumDao.Properties.TapatalkForumId.eq(forumId),
                SubforumDao.Properties.SubforumId.eq(subforumId)).unique();
    }

    public Subforum findSubforum(int forumId, String subforumId) {
        // Forum ids are stored as text, so the int becomes its decimal string: 42 is looked up as
        // "42".
        return findSubforum(String.valueOf(forumId), subforumId);
    }

    /** The stored subforums whose parent is the given one. */
    public List<Subforum> getChildSubforums(String forumId, String parentId) {
        // Matches only rows whose stored parent id equals parentId exactly; no order is given, so
        // rows come back in the database's order.
        return getSubforumDao().queryBuilder().where(SubforumDao.Properties.TapatalkForumId.eq(forumId),
                SubforumDao.Properties.ParentForumId.eq(parentId)).list();
    }

    /** Saves the subforums, each replacing its earlier copy. */
    public void insertOrReplaceInTx(Subforum... subforums) {
        // Rows are matched on the unique forum and subforum pair, so saving a freshly loaded list
        // again updates the existing rows; all of them are written in one transaction.
        getSubforumDao().insertOrReplaceInTx(subforums);
    }

    public void insertOrReplaceInTx(Iterable<Subforum> subforums) {
        getSubforumDao().insertOrReplaceInTx(subforums);
    }

    /** Remembers that the user follows these people, so the follow buttons show it offline. */
    public void saveUsers(List<UserBean> users) {
        getFollowingUserDao().insertAll(users);
    }

    public boolean isFollowing(UserBean user) {
        return getFollowingUserDao().exists(user);
    }

    /** Drops every stored subforum, so the lists are built again from the forums. */
    public void clear() {
        getSubforumDao().deleteAll();
    }

    /** Drops the stored subforums of a forum the user no longer follows. */
    public void clearForum(String forumId) {
        // The rows go in one SQL delete, but Subforum objects already loaded stay in the session's
        // identity scope.
        getSubforumDao().queryBuilder().where(SubforumDao.Properties.TapatalkForumId.eq(forumId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /** The stored subforums of a forum, as last loaded from it. */
    public java.util.ArrayList<Subforum> getSubforums(String forumId) {
        // Wrapped in a new ArrayList, so callers get a mutable list of their own.
        return new java.util.ArrayList<>(getSubforumDao().queryBuilder()
                .where(SubforumDao.Properties.TapatalkForumId.eq(forumId)).list());
    }

    /** The topics the user follows are kept with their forums; this store finds them there. */
    public static SubforumCache getLocalTopicStore() {
        return getInstance();
    }

    /** The followed topic of the stored forum; null when the user does not follow it. */
    public LocalSubscribeTopic getTopic(String forumId, String topicId) {
        // A new ForumManager is made for each lookup; a forum that is not found gives null instead
        // of an exception.
        com.syledor.tapatalkpro.bean.TapatalkForum forum = new com.syledor.tapatalkpro.db.ForumManager()
                .getForumByIdString(TapatalkApp.getInstance(), forumId);
        return forum == null ? null : forum.getLocalSubscribeTopic(topicId);
    }

    /** The stored subforums of a forum whose name holds the keyword, by name. */
    public java.util.ArrayList<Subforum> searchSubforums(String forumId, String keyword) {
        // The keyword sits between % signs in a LIKE pattern, so "gen" matches "General", and
        // SQLite's LIKE ignores ASCII case; an empty keyword gives "%%" and matches every subforum
        // of the forum.
        return new java.util.ArrayList<>(getSubforumDao().queryBuilder()
                .where(SubforumDao.Properties.TapatalkForumId.eq(forumId), SubforumDao.Properties.Name.like("%" + keyword + "%"))
                .orderAsc(SubforumDao.Properties.Name).list());
    }
}
