/*
 * Writes each value by Java serialization into its own file under the app cache directory, named
 * by its key, with the expiry time in ms written ahead of the object. put writes that pair. get
 * reads the time first and deserializes the object only while it is still valid, and remove
 * deletes the file. All three lock the one shared instance, so within this process a read never
 * sees a file that another thread is still writing.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps directory answers (explore page, lists) on disk under a key for a while, so a screen can
 * show the last answer before the network replies.
 */
public final class DataCacheManager {

    private static DataCacheManager instance;
    /**
     * Created on the first put. Keys are used directly as file names, so a key must be a valid
     * file name with no path separators.
     */
    private final File dir;

    private DataCacheManager(Context context) {
        dir = new File(context.getCacheDir(), "data_cache");
    }

    public static synchronized DataCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Keeps the value for seconds seconds; a negative time keeps it until it is replaced. */
    public synchronized void put(String key, Serializable value, long seconds) {
        // For example, 600 seconds gives now + 600,000 ms. Long.MAX_VALUE is never earlier than
        // the clock, so get never treats such an entry as expired.
        long expiresAt = seconds < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + seconds * 1000;
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            // The expiry goes first so that get can reject a stale entry without deserializing the
            // object.
            out.writeLong(expiresAt);
            out.writeObject(value);
        } catch (Exception e) {
            // A cache that cannot be written only costs a network round trip later.
            new File(dir, key).delete();
        }
    }

    /** Keeps the value until it is replaced. */
    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    /** Null when nothing is kept under the key, the value expired or cannot be read. */
    public synchronized Object get(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            if (in.readLong() < System.currentTimeMillis()) {
                // An expired file is deleted by the read that finds it, so it does not linger
                // until the next put.
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            // A truncated file, or one whose stored class no longer deserializes, reads as absent,
            // just like a missing one.
            return null;
        }
    }

    public synchronized void remove(String key) {
        new File(dir, key).delete();
    }
}
