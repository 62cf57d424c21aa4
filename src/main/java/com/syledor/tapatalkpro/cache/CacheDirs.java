package com.syledor.tapatalkpro.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Where the app keeps its file caches (serialized lists of forums and blogs), and the reads and
 * writes of those files.
 */
public final class CacheDirs {

    private CacheDirs() {
    }

    private static String path(Context context, String name) {
        return new File(context.getApplicationContext().getCacheDir(), name).getAbsolutePath();
    }

    /** The forums last found by a search, shown again before the next search answers. */
    public static String getForumCachePath(Context context) {
        return path(context, "search_forums");
    }

    public static String getBlogCachePath(Context context) {
        return path(context, "search_blogs");
    }

    /** The forums picked during onboarding. */
    public static String getCacheKey(Context context) {
        return path(context, "onboarding_forums");
    }

    /** The forum list of the app's older versions, read once to carry it over. */
    public static String getForumListPath(Context context) {
        return path(context, "forum_list");
    }

    /** The ids of the forums the directory holds an account for, as last synced. */
    public static String getForumIdsFile(Context context) {
        return path(context, "account_forum_ids");
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static void remove(String path) {
        new File(path).delete();
    }

    public static void deleteFile(String path) {
        remove(path);
    }

    /** The object stored at path, or null if there is none or it cannot be read back. */
    public static Object readObject(String path) {
        if (!exists(path)) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** Returns false when the object could not be written; a cache miss is not an error. */
    public static boolean writeObject(String path, Object object) {
        if (!(object instanceof Serializable)) {
            return false;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The folder of one forum's cached files. */
    public static java.io.File getForumCacheDir(Context context, int forumId) {
        return new java.io.File(new java.io.File(context.getApplicationContext().getCacheDir(), "forums"), String.valueOf(forumId));
    }

    /** Deletes a cache folder with everything in it. */
    public static void deleteCache(java.io.File dir) {
        java.io.File[] files = dir.listFiles();
        if (files != null) {
            for (java.io.File file : files) {
                deleteCache(file);
            }
        }
        dir.delete();
    }
}
