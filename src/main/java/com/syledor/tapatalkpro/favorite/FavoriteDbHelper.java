/*
 * Reads and deletes saved favorite forums in the SQLite table "favorite", where the extra column
 * of each row holds a Java-serialized forum object. readForum restores that object and then
 * overwrites its id, name, url and description from the row's columns; getAllFavorites and
 * getForumById are built on it. Reads share the read lock and removeFavorite takes the write lock,
 * so lookups can overlap each other but not a removal. Each of the four data methods closes the
 * database before returning, and close errors are logged and swallowed.
 */
package com.syledor.tapatalkpro.favorite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.Logger;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class FavoriteDbHelper extends SQLiteOpenHelper {
    /**
     * The lock belongs to this instance, so it orders calls on the same helper only.
     */
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private final Lock readLock = this.rwLock.readLock();
    private final Lock writeLock = this.rwLock.writeLock();
    /**
     * Always uses the application context and passes null as the cursor factory, whatever factory
     * is given.
     */
    public FavoriteDbHelper(String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(TapatalkApp.getAppContext(), name, null, version);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {

    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * Reads the row at the cursor's current position and returns null for a null, empty or
     * exhausted cursor. A missing column throws here. A missing or unreadable extra blob makes
     * deserialize return null, so the first setter throws. In both cases the catch logs the error
     * and returns null.
     */
    private TapatalkForum readForum(Cursor cursor) {
        TapatalkForum forum = null;
        try {
            if (cursor != null && cursor.getCount() > 0 && !cursor.isAfterLast()) {
                int idIndex = cursor.getColumnIndexOrThrow("id");
                int nameIndex = cursor.getColumnIndexOrThrow("forum_name");
                int descriptionIndex = cursor.getColumnIndexOrThrow("description");
                int urlIndex = cursor.getColumnIndexOrThrow("url");
                // usericon is only checked for existence: a table without that column makes every
                // row restore as null.
                cursor.getColumnIndexOrThrow("usericon");
                forum = deserialize(cursor.getBlob(cursor.getColumnIndex("extra")));
                long id = (long) cursor.getInt(idIndex);
                forum.setId((int) id);
                forum.setName(cursor.getString(nameIndex));
                forum.setUrl(cursor.getString(urlIndex));
                forum.setDescription(cursor.getString(descriptionIndex));
            }
        } catch (Exception ex) {
            Logger.logError("track_order", StringUtil.exceptionToString(ex));
            forum = null;
        }
        return forum;
    }

    /**
     * Reads one object from the blob with Java serialization. A null blob, a read failure or an
     * object that is not a TapatalkForum each give null.
     */
    private static TapatalkForum deserialize(byte[] obj) {
        TapatalkForum tapatalkForum = null;
        if (obj == null) {
            return null;
        }
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(obj);
            ObjectInputStream ois = new ObjectInputStream(bis);
            Object obj_req = ois.readObject();
            ois.close();
            try {
                tapatalkForum = (TapatalkForum) obj_req;
            } catch (Exception e) {
                Logger.logError("track_order", StringUtil.exceptionToString(e));
            }
        } catch (Exception e2) {
            // unreadable data yields no forum
        }
        return tapatalkForum;
    }

    private static void closeDatabase(SQLiteDatabase database) {
        if (database != null) {
            try {
                database.close();
            } catch (Exception ex) {
                Logger.logError("track_order", StringUtil.exceptionToString(ex));
            }
        }
    }

    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ex) {
                Logger.logError("track_order", StringUtil.exceptionToString(ex));
            }
        }
    }

    /**
     * endTransaction and close each have their own try, so the database is still closed when
     * endTransaction fails.
     */
    private static void endTransactionAndClose(SQLiteDatabase database) {
        if (database != null) {
            try {
                database.endTransaction();
            } catch (Exception ex) {
                Logger.logError("track_order", StringUtil.exceptionToString(ex));
            }
            try {
                database.close();
            } catch (Exception ex) {
                Logger.logError("track_order", StringUtil.exceptionToString(ex));
            }
        }
    }

    @NonNull
    public final ArrayList<TapatalkForum> getAllFavorites() {
        SQLiteDatabase database = null;
        this.readLock.lock();
        ArrayList<TapatalkForum> databaseForums = new ArrayList<TapatalkForum>();
        Cursor cursor = null;
    l4:
        {
            try {
                database = getReadableDatabase();
                if (database == null) {
                    // A null database jumps to the shared cleanup after the block, which returns
                    // the empty list.
                    break l4;
                }
                // Holds a reference so that closing here does not close the handle for other readers.
                database.acquireReference();
                cursor = database.query("favorite", null, null, null, null, null, "id DESC");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    TapatalkForum databaseForum = readForum(cursor);
                    if (databaseForum != null) {
                        databaseForum.upgradeSelf();
                        databaseForums.add(databaseForum);
                    }
                    cursor.moveToNext();
                }
            } catch (Exception ex) {
                Logger.logError("track_order", StringUtil.exceptionToString(ex));
                closeCursor(cursor);
                closeDatabase(database);
                this.readLock.unlock();
                return databaseForums;
            } catch (Throwable th) {
                closeCursor(cursor);
                closeDatabase(database);
                this.readLock.unlock();
                throw th;
            }
        }
        closeCursor(cursor);
        closeDatabase(database);
        this.readLock.unlock();
        return databaseForums;
    }

    /**
     * Deletes the row whose id equals forum.getId() inside a transaction. It returns false when no
     * row matched or any step threw; a null forum, for example, throws inside the try and is
     * reported as false.
     */
    public final boolean removeFavorite(TapatalkForum forum) {
        boolean removed = true;
        this.writeLock.lock();
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            database.beginTransaction();
            int deletedRows = database.delete("favorite", "id = ?", new String[]{forum.getId().toString()});
            // The transaction is marked successful before the count is checked, so a delete of
            // zero rows still commits, with nothing changed.
            database.setTransactionSuccessful();
            if (deletedRows == 0) {
                removed = false;
            }
            return removed;
        } catch (Exception ex) {
            Logger.logError("track_order", StringUtil.exceptionToString(ex));
            return false;
        } finally {
            // finally runs on every path after the return value is chosen, ending the transaction
            // and releasing the write lock.
            endTransactionAndClose(database);
            this.writeLock.unlock();
        }
    }

    /**
     * Drops the whole favorite table rather than deleting rows, ignores errors and closes the
     * database either way. Later queries on the table throw and are caught, so readers return an
     * empty list or null and removeFavorite returns false.
     */
    public final void clearFavorites() {
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            database.execSQL("DROP TABLE IF EXISTS favorite");
        } catch (Exception e) {
        } finally {
            closeDatabase(database);
        }
    }

    /**
     * Looks up one favorite by id, bound as a query argument, and returns null when no row matches
     * or the row cannot be restored. Every exit path closes the cursor and the database and
     * releases the read lock itself, without a finally block.
     */
    public final TapatalkForum getForumById(String forumId) {
        SQLiteDatabase database = null;
        this.readLock.lock();
        Cursor cursor = null;
        TapatalkForum findedForum = null;
        try {
            database = getReadableDatabase();
            // Holds a reference so that closing here does not close the handle for other readers.
            database.acquireReference();
            cursor = database.query("favorite", null, "id = ?", new String[]{forumId}, null, null, "id DESC");
            if (cursor.getCount() <= 0) {
                closeCursor(cursor);
                closeDatabase(database);
                this.readLock.unlock();
                return null;
            }
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                closeCursor(cursor);
                closeDatabase(database);
                this.readLock.unlock();
                return null;
            }
            findedForum = readForum(cursor);
            if (findedForum != null) {
                findedForum.upgradeSelf();
            }
            closeCursor(cursor);
            closeDatabase(database);
            this.readLock.unlock();
            return findedForum;
        } catch (Exception e) {
            Logger.logError("track_order", StringUtil.exceptionToString(e));
            closeCursor(cursor);
            closeDatabase(database);
            this.readLock.unlock();
            return findedForum;
        } catch (Throwable th) {
            closeCursor(cursor);
            closeDatabase(database);
            this.readLock.unlock();
            throw th;
        }
    }
}
