/*
 * Persists an insertion-ordered map of strings as one object in the file global_compose under the
 * app's cache directory; the static read and write methods always load or replace that whole
 * object.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;

import java.util.LinkedHashMap;

public class GlobalComposeCache extends BaseCacheObject{
    public LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<String, String>();

    /**
     * Returns null when the file is missing or holds an object that is not a GlobalComposeCache,
     * so callers must handle null and start a new instance themselves.
     */
    public static GlobalComposeCache getGlobalComposeCache(Context context) {
        GlobalComposeCache globalComposeCache = null;
        String path = CacheDirs.getCacheDir(context) + "/global_compose";
        if(CacheDirs.fileExists(path)){
            Object obj = CacheDirs.readObject(path);
            if (obj instanceof GlobalComposeCache) {
                globalComposeCache = (GlobalComposeCache) obj;
            }
        }
        return globalComposeCache;
    }

    /**
     * Writes the whole object to the same path the reader uses, replacing any earlier contents.
     */
    public static void saveGlobalComposeCache(Context context, GlobalComposeCache globalComposeCache) {
        CacheDirs.writeObject(CacheDirs.getCacheDir(context) + "/global_compose", globalComposeCache);
    }
}
