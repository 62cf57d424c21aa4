/*
 * Persists the followed interest tags as one serialized ArrayList in a cache file named
 * followed_tags. Every change reads the whole list, edits it in memory and writes the whole list
 * back.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tapatalkpro.cache.CacheDirs;

import java.io.File;
import java.util.ArrayList;

/**
 * The interest tags the user follows, kept in a file of the app's cache so the followed list can
 * show them before the directory answers. It is the one store of followed tags: the account sync
 * saves it, following and unfollowing change it.
 */
public final class InterestTagStore {

    private InterestTagStore() {
    }

    private static String file(Context context) {
        return new File(CacheDirs.getCacheDir(context), "followed_tags").getPath();
    }

    /** The kept tags; an empty list before anything was saved. */
    @SuppressWarnings("unchecked")
    public static ArrayList<InterestTag> loadTags(Context context) {
        Object tags = CacheDirs.readObject(file(context));
        // Anything the read returns that is not an ArrayList, null included, becomes a fresh empty
        // list.
        return tags instanceof ArrayList ? (ArrayList<InterestTag>) tags : new ArrayList<InterestTag>();
    }

    /** Replaces the kept tags with these; null entries (tags the directory sent without a key) are left out. */
    public static void saveTags(Context context, ArrayList<InterestTag> tags) {
        ArrayList<InterestTag> kept = new ArrayList<InterestTag>();
        for (InterestTag tag : tags) {
            if (tag != null) {
                kept.add(tag);
            }
        }
        CacheDirs.writeObject(file(context), kept);
    }

    /** Unfollowing a tag drops it from the kept list; a tag not in it leaves the list as it was. */
    public static void deleteTag(Context context, InterestTag tag) {
        ArrayList<InterestTag> tags = loadTags(context);
        // remove uses InterestTag.equals, so the key is matched without regard to case. The file
        // is rewritten only when something was actually removed.
        if (tags.remove(tag)) {
            CacheDirs.writeObject(file(context), tags);
        }
    }
}
