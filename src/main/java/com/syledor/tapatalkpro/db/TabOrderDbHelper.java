/*
 * Keeps one serialized list of CustomizationTabBean per fid in taborder_table of forumtaborder.db.
 * saveTabOrder first reads the current list through loadTabOrder, then either inserts through
 * insertTabOrder or updates the row in place; both paths serialize the list with Java object
 * streams into the extra blob. Each public method opens a database, uses it and closes it before
 * returning. getInstance builds a new helper on each call.
 */
package com.syledor.tapatalkpro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabBean;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public final class TabOrderDbHelper extends SQLiteOpenHelper {
    /**
     * fid is the primary key, so each forum has at most one row.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS taborder_table (fid INTEGER PRIMARY KEY,extra BLOB);";

    /**
     * Only context and name are passed on; the factory is null and the version is 2 whatever v is.
     */
    private TabOrderDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int v) {
        super(context, name, null, 2);
    }

    /**
     * A new helper per call; each SQLiteOpenHelper holds its own database reference, so instances
     * do not share an open connection.
     */
    public static TabOrderDbHelper getInstance(Context context) {
        return new TabOrderDbHelper(context, "forumtaborder.db", null, 2);
    }

    /**
     * Reads the single row for fid and deserializes its blob into the list. Returns an empty list
     * when no row exists or on any exception, which is logged. If deserialization fails, obj stays
     * a plain Object and the cast throws into the outer catch, giving the empty list. A stored
     * null object is returned as null, which saveTabOrder treats like an empty list.
     */
    public ArrayList<CustomizationTabBean> loadTabOrder(String fid) {
        ArrayList<CustomizationTabBean> list = new ArrayList();
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from taborder_table where  fid = ? ", new String[]{fid});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                byte[] extraByte = cursor.getBlob(cursor.getColumnIndex("extra"));
                Object obj = new Object();
                ByteArrayInputStream bais = new ByteArrayInputStream(extraByte);
                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    obj = ois.readObject();
                    ois.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                list = (ArrayList) obj;
            }
            cursor.close();
            db.close();
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }
            return list;
        } catch (Exception e2) {
            e2.printStackTrace();
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }
            return list;
        } catch (Throwable th) {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }
            throw th;
        }
    }

    /**
     * Serializes data into the extra blob and inserts with CONFLICT_REPLACE, so an existing row
     * for fid is deleted and replaced. Returns the new row id, -1 when SQLite reports a failed
     * insert, or 0 when an exception is thrown. If serialization fails, the blob holds whatever
     * bytes were written, possibly none.
     */
    private long insertTabOrder(String fid, ArrayList<CustomizationTabBean> data) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            ContentValues initialValues = new ContentValues();
            // fid is stored from a string; SQLite's INTEGER affinity turns numeric text such as
            // "12" into the integer key, which is also what lets the text parameter in
            // loadTabOrder match it.
            initialValues.put("fid", fid);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                // The stream is closed before toByteArray so the buffered bytes reach baos;
                // reading baos first would give a truncated blob.
                ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(baos));
                out.writeObject(data);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            initialValues.put("extra", baos.toByteArray());
            long numberInsert = db.insertWithOnConflict("taborder_table", null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
            db.close();
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e2) {
                }
            }
            return numberInsert;
        } catch (Exception e3) {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e4) {
                }
            }
            return 0L;
        } catch (Throwable th) {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e4) {
                }
            }
            throw th;
        }
    }

    /**
     * Chooses insert or update by whether a non-empty list is already stored. A stored empty list
     * leads to an insert, which replaces the existing row with the same primary key.
     */
    public final void saveTabOrder(String forumtag, ArrayList<CustomizationTabBean> data) {
        // loadTabOrder opens and closes the database itself, so this read finishes before the
        // write connection below is opened.
        ArrayList<CustomizationTabBean> old = loadTabOrder(forumtag);
        if (old == null || old.size() <= 0) {
            insertTabOrder(forumtag, data);
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("fid", forumtag);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(baos));
                out.writeObject(data);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            values.put("extra", baos.toByteArray());
            // This path runs only after a non-empty list was read, so a row for forumtag exists to
            // update.
            db.update("taborder_table", values, "fid = ?", new String[]{forumtag});
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e2) {
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e4) {
                }
            }
        } catch (Throwable th) {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e5) {
                }
            }
            throw th;
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // From version 1 to 2 every stored tab order is deleted while the table is kept; other
        // version pairs only run CREATE TABLE IF NOT EXISTS, which keeps existing rows.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL("DELETE FROM 'taborder_table'");
        }
        onCreate(db);
    }
}
