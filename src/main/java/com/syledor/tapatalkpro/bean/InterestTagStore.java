package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tapatalkpro.cache.CacheDirs;

import java.io.File;
import java.util.ArrayList;

/**
 * The interest tags the user follows, kept in a file of the app's cache so the followed list can
 * show them before the directory answers.
 */
public final class InterestTagStore {

    private InterestTagStore() {
    }

    private static String file(Context context) {
        return new File(CacheDirs.getCacheDir(context), "followed_tags").getPath();
    }

    /** Unfollowing a tag drops it from the kept list; a tag not in it leaves the list as it was. */
    @SuppressWarnings("unchecked")
    public static void deleteTag(Context context, InterestTag tag) {
        ArrayList<InterestTag> tags = (ArrayList<InterestTag>) CacheDirs.readObject(file(context));
        if (tags != null && tags.remove(tag)) {
            CacheDirs.writeObject(file(context), tags);
        }
    }
}
