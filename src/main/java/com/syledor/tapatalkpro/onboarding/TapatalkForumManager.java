/*
 * Keeps a list of TapatalkForum objects in one static field and mirrors it to a cache file whose
 * path comes from CacheDirs. loadForums refills the list from the cached object, saveForums
 * rebuilds it from a JSON array and writes it back, and clearForums empties it and deletes the
 * file. All three work on the same static list. The list is cleared in place, never replaced, so
 * state persists across calls made through any instance.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Context;
import android.support.annotation.NonNull;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheDirs;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TapatalkForumManager {
    /**
     * Null until the first load or save creates it; after that it is reused.
     */
    private static ArrayList<TapatalkForum> forums = null;

    private TapatalkForumManager() {
    }

    // Used by ManagerHolder to create the single instance.
    TapatalkForumManager(byte unused) {
        this();
    }

    public static TapatalkForumManager getInstance() {
        return ManagerHolder.instance;
    }

    @NonNull
    public static ArrayList<TapatalkForum> loadForums(Context context) {
        if (forums == null) {
            forums = new ArrayList<>();
        }
        // Cleared before reading, so a missing or unreadable file leaves the list empty rather
        // than holding entries from an earlier load or save.
        forums.clear();
        String path = CacheDirs.getForumCachePath(context);
        if (!CacheDirs.fileExists(path)) {
            // With no cache file, the shared list itself is returned, empty, rather than a copy.
            return forums;
        }
        Object obj = CacheDirs.readObject(path);
        // Anything but an ArrayList in the file counts as no cache.
        if (obj == null || !(obj instanceof ArrayList)) {
            return forums;
        }
        ArrayList list = (ArrayList) obj;
        Iterator it = list.iterator();
        // Elements that aren't TapatalkForum are skipped, so a cached list of three items with one
        // foreign object yields two forums.
        while (it.hasNext()) {
            Object object = it.next();
            if (object instanceof TapatalkForum) {
                forums.add((TapatalkForum) object);
            }
        }
        // The copy lets callers change the result without touching the shared list.
        return new ArrayList(forums);
    }

    public static void clearForums(Context activity) {
        if (forums != null) {
            forums.clear();
        }
        // After this, loadForums finds no file and returns an empty list until saveForums writes
        // again.
        CacheDirs.deleteFile(CacheDirs.getForumCachePath(activity));
    }

    /**
     * Replaces the cached list with the forums in the array; a null or empty array empties it.
     */
    public final ArrayList<TapatalkForum> saveForums(Context activity, JSONArray jsonArray) {
        if (forums == null) {
            forums = new ArrayList();
        }
        // Both branches clear first, so a null or empty array leaves an empty list, and that empty
        // list is still written to the cache below.
        if (jsonArray == null || jsonArray.length() == 0) {
            forums.clear();
        } else {
            forums.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject forum = jsonArray.optJSONObject(i);
                // Entries that aren't JSON objects are skipped, and whatever
                // TapatalkForum.getForum returns is added as is.
                if (forum != null) {
                    TapatalkForum tapatalkForum = TapatalkForum.getForum(forum);
                    forums.add(tapatalkForum);
                }
            }
        }

        JSONObject json = new JSONObject();
        try {
            json.put("NumForum", forums.size());
        } catch (JSONException e) {
            // ignored
        }
        // With a null context the list changes in memory only, and the file keeps its old
        // contents.
        if (activity != null) {
            CacheDirs.writeObject(CacheDirs.getForumCachePath(activity), forums);
        }

        return new ArrayList(forums);
    }
}
