/*
 * Maps each cache to a file under the application's cache folder, and reads and writes those files
 * with Java serialization. The path getters only build names and create nothing. readObject and
 * writeObject take those paths, and readObject also ages out BaseCacheObject entries. Android may
 * remove cache files when storage runs low, so every reader must cope with a null.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;
import android.net.Uri;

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
        // Uses the application context, so an activity or a service passed in gives the same
        // folder.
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

    /** The app's cache folder, without a trailing slash. */
    public static String getCacheDir(Context context) {
        return context.getApplicationContext().getCacheDir().getAbsolutePath();
    }

    /** Where the camera app is asked to put the photo it takes. */
    public static String getCameraImagePath(Context context) {
        return path(context, "camera_image.jpg");
    }

    public static String getRebrandingConfigPath(Context context) {
        return path(context, "rebranding_config");
    }

    public static String getTopicLogCacheKey(Context context) {
        return path(context, "topic_log");
    }

    public static String getUserMapCachePath(Context context) {
        return path(context, "user_map");
    }

    // One file per account on a forum, named from the forum's address and the user name.
    private static String accountPath(Context context, String kind, String url, String userName) {
        // Uri.encode turns ':' into "%3A" and '/' into "%2F", so the address plus the user name
        // becomes one file name rather than subfolders.
        return path(context, kind + "_" + Uri.encode(url + "_" + userName));
    }

    /** The session cookies of a moderator login, kept for a while so it is not asked again. */
    public static String getForumCookiesPath(Context context, String url, String userName) {
        return accountPath(context, "cookies", url, userName);
    }

    public static String getSearchHistoryPath(Context context, String url, String userName) {
        return accountPath(context, "search_history", url, userName);
    }

    public static String getUserNameCachePath(Context context, String url, String userName) {
        return accountPath(context, "user_names", url, userName);
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static void deleteFile(String path) {
        // The result of delete is ignored, so a missing file is no error.
        new File(path).delete();
    }

    /**
     * The object stored at path, or null if there is none, it cannot be read back, or it is a
     * cache entry older than the time it was to be kept for.
     */
    public static Object readObject(String path) {
        if (!fileExists(path)) {
            return null;
        }
        Object object;
        // Any failure, from a truncated file to a class that no longer matches, ends in null
        // rather than an exception.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            object = in.readObject();
        } catch (Exception e) {
            return null;
        }
        if (object instanceof BaseCacheObject) {
            BaseCacheObject entry = (BaseCacheObject) object;
            // A saveForTime of 0 keeps the entry until it is overwritten.
            if (entry.saveForTime > 0 && System.currentTimeMillis() - entry.writeTime > entry.saveForTime) {
                return null;
            }
        }
        return object;
    }

    /** Returns false when the object could not be written; a cache miss is not an error. */
    public static boolean writeObject(String path, Object object) {
        // Checks only the top object; a non-serializable field inside it fails in writeObject
        // below, which also yields false.
        if (!(object instanceof Serializable)) {
            return false;
        }
        // FileOutputStream creates or truncates the file first, so a failed write leaves a short
        // file that readObject later reads as null.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The folder of one forum's cached files. */
    public static java.io.File getForumCacheDir(Context context, int forumId) {
        // Gives the folder forums under the cache folder, then the forum id, without creating
        // either folder.
        return new java.io.File(new java.io.File(context.getApplicationContext().getCacheDir(), "forums"), String.valueOf(forumId));
    }

    /** Deletes a cache folder with everything in it. */
    public static void deleteCache(java.io.File dir) {
        // listFiles is null for a plain file or a missing path, so the recursion stops there.
        // Children go first because a folder must be empty before its delete succeeds.
        java.io.File[] files = dir.listFiles();
        if (files != null) {
            for (java.io.File file : files) {
                deleteCache(file);
            }
        }
        dir.delete();
    }
}
