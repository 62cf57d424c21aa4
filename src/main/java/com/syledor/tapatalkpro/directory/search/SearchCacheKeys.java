/*
 * Holds constant cache key names shared by the search screens, so the writer and the reader use
 * the same string.
 */
package com.syledor.tapatalkpro.directory.search;

/**
 * Keys under which the search screens keep their last directory answers.
 */
public final class SearchCacheKeys {

    /** The explore page (trending, groups, people, tags). */
    public static final String EXPLORE = "search_explore";

    private SearchCacheKeys() {
    }
}
