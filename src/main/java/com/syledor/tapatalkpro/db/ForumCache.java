/*
 * Reads and writes the forum cache tables through the SubforumCache DAOs: forum rows, one account
 * row per forum, and a list of ad rows per forum. The list queries join forums to accounts with
 * raw SQL and build each entry in forumFromCursor without ads, while getForumById and
 * getAdsForForum fetch ads separately. Each save path replaces a forum's ads by deleting them
 * before inserting the new set. The forum save and remove methods set the shared cacheValid flag.
 * All methods are static and share the forumListCache list and that flag.
 */
package com.syledor.tapatalkpro.db;

import android.database.Cursor;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ForumAccount;
import com.syledor.tapatalkpro.cache.ForumAccountDao;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.cache.TkForum;
import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tapatalkpro.cache.TkForumAdDao;
import com.syledor.tapatalkpro.cache.TkForumDao;

import java.util.ArrayList;
import java.util.List;

public final class ForumCache {
    /**
     * Shared list that queryForums returns as is, without querying, when cacheValid is false. In
     * that case callers receive this same instance, so changing the returned list changes the
     * cache.
     */
    private static ArrayList<TapatalkForum> forumListCache = new ArrayList();
    /**
     * Volatile so a write from one thread is seen by readers on others; saveForum, saveForums,
     * removeForum and clearCache set it to true.
     */
    private static volatile boolean cacheValid = true;

    /**
     * Returns favorite forums (IS_FAVORITE_FORUM = 1) with their accounts in ascending LIST_ORDER.
     * The LEFT JOIN keeps a forum that has no account row, and forumFromCursor fills in that
     * account's forum id. Entries carry no ads. A failed query or read is logged and yields the
     * rows read so far, or an empty list.
     */
    private static ArrayList<TapatalkForum> queryForums() {
        Cursor cursor = null;
        if (!cacheValid) {
            return forumListCache;
        }
        ArrayList<TapatalkForum> list = new ArrayList();
        try {
            cursor = SubforumCache.getDaoSession().getDatabase().rawQuery("SELECT * FROM TK_FORUM LEFT JOIN FORUM_ACCOUNT ON TK_FORUM.id = FORUM_ACCOUNT.forum_id WHERE TK_FORUM.IS_FAVORITE_FORUM = 1 ORDER BY FORUM_ACCOUNT.LIST_ORDER ASC", null);
            // moveToFirst on an empty result leaves isAfterLast true, so the loop body runs zero
            // times.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TapatalkForum forum = forumFromCursor(cursor);
                // Null means forumFromCursor could not build this row; the row is skipped and the
                // loop goes on.
                if (forum != null) {
                    list.add(forum);
                }
                cursor.moveToNext();
            }
            try {
                cursor.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            try {
                cursor.close();
            } catch (Exception e22) {
                e22.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                cursor.close();
            } catch (Exception e222) {
                e222.printStackTrace();
            }
            throw th;
        }
        return list;
    }

    /**
     * Goes through queryForums, so it follows the same cacheValid rule.
     */
    public static ArrayList<TapatalkForum> loadAllForums() {
        return queryForums();
    }

    /**
     * Looks the forum up by primary key, then loads its account and all its ads by forum id.
     * Returns null when no forum row exists; a missing account row passes a null account.
     * greenDAO's unique() throws if more than one row matches.
     */
    public static TapatalkForum getForumById(int forumId) {
        TapatalkForum tapatalkForum = null;
        TkForum tkForum = (TkForum) SubforumCache.getTkForumDao().queryBuilder().where(TkForumDao.Properties.Id.eq(Integer.valueOf(forumId))).unique();
        if (tkForum != null) {
            int id = tkForum.getId().intValue();
            ForumAccount forumAccount = (ForumAccount) SubforumCache.getForumAccountDao().queryBuilder().where(ForumAccountDao.Properties.ForumId.eq(Integer.valueOf(id))).unique();
            tapatalkForum = new TapatalkForum(tkForum, forumAccount, SubforumCache.getTkForumAdDao().queryBuilder().where(TkForumAdDao.Properties.ForumId.eq(Integer.valueOf(id))).list());
        }
        return tapatalkForum;
    }

    /**
     * Writes the forum and its account with insert-or-replace, then replaces its ads: existing ad
     * rows are deleted before the new list is inserted in one transaction, so ads absent from the
     * new list are gone. Swapping the last two steps would delete the ads just written.
     */
    public static void saveForum(TapatalkForum forum) {
        cacheValid = true;
        SubforumCache.getTkForumDao().insertOrReplace(forum.getTkForum());
        SubforumCache.getForumAccountDao().insertOrReplace(forum.getForumAccount());
        deleteAdsForForum(forum.getId());
        SubforumCache.getTkForumAdDao().insertOrReplaceInTx(forum.getForumAdList());
    }

    /**
     * Batch form of saveForum: gathers every forum, account and ad first, writes forums and
     * accounts in one transaction each, deletes all old ads of the given ids in one statement,
     * then inserts the new ads. For forums 5 and 9, ads of both are removed by a single IN (5, 9)
     * delete before either forum's new ads are written.
     */
    public static void saveForums(List<TapatalkForum> forums) {
        cacheValid = true;
        List<TkForum> tkForums = new ArrayList();
        List<ForumAccount> forumAccounts = new ArrayList();
        List<TkForumAd> tkForumAds = new ArrayList();
        List<Long> oldForumIds = new ArrayList();
        for (TapatalkForum tapatalkForum : forums) {
            tkForums.add(tapatalkForum.getTkForum());
            forumAccounts.add(tapatalkForum.getForumAccount());
            tkForumAds.addAll(tapatalkForum.getForumAdList());
            // getId() is unboxed here, so a forum with a null id throws before anything is
            // written.
            oldForumIds.add(Long.valueOf(tapatalkForum.getId().longValue()));
        }
        SubforumCache.getTkForumDao().insertOrReplaceInTx(tkForums);
        SubforumCache.getForumAccountDao().insertOrReplaceInTx(forumAccounts);
        SubforumCache.getTkForumAdDao().queryBuilder().where(TkForumAdDao.Properties.ForumId.in(oldForumIds)).buildDelete().executeDeleteWithoutDetachingEntities();
        SubforumCache.getTkForumAdDao().insertOrReplaceInTx(tkForumAds);
    }

