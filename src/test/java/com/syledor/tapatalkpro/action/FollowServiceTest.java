/*
 * Checks that users followed through FollowService are written to the database file and not only
 * held in memory. It follows a comma list against StandInServer, then reads the followed users
 * back through a fresh DaoMaster session on the same file.
 */
package com.syledor.tapatalkpro.action;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.DaoMaster;
import com.syledor.tapatalkpro.cache.FollowingUserDao;
import com.syledor.tapatalkpro.cache.SubforumCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FollowServiceTest {

    @Test
    public void followedUsersAreKeptAcrossARestart() throws Exception {
        StandInServer.start("stubs/data/world.json");
        try {
            // The list "7,x,9" puts a non-numeric entry between two ids; the assertions below
            // expect 7 and 9 to be stored and 8 to be absent.
            new FollowService(RuntimeEnvironment.getApplication()).followUsers("7,x,9", null);
        } finally {
            // Stopping the server in finally keeps it from staying up for later tests if following
            // throws.
            StandInServer.stop();
        }

        // A restart: a new connection and session on the same database file.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(SubforumCache.getDaoSession().getDatabase().getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        // A new DaoMaster session over a separately opened connection has to find the rows in the
        // file itself, not in objects the first session holds.
        FollowingUserDao followed = new DaoMaster(db).newSession().getFollowingUserDao();
        assertTrue(followed.exists(new UserBean(7, 0, 0)));
        assertTrue(followed.exists(new UserBean(9, 0, 0)));
        assertFalse(followed.exists(new UserBean(8, 0, 0)));
    }
}
