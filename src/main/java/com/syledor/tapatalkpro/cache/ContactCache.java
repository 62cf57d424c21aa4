/*
 * Stores, per forum, the members the user has messaged or looked up, in a SQLite file of its own
 * with one row per forum and user name. saveContact upserts a row stamped with the current time.
 * searchContacts reads rows back newest first, filtered by a LIKE pattern on either name, and
 * getContacts is the same query with a match-all pattern. One shared instance serves every caller,
 * and SQLiteOpenHelper opens the file on the first read or write.
 */
package com.syledor.tapatalkpro.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;

/**
 * The members of each forum the user has written to or found, newest first: the composer offers
 * them as recipients before it asks the forum.
 */
public final class ContactCache extends SQLiteOpenHelper {

    /**
     * Shared by every caller and created once, under the class lock, in getInstance.
     */
    private static ContactCache instance;

    private ContactCache(Context context) {
        super(context, "contacts.db", null, 1);
    }

    public static synchronized ContactCache getInstance(Context context) {
        if (instance == null) {
            // The application context outlives any screen, so the singleton does not keep an
            // Activity alive.
            instance = new ContactCache(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key (forum_id, user_name) makes a second save of the same name replace the row.
        // saved holds the save time in ms and orders every query.
        db.execSQL("CREATE TABLE contact (forum_id TEXT NOT NULL, user_name TEXT NOT NULL, display_name TEXT,"
                + " user_id INTEGER, avatar TEXT, saved INTEGER, PRIMARY KEY (forum_id, user_name))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The forum's latest contacts, at most limit of them. */
    public ArrayList<UserBean> getContacts(String forumId, int limit) {
        // A bare % matches any non-null name, and user_name is NOT NULL, so every row of the forum
        // qualifies.
        return searchContacts(forumId, "%", limit);
    }

    /** The forum's contacts whose name matches the SQL LIKE pattern, at most limit of them. */
    public ArrayList<UserBean> searchContacts(String forumId, String pattern, int limit) {
        ArrayList<UserBean> users = new ArrayList<UserBean>();
        // Both name columns are tested, so a pattern such as "%ann%" finds a member by login or by
        // shown name. Rows with equal saved times come back in no set order.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT user_name, display_name, user_id, avatar FROM contact"
                + " WHERE forum_id = ? AND (user_name LIKE ? OR display_name LIKE ?) ORDER BY saved DESC LIMIT ?",
                new String[]{forumId, pattern, pattern, String.valueOf(limit)});
        try {
            while (cursor.moveToNext()) {
                UserBean user = new UserBean();
                user.setForumUsername(cursor.getString(0));
                user.setForumUserDisplayName(cursor.getString(1));
                // The forum and its member's id tell two members apart (UserBean.equals).
                user.setFid(Integer.valueOf(forumId));
                user.setFuid(cursor.getInt(2));
                user.setForumAvatarUrl(cursor.getString(3));
                users.add(user);
            }
        } finally {
            cursor.close();
        }
        return users;
    }

    public void saveContact(String forumId, UserBean user) {
        // The user name is the row key. When it is empty the display name stands in, and with
        // neither the contact is not kept at all.
        String name = user.getForumUsername().length() > 0 ? user.getForumUsername() : user.getForumUserDisplayName();
        if (name == null || name.length() == 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("forum_id", forumId);
        values.put("user_name", name);
        values.put("display_name", user.getForumUserDisplayName());
        values.put("user_id", user.getFuid());
        values.put("avatar", user.getForumAvatarUrl());
        // Wall-clock ms of this save; it is what ORDER BY saved DESC sorts on.
        values.put("saved", System.currentTimeMillis());
        // Replacing on conflict refreshes saved, so a contact written to again moves to the front
        // of getContacts.
        getWritableDatabase().insertWithOnConflict("contact", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
