/*
 * Builds one DAO per table for a single session and maps each entity class to its DAO, so that the
 * session's generic load, insert and delete calls find the right one. Every DAO shares the
 * database handle passed to the constructor but gets its own config copy carrying the chosen
 * identity scope. The getters hand out these DAOs, which live exactly as long as the session.
 */
package com.syledor.tapatalkpro.cache;

import android.database.sqlite.SQLiteDatabase;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.UserBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * greenDAO session over the app's database: one DAO per table, sharing the session's identity
 * scope so an entity loaded twice is the same object.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Built once in the constructor; callers reach them only through the getters below.
     */
    private final TkForumDao tkForumDao;
    private final ForumAccountDao forumAccountDao;
    private final TkForumAdDao tkForumAdDao;
    private final MessageDao messageDao;
    private final FollowingUserDao followingUserDao;
    private final SubforumDao subforumDao;
    private final PushNotificationDao pushNotificationDao;
    private final PmBoxIdDao pmBoxIdDao;
    private final ConversationIndexDao conversationIndexDao;

    /**
     * daoConfigMap must hold a config for every DAO class built here, as DaoMaster registers them;
     * a missing one leaves scoped with a null config.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        tkForumDao = new TkForumDao(scoped(daoConfigMap, TkForumDao.class, type), this);
        forumAccountDao = new ForumAccountDao(scoped(daoConfigMap, (Class) ForumAccountDao.class, type), this);
        tkForumAdDao = new TkForumAdDao(scoped(daoConfigMap, TkForumAdDao.class, type), this);
        messageDao = new MessageDao(scoped(daoConfigMap, MessageDao.class, type), this);
        followingUserDao = new FollowingUserDao(scoped(daoConfigMap, (Class) FollowingUserDao.class, type), this);
        subforumDao = new SubforumDao(scoped(daoConfigMap, SubforumDao.class, type), this);
        registerDao(TkForum.class, tkForumDao);
        registerDao(ForumAccount.class, forumAccountDao);
        registerDao(TkForumAd.class, tkForumAdDao);
        // Chat messages are stored through MessageDao, so the session's generic calls on a
        // ChatMessage use it.
        registerDao(ChatMessage.class, messageDao);
        // UserBean maps to the following-user table, so the session's generic calls on a UserBean
        // go through FollowingUserDao.
        registerDao(UserBean.class, followingUserDao);
        registerDao(Subforum.class, subforumDao);
        pushNotificationDao = new PushNotificationDao(scoped(daoConfigMap, PushNotificationDao.class, type), this);
        registerDao(PushNotification.class, pushNotificationDao);
        pmBoxIdDao = new PmBoxIdDao(scoped(daoConfigMap, PmBoxIdDao.class, type), this);
        registerDao(PmBoxEntry.class, pmBoxIdDao);
        conversationIndexDao = new ConversationIndexDao(scoped(daoConfigMap, ConversationIndexDao.class, type), this);
        registerDao(ConversationIndexItem.class, conversationIndexDao);
    }

    // Each session gets its own copy of the config, so its identity scope is not shared.
    private static DaoConfig scoped(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map,
            Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Only the clone is changed afterwards, so the master's map keeps its configs as they were
        // and can seed later sessions.
        DaoConfig config = map.get(daoClass).clone();
        // Attaches an identity scope of the requested type to this copy alone.
        config.initIdentityScope(type);
        return config;
    }

    public TkForumDao getTkForumDao() {
        return tkForumDao;
    }

    public ForumAccountDao getForumAccountDao() {
        return forumAccountDao;
    }

    public TkForumAdDao getTkForumAdDao() {
        return tkForumAdDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public FollowingUserDao getFollowingUserDao() {
        return followingUserDao;
    }

    public SubforumDao getSubforumDao() {
        return subforumDao;
    }

    public PushNotificationDao getPushNotificationDao() {
        return pushNotificationDao;
    }

    public PmBoxIdDao getPmBoxIdDao() {
        return pmBoxIdDao;
    }

    public ConversationIndexDao getConversationIndexDao() {
        return conversationIndexDao;
    }
}
