/*
 * Empties the cache folder recursively while keeping the folder itself. It also keeps one SSO
 * token per forum in a private preferences file, keyed by the forum id as text. Preferences live
 * outside the cache folder, so clearAll leaves the tokens in place.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;

import com.syledor.tapatalkpro.TapatalkApp;

import android.util.Pair;

import java.io.File;
import java.util.List;

/**
 * Drops what the app has cached on disk, e.g. when another user signs in, and keeps the forums'
 * dynamic SSO tokens.
 */
public final class CacheManager {

    private static final String DYNAMIC_TOKENS = "dynamic_tokens";

    private CacheManager() {
    }

    /** Empties the app's cache directory; the databases and preferences live elsewhere. */
    public static void clearAll() {
        deleteContents(TapatalkApp.getAppContext().getCacheDir());
    }

    /** Keeps the forum's SSO token for the next sign-in to it, replacing any earlier one. */
    public static void storeDynamicToken(int forumId, String token) {
        // apply writes to disk in the background, but a getDynamicToken right after already sees
        // the new value.
        TapatalkApp.getAppContext().getSharedPreferences(DYNAMIC_TOKENS, Context.MODE_PRIVATE).edit()
                .putString(String.valueOf(forumId), token).apply();
    }

    /** Keeps each forum's token (forum id, token), as storeDynamicToken does. */
    public static void saveDynamicTokens(List<Pair<Integer, String>> tokens) {
        for (Pair<Integer, String> token : tokens) {
            // token.first is unboxed to int, so a pair with a null forum id throws
            // NullPointerException.
            storeDynamicToken(token.first, token.second);
        }
    }

    /** Null when no token was kept for the forum. */
    public static String getDynamicToken(int forumId) {
        return TapatalkApp.getAppContext().getSharedPreferences(DYNAMIC_TOKENS, Context.MODE_PRIVATE)
                .getString(String.valueOf(forumId), null);
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children are emptied first because File.delete fails on a folder that is not empty.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
