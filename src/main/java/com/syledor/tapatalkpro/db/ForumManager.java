/*
 * Combines forums from ForumCache with favorites kept by a FavoriteDbHelper and offers lookups,
 * ordering and removal over the result. getAllForums is the central merge: cached forums first,
 * then helper favorites whose id is not already present, and most list and lookup methods build on
 * it. The static localOnly flag is shared by every instance: once the helper returns no favorites
 * it is set, and from then on the helper is skipped for lookups, merges and removals and display
 * lists are not sorted by stored order. The helper is created lazily for each instance.
 */
package com.syledor.tapatalkpro.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.Followable;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.favorite.FavoriteDbHelper;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.util.NotificationUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.SignatureKeys;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ForumManager {
    // Set once the favorites helper returns no forums; from then on only the local cache is read.
    private static boolean localOnly = false;
    /**
     * Created on first use by getHelper and reused only by this instance.
     */
    private FavoriteDbHelper tabHelper = null;

    private static String stripUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            return "";
        }
        if (url.startsWith("http://")) {
            url = url.replace("http://", "");
        }
        if (url.startsWith("https://")) {
            url = url.replace("https://", "");
        }
        if (!url.endsWith("/")) {
            return url;
        }
        return url.substring(0, url.length() - 1);
    }

    public static String normalizeUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            return "";
        }
        url = stripUrl(url);
        if (url.startsWith("www.")) {
            return url.replace("www.", "");
        }
        return url;
    }

    public final ArrayList<TapatalkForum> getForumList(Context context) {
        return getAllForums(context);
    }

    /**
     * Sorted by stored order through filterForums unless localOnly is set, in which case the
     * merged list comes back in merge order.
     */
    public final ArrayList<TapatalkForum> getDisplayForums(Context context) {
        ArrayList<TapatalkForum> forums = getAllForums(context);
        return !localOnly ? filterForums(forums) : forums;
    }

    /**
     * Keeps every forum whose site type is not 3, in merged order.
     */
    public final ArrayList<TapatalkForum> getNonSpecialForums(Context context) {
        ArrayList<TapatalkForum> all = getAllForums(context);
        ArrayList<TapatalkForum> list = new ArrayList();
        Iterator iterator = all.iterator();
        while (iterator.hasNext()) {
            TapatalkForum forum = (TapatalkForum) iterator.next();
            if (forum.getSiteType() != 3) {
                list.add(forum);
            }
        }
        return list;
    }

    /**
     * Clears the shared forum list, the stored order and the helper's favorites;
     * ForumCache.clearCache does not touch its database tables.
     */
    public final void clearCaches(Context context) {
        ForumCache.clearCache();
        ForumOrderStore.clearOrder();
        getHelper().clearFavorites();
    }

    /**
     * The first merged entry is a cached forum whenever the cache has any; null when the merged
     * list is empty.
     */
    public final TapatalkForum getFirstForum(Context context) {
        ArrayList<TapatalkForum> list = getAllForums(context);
        return list.size() > 0 ? (TapatalkForum) list.get(0) : null;
    }

    public final TapatalkForum getDefaultForum(Context context) {
        return getFirstForum(context);
    }

    /**
     * Copies into a new list the ForumCache favorites whose joined account has a user id above 0.
     */
    public static ArrayList<TapatalkForum> getFavoriteForums() {
        ArrayList<TapatalkForum> list = new ArrayList();
        list.addAll(ForumCache.loadFavoriteForums());
        return list;
    }

    /**
     * Writes through ForumCache.saveForum, which also replaces the forum's ads, then calls
     * ForumUtil.notifyForumChanged.
     */
    public static void saveForum(TapatalkForum forum) {
        ForumCache.saveForum(forum);
        ForumUtil.notifyForumChanged(forum);
    }

    /**
     * Unlike saveForum, no change notification is sent for the batch.
     */
    public static void saveAllForums(ArrayList<TapatalkForum> list) {
        Logger.d("track_order", "saveAllAccount : " + list.size());
        ForumCache.saveForums(list);
    }

    /**
     * Uses getForumById, so a forum known only to the helper is also checked while localOnly is
     * not set.
     */
    public final boolean isFavoriteForum(Context context, int forumId) {
        TapatalkForum forum = getForumById(context, forumId);
        return forum != null && forum.isFavorite();
    }

    /**
     * The helper opens favorite.db with a version parsed from TapatalkApp.appId; a non-numeric
     * appId throws NumberFormatException here.
     */
    private FavoriteDbHelper getHelper() {
        if (this.tabHelper == null) {
            this.tabHelper = new FavoriteDbHelper("favorite.db", null, Integer.parseInt(TapatalkApp.appId));
        }
        return this.tabHelper;
    }

    /**
     * Asks the helper first unless localOnly is set, then falls back to ForumCache; null when
     * neither has the id.
     */
    public final TapatalkForum getForumById(Context context, int forumId) {
        TapatalkForum tapatalkForum = null;
        if (!localOnly) {
            tapatalkForum = getHelper().getForumById(String.valueOf(forumId));
        }
        if (tapatalkForum != null) {
            return tapatalkForum;
        }
        return ForumCache.getForumById(forumId);
    }

    /**
     * A null or non-numeric id returns null instead of throwing.
     */
    public final TapatalkForum getForumByIdString(Context context, String forumId) {
        int forumInt;
        try {
            forumInt = Integer.valueOf(forumId).intValue();
        } catch (NumberFormatException e) {
            return null;
        }
        return getForumById(context, forumInt);
    }

    /**
     * A stored order position takes precedence; a store result of -1 means none, and the position
     * in the merged list is used instead. Returns -1 for a null forum or an id found nowhere.
     */
    public final int indexOfForum(Context context, TapatalkForum forum) {
        if (forum == null) {
            return -1;
        }
        int index = ForumOrderStore.getStoredOrderOrMissing(forum.getId().toString());
        if (index != -1) {
            return index;
        }
        ArrayList<TapatalkForum> list = getAllForums(context);
        for (int i = 0; i < list.size(); i++) {
            if (((TapatalkForum) list.get(i)).getId().equals(forum.getId())) {
                return i;
            }
        }
        return -1;
    }

    @Nullable
    public final TapatalkForum findForumByUrl(@NonNull Context context, String forumUrl) {
        if (!StringUtil.isEmpty(forumUrl)) {
            String normalizedUrl = normalizeUrl(forumUrl);
            Iterator iterator = getAllForums(context).iterator();
            while (iterator.hasNext()) {
                TapatalkForum tkForum = (TapatalkForum) iterator.next();
                if (stripUrl(tkForum.getUrl()).contains(normalizedUrl)) {
                    return tkForum;
                }
            }
        }
        return null;
    }

    /**
     * Removes what is kept for the forum before its rows: preference keys, stored forum data,
     * cache directory, notifications, order entry and signature settings, then the helper favorite
     * unless localOnly is set, then the ForumCache rows. The change notification comes last, after
     * the forum is gone. forum and its id must be non-null, as the id is unboxed first.
     */
    public final void removeForum(Context context, TapatalkForum forum) {
        int forumId = forum.getId();
        SharedPreferences.Editor editor = PreferenceUtil.getPreferences(context).edit();
        editor.remove(forum.getId() + "forum_new_session_log_time_");
        editor.remove(forum.getId() + "|notification");
        editor.remove("lognewlogin|" + forum.getId());
        // apply commits the removals to memory at once and writes them to disk in the background.
        editor.apply();
        StringUtil.clearForumData(context, forum);
        CacheDirs.deleteCache(CacheDirs.getForumCacheDir(context, forum.getId().intValue()));
        NotificationUtil.clearForumNotifications(forumId);
        ForumOrderStore.removeOrder(forum.getOrderKey());
        int fid = forum.getId();
        context.getSharedPreferences("sig_prefs", 0).edit().remove(SignatureKeys.getSignatureSwitchKey(fid)).remove(SignatureKeys.getSignatureKey(fid)).apply();
        if (!localOnly) {
            getHelper().removeFavorite(forum);
        }
        ForumCache.removeForum(forumId);
        ForumUtil.notifyForumChanged(forum);
    }

    public static void storeForum(TapatalkForum forum) {
        ForumCache.saveForum(forum);
        ForumUtil.notifyForumChanged(forum);
    }

    /**
     * Widened to Followable so ForumOrderStore can sort it, then narrowed back; items that are not
     * TapatalkForum are dropped from the result.
     */
    public static ArrayList<TapatalkForum> filterForums(ArrayList<? extends Followable> forumList) {
        ArrayList<Followable> followables = new ArrayList();
        followables.addAll(forumList);
        ArrayList<Followable> result = ForumOrderStore.sortByStoredOrder(followables);
        ArrayList<TapatalkForum> sortedForumList = new ArrayList();
        for (Followable t : result) {
            if (t instanceof TapatalkForum) {
                sortedForumList.add((TapatalkForum) t);
            }
        }
        return sortedForumList;
    }

    /**
     * Starts from ForumCache's favorite forums, then appends each helper favorite whose id is not
     * already in the list, so a cached entry wins over a helper entry with the same id. For cached
     * ids [1, 2] and helper ids [2, 3] the result is 1, 2, 3.
     */
    public final ArrayList<TapatalkForum> getAllForums(Context context) {
        ArrayList<TapatalkForum> list = new ArrayList();
        list.addAll(ForumCache.loadAllForums());
        if (!localOnly) {
            ArrayList<TapatalkForum> tapatalkForumList = getHelper().getAllFavorites();
            if (!StringUtil.isEmpty((List) tapatalkForumList)) {
                ArrayList<TapatalkForum> filterItems = new ArrayList();
                for (TapatalkForum sqlForum : tapatalkForumList) {
                    boolean isNotRepeat = true;
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        if (sqlForum.getId().equals(((TapatalkForum) iterator.next()).getId())) {
                            isNotRepeat = false;
                            break;
                        }
                    }
                    if (isNotRepeat) {
                        filterItems.add(sqlForum);
                    }
                }
                list.addAll(filterItems);
            } else {
                // An empty helper result sets the static flag; nothing in this class clears it, so
                // every ForumManager stops consulting the helper afterwards.
                localOnly = true;
            }
        }
        Logger.d("track_order", "getAllAccount : " + list.size());
        return list;
    }

    /**
     * Ids as strings, in merged order.
     */
    public final ArrayList<String> getForumIds(Context context) {
        ArrayList<String> list = new ArrayList();
        ArrayList<TapatalkForum> forums = getForumList(context);
        if (forums != null) {
            Iterator iterator = forums.iterator();
            while (iterator.hasNext()) {
                list.add(String.valueOf(((TapatalkForum) iterator.next()).getId()));
            }
        }
        return list;
    }
}
