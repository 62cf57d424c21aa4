/*
 * Checks how ForumAccountManager merges the directory's account entry for a forum with the login
 * stored on the device. Forum 12 is first saved with user id 5 and a password.
 * manageRemoteAccounts is then called three times with the same forum list, each time with a
 * different account entry.
 */
package com.syledor.tapatalkpro.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountManagerTest {

    /**
     * Builds a one-element account list for forum 12 that carries the given uid and username.
     */
    private static JSONArray account(String uid, String username) throws Exception {
        return new JSONArray().put(new JSONObject().put("fid", 12).put("uid", uid).put("username", username));
    }

    @Test
    public void remoteAccountKeepsTheStoredLoginUnlessItNamesAnotherUser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TapatalkForum local = TapatalkForum.getForum(new JSONObject().put("id", 12).put("name", "Cars"));
        local.setUserId("5");
        local.setRawPassword("secret");
        ForumManager.saveForum(local);
        JSONArray forums = new JSONArray().put(new JSONObject().put("id", 12).put("name", "Cars"));
        ForumAccountManager manager = new ForumAccountManager(context);

        // The entry has the same uid 5 as the stored login, so the password stays, the username
        // comes from the directory, and the stored forum ids hold only 12.
        TapatalkForum same = manager.manageRemoteAccounts(forums, account("5", "ann"), false, false).get(0);
        assertTrue(same.hasPassword());
        assertEquals("ann", same.getUserName());
        assertEquals(Arrays.asList(12), ForumAccountManager.getStoredForumIds(context));

        // The directory's entry names no user (a guest's): the login kept on the device stays.
        TapatalkForum guestEntry = manager.manageRemoteAccounts(forums, account("0", "Guest"), false, false).get(0);
        assertTrue(guestEntry.hasPassword());
        assertEquals("5", guestEntry.getUserId());

        // The entry's uid 6 differs from the stored 5, so the stored password is dropped and the
        // directory's user id is taken.
        TapatalkForum other = manager.manageRemoteAccounts(forums, account("6", "bob"), false, false).get(0);
        assertFalse(other.hasPassword());
        assertEquals("6", other.getUserId());
    }
}
