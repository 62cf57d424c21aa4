/*
 * Thin wrapper over CacheDirs' object read and write, keyed by a path string.
 */
package com.syledor.tapatalkpro.directory.search;

import com.syledor.tapatalkpro.cache.CacheDirs;

import java.util.ArrayList;

/**
 * Keeps the first page of forum and blog search results in a file, as the fallback shown when the
 * directory cannot be reached.
 */
public final class SearchListCache {

    private SearchListCache() {
    }

    public static void saveList(ArrayList<?> list, String path) {
        CacheDirs.writeObject(path, list);
    }

    /** Null when nothing was saved at the path. */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> loadList(String path) {
        Object list = CacheDirs.readObject(path);
        // Anything read back that is not an ArrayList, null included, gives null. The element type
        // is not checked, so a wrong T shows up only when the elements are used.
        return list instanceof ArrayList ? (ArrayList<T>) list : null;
    }
}
