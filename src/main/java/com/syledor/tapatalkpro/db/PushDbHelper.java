/*
 * Reads and deletes push notification records kept in push_table of push.db, one row per record
 * with type, fid, pid, a count and a serialized extra blob. loadPushData turns every row of a fid
 * back into a PushDataBean, deserializing the blob into the bean's push contents, and
 * deletePushData removes rows by type and fid, narrowed by pid when one is given.
 */
package com.syledor.tapatalkpro.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syledor.tapatalkpro.bean.PushDataBean;
import com.syledor.tapatalkpro.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public final class PushDbHelper extends SQLiteOpenHelper {
    /**
     * id is the integer key; fid and pid are text; extra holds a Java-serialized object.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS push_table (id INTEGER PRIMARY KEY,type VARCHAR,fid VARCHAR,pid VARCHAR, count INTEGER, extra BLOB);";

    public PushDbHelper(Context context) {
        super(context, "push.db", null, 1);
    }

    /**
     * Returns one bean per row with the given fid, in the order SQLite yields them. If reading the
     * blob fails, obj stays a plain Object and the cast to ArrayList throws; the outer catch then
     * logs it and returns the beans built so far. A deserialized null gives a bean with null
     * contents.
     */
    public final ArrayList<PushDataBean> loadPushData(String fid) {
        ArrayList<PushDataBean> list = new ArrayList();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from push_table where  fid = ? ", new String[]{fid});
            while (cursor.moveToNext()) {
                PushDataBean work = new PushDataBean();
                work.setId(cursor.getInt(cursor.getColumnIndex("id")));
                work.setType(cursor.getString(cursor.getColumnIndex("type")));
                work.setFid(cursor.getString(cursor.getColumnIndex("fid")));
                work.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                work.setCount(cursor.getInt(cursor.getColumnIndex("count")));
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
                work.setPushContents((ArrayList) obj);
                list.add(work);
            }
            cursor.close();
            // Closed after each load, so the next call reopens the database.
            db.close();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return list;
    }

    /**
     * With an empty pid, deletes every row of that type and fid; otherwise only rows that also
     * match the pid. Failures are logged and ignored.
     */
    public final void deletePushData(PushDataBean pushDataBean) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (StringUtil.isEmpty(pushDataBean.getPid())) {
                db.delete("push_table", " type=? and fid = ? ", new String[]{pushDataBean.getType(), pushDataBean.getFid()});
            } else {
                db.delete("push_table", " type=? and fid = ? and pid = ?", new String[]{pushDataBean.getType(), pushDataBean.getFid(), pushDataBean.getPid()});
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and all stored push data before recreating it.
        db.execSQL("DROP TABLE IF EXISTS push_table");
        onCreate(db);
    }
}