    /**
     * Same join and order as queryForums but always reads the database and also requires USER_ID >
     * 0. A forum without an account row has a NULL USER_ID, which fails that comparison in SQL, so
     * only forums whose joined account has a positive user id are returned.
     */
    public static ArrayList<TapatalkForum> loadFavoriteForums() {
        Cursor cursor = null;
        ArrayList<TapatalkForum> list = new ArrayList();
        try {
            cursor = SubforumCache.getDaoSession().getDatabase().rawQuery("SELECT * FROM TK_FORUM LEFT JOIN FORUM_ACCOUNT ON TK_FORUM.id = FORUM_ACCOUNT.forum_id WHERE TK_FORUM.IS_FAVORITE_FORUM = 1 AND FORUM_ACCOUNT.USER_ID > 0 ORDER BY FORUM_ACCOUNT.LIST_ORDER ASC", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TapatalkForum forum = forumFromCursor(cursor);
                if (forum != null) {
                    list.add(forum);
                }
                cursor.moveToNext();
            }
            try {
                cursor.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            try {
                cursor.close();
            } catch (Exception e22) {
                e22.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                cursor.close();
            } catch (Exception e222) {
                e222.printStackTrace();
            }
            throw th;
        }
        return list;
    }

    /**
     * Deletes child rows before the parent: ads, then the account row if one exists, then the
     * forum row by primary key. An id with no rows leaves the tables unchanged.
     */
    public static void removeForum(int forumId) {
        cacheValid = true;
        deleteAdsForForum(forumId);
        ForumAccount forumAccount = (ForumAccount) SubforumCache.getForumAccountDao().queryBuilder().where(ForumAccountDao.Properties.ForumId.eq(Integer.valueOf(forumId))).unique();
        if (forumAccount != null) {
            SubforumCache.getForumAccountDao().delete(forumAccount);
        }
        SubforumCache.getTkForumDao().deleteByKey(Long.valueOf((long) forumId));
    }

    /**
     * Builds one entry from the cursor's current row, with forum columns from index 0 and account
     * columns from index 47. Returns null for a null or empty cursor, a cursor past its end, or
     * any exception while reading, which is logged. The ad list is passed as null.
     */
    private static TapatalkForum forumFromCursor(Cursor cursor) {
        TapatalkForum tapatalkForum = null;
        try {
            if (!(cursor == null || cursor.getCount() <= 0 || cursor.isAfterLast())) {
                ForumAccount forumAccount;
                SubforumCache.getTkForumDao();
                TkForum tkForum = TkForumDao.fromCursor(cursor, 0);
                SubforumCache.getForumAccountDao();
                // The account columns start at index 47, after the TK_FORUM columns of the join.
                ForumAccount forumAccount2 = ForumAccountDao.cursorToAccount(cursor, 47);
                // A forum with no joined account row yields an account whose forum id is 0; it is
                // set to the forum's id so the entry's account points at its forum.
                if (forumAccount2.getForumId() == 0) {
                    forumAccount2.setForumId(tkForum.getId().longValue());
                    forumAccount = forumAccount2;
                } else {
                    forumAccount = forumAccount2;
                }
                tapatalkForum = new TapatalkForum(tkForum, forumAccount, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tapatalkForum;
    }

    /**
     * Returns every ad row of the forum; an id with no ads gives an empty list.
     */
    public static List<TkForumAd> getAdsForForum(int forumId) {
        return SubforumCache.getTkForumAdDao().queryBuilder().where(TkForumAdDao.Properties.ForumId.eq(Integer.valueOf(forumId))).list();
    }

    /**
     * Bulk delete through a built query; executeDeleteWithoutDetachingEntities leaves entities
     * already held in greenDAO's identity scope attached.
     */
    private static void deleteAdsForForum(int forumId) {
        SubforumCache.getTkForumAdDao().queryBuilder().where(TkForumAdDao.Properties.ForumId.eq(Integer.valueOf(forumId))).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Inserts or replaces all accounts in one transaction; a failure is logged and not rethrown,
     * and cacheValid is not touched.
     */
    public static void saveAccounts(List<ForumAccount> accountList) {
        try {
            SubforumCache.getForumAccountDao().insertOrReplaceInTx(accountList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the shared list in place, so a list returned earlier from queryForums' cache branch
     * also becomes empty.
     */
    public static void clearCache() {
        forumListCache.clear();
        cacheValid = true;
    }

    /**
     * Stores the current time in milliseconds and adds one to the visit count, then updates the
     * row. An id with no forum row does nothing; a null visit count throws when unboxed.
     */
    public static void recordForumVisit(int forumId) {
        TkForum tkForum = (TkForum) SubforumCache.getTkForumDao().queryBuilder().where(TkForumDao.Properties.Id.eq(Integer.valueOf(forumId))).unique();
        if (tkForum != null) {
            tkForum.setLastVisitTimestamp(System.currentTimeMillis());
            tkForum.setVisitCounts(tkForum.getVisitCounts().intValue() + 1);
            SubforumCache.getTkForumDao().update(tkForum);
        }
    }
}
