/*
 * Keeps a static in-memory copy of the forum list, loaded lazily from a serialized cache file and
 * replaced by saveForums.
 */
package com.syledor.tapatalkpro.db;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.Logger;

import java.util.ArrayList;
import java.util.Iterator;

@Deprecated
public final class ForumListCache {
    /**
     * Null or empty means not loaded, and loadForums then reads the file again.
     */
    private static ArrayList<TapatalkForum> cachedForums;

    public static ArrayList<TapatalkForum> loadForums(Context context) {
        if (cachedForums == null || cachedForums.size() == 0) {
            cachedForums = new ArrayList();
            String path = CacheDirs.getForumListPath(context);
            if (CacheDirs.fileExists(path)) {
                Object obj = CacheDirs.readObject(path);
                // An unreadable or non-list file leaves an empty list, and elements that are not
                // TapatalkForum are dropped.
                if (obj == null || !(obj instanceof ArrayList)) {
                    cachedForums = null;
                } else {
                    Iterator it = ((ArrayList) obj).iterator();
                    while (it.hasNext()) {
                        Object forum = it.next();
                        if (forum instanceof TapatalkForum) {
                            cachedForums.add((TapatalkForum) forum);
                        }
                    }
                }
            } else {
                cachedForums = null;
            }
            if (cachedForums == null) {
                cachedForums = new ArrayList();
            }
        }
        // A copy is returned, so callers cannot change the cached list.
        return new ArrayList(cachedForums);
    }

    public static boolean saveForums(Context context) {
        ArrayList newList = new ArrayList(0);
        // A null context returns false and leaves the cache as it was.
        if (context == null) {
            return false;
        }
        String debugContent = StringUtil.join(newList);
        Logger.d("track_order", "save cache :\t" + debugContent);
        ArrayList cacheList = new ArrayList(newList);
        if (cachedForums == null) {
            cachedForums = new ArrayList();
        }
        cachedForums.clear();
        cachedForums.addAll(cacheList);
        String path = CacheDirs.getForumListPath(context);
        // The write result is only logged; the method returns true either way.
        Logger.d("track_order", "save cache path :\t" + path + " , s = " + CacheDirs.writeObject(path, cachedForums));
        return true;
    }
}
