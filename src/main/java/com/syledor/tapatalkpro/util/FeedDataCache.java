/*
 * Serialises feed lists through CacheDirs into files named from a per-account key: getCacheKey
 * builds the key, and readList, saveList and clearCache all map it to the same file through path.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.cache.CacheDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the feed's lists (cards, recommended forums and users) on disk per account, so the feed
 * shows its last content at once on the next start.
 */
public final class FeedDataCache {

    private FeedDataCache() {
    }

    /** A key of the signed-in account joined with the given parts. */
    public static String getCacheKey(Context context, String... parts) {
        // The signed-in account's id comes first, so each account gets its own files; e.g. id 5
        // with parts cards and en gives 5_cards_en.
        StringBuilder key = new StringBuilder(String.valueOf(AccountManager.getInstance().getAuId()));
        for (String part : parts) {
            key.append('_').append(part);
        }
        return key.toString();
    }

    public static <T> ArrayList<T> readList(Context context, String key) {
        Object list = CacheDirs.readObject(path(context, key));
        // Anything that is not an ArrayList, null included, yields null; the cast does not check
        // element types.
        return list instanceof ArrayList ? (ArrayList<T>) list : null;
    }

    public static void saveList(Context context, String key, List list) {
        CacheDirs.writeObject(path(context, key), new ArrayList<>(list));
    }

    public static void clearCache(Context context, String key) {
        CacheDirs.deleteFile(path(context, key));
    }

    private static String path(Context context, String key) {
        // Non-word characters become underscores, e.g. key 5_a-b maps to file feed_5_a_b.
        return new File(CacheDirs.getCacheDir(context), "feed_" + key.replaceAll("\\W", "_")).getPath();
    }
}
