package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.TapatalkApp;

import java.io.File;

/**
 * Drops what the app has cached on disk, e.g. when another user signs in.
 */
public final class CacheManager {

    private CacheManager() {
    }

    /** Empties the app's cache directory; the databases and preferences live elsewhere. */
    public static void clearAll() {
        deleteContents(TapatalkApp.getAppContext().getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
