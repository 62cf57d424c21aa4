/*
 * Keeps a local record of followed users as serialized lists in the cache directory. App members,
 * keyed by auid, each get a file named after that id; forum members share one file per forum and
 * signed-in forum user, named by joining the forum id and the user id. The cache methods read the
 * list, append only when no entry has the same id, and write it back; the is-cached methods only
 * read; removeFromCache drops matching entries and rewrites the file. saveUserCache copies a
 * SparseArray of user lists into a HashMap and writes it to its own path.
 */
package com.syledor.tapatalkpro.action.follow;

import android.content.Context;
import android.util.SparseArray;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.CacheDirs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FollowCache {

    /**
     * Records an app member as followed. Reads the list stored under auid, or starts a new one
     * when the file holds no List. A bean with the same auid stops the add, so a second call for
     * the same id writes nothing.
     */
    public static void cacheTapaUser(Context context, int auid, String username) {
        String fileName = CacheDirs.getCacheDir(context) + "/"
                + auid;
        boolean needAdd = true;
        List<UserBean> list = null;
        Object obj = CacheDirs.readObject(fileName);
        // instanceof is also false for null, so a missing or non-list file goes to the else
        // branch.
        if (obj != null && obj instanceof List) {
            list = (List<UserBean>) obj;
            for (UserBean bean : list) {
                if (bean.getAuid() == auid) {
                    needAdd = false;
                    break;
                }
            }
        } else {
            list = new ArrayList<>();
        }
        if (needAdd) {
            UserBean bean = new UserBean();
            bean.setIsTapaUser(true);
            bean.setAuid(auid);
            bean.setTapaUsername(username);
            list.add(bean);
            // The file is written only when something was added.
            CacheDirs.writeObject(fileName, list);
        }
    }

    /**
     * Copies each key and value of the SparseArray into a HashMap with the same int keys and
     * writes that map to the user-map cache path. Any exception, such as a null map or a failed
     * write, is swallowed, so the caller gets no sign of failure.
     */
    public static void saveUserCache(Context context, SparseArray<ArrayList<UserBean>> bcAchatUserMap) {
        try {
            String fileName = CacheDirs.getUserMapCachePath(context);
            HashMap<Integer, ArrayList<UserBean>> hashMap = new HashMap<>();
            for (int i = 0; i < bcAchatUserMap.size(); i++) {
                hashMap.put(bcAchatUserMap.keyAt(i), bcAchatUserMap.valueAt(i));
            }
            CacheDirs.writeObject(fileName, hashMap);
        } catch (Exception e) {
            // Ignore silently
        }
    }

    /**
     * Works like cacheTapaUser but for forum members: the file key is the forum id followed by the
     * current forum user id, and entries match on fuid. For example, forum id "12" and user id
     * "345" give the file "12345" in the cache directory.
     */
    public static void cacheForumUser(Context context, ForumStatus forumStatus,
                                      int fuid, String username) {
        String fileName = CacheDirs.getCacheDir(context) + "/"
                + forumStatus.getForumId() + forumStatus.getUserId();

        boolean needAdd = true;
        List<UserBean> list = null;
        Object obj = CacheDirs.readObject(fileName);
        if (obj != null && obj instanceof List) {
            list = (List<UserBean>) obj;
            for (UserBean bean : list) {
                if (bean.getFuid() == fuid) {
                    needAdd = false;
                    break;
                }
            }
        } else {
            list = new ArrayList<>();
        }

        if (needAdd) {
            UserBean bean = new UserBean();
            bean.setFuid(fuid);
            bean.setIsTapaUser(false);
            bean.setForumUsername(username);
            list.add(bean);
            CacheDirs.writeObject(fileName, list);
        }
    }

    /**
     * Returns true only when the auid file holds a List with a bean whose auid equals auid. A
     * missing file or any other stored object gives false.
     */
    public static boolean isTapaUserCached(Context context, int auid) {
        String cacheFileKey = CacheDirs.getCacheDir(context) + "/" + auid;
        Object obj = CacheDirs.readObject(cacheFileKey);
        if (obj != null && obj instanceof List) {
            List<UserBean> list = (List<UserBean>) obj;
            for (UserBean bean : list) {
                if (bean.getAuid() == auid) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Runs the same check for a forum member, using the per-forum file and the bean's fuid.
     */
    public static boolean isForumUserCached(Context context, ForumStatus forumStatus, int fuid) {
        String cacheFileKey = CacheDirs.getCacheDir(context) + "/"
                + forumStatus.getForumId() + forumStatus.getUserId();
        Object obj = CacheDirs.readObject(cacheFileKey);
        if (obj != null && obj instanceof List) {
            List<UserBean> list = (List<UserBean>) obj;
            for (UserBean bean : list) {
                if (bean.getFuid() == fuid) {
                    return true;
                }
            }
        }

        return false;
    }

    /** Forgets an app member the user no longer follows (by au_id). */
    public static void removeFollowing(Context context, String auid, String username) {
        // Uses the same file key and auid match as cacheTapaUser.
        removeFromCache(CacheDirs.getCacheDir(context) + "/" + auid, auid, true);
    }

    /** Forgets a forum member the user no longer follows (by the member's id on the forum). */
    public static void removeFollowing(Context context, ForumStatus forumStatus, String fuid, String username) {
        removeFromCache(CacheDirs.getCacheDir(context) + "/" + forumStatus.getForumId() + forumStatus.getUserId(), fuid, false);
    }

    /**
     * Removes every bean whose id, turned into a string, equals id; tapaUser selects the auid or
     * the fuid field. The iterator's remove avoids ConcurrentModificationException. The list is
     * rewritten even when nothing matched, and a file that holds no List is left untouched.
     */
    private static void removeFromCache(String fileName, String id, boolean tapaUser) {
        Object obj = CacheDirs.readObject(fileName);
        if (obj instanceof List) {
            List<UserBean> list = (List<UserBean>) obj;
            java.util.Iterator<UserBean> it = list.iterator();
            while (it.hasNext()) {
                UserBean bean = it.next();
                // Compares as strings, so an id of "007" does not match a stored 7.
                if (String.valueOf(tapaUser ? bean.getAuid() : bean.getFuid()).equals(id)) {
                    it.remove();
                }
            }
            CacheDirs.writeObject(fileName, list);
        }
    }
}
