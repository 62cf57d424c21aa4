/*
 * Covers the saved-forum store: saving, listing in order, lookup by id and by url, removal and
 * reordering. Forums are built from JSON with a list order by a local helper. They are saved
 * through the static saveForum and read back through a ForumManager instance with the Robolectric
 * application as context. The first test also plants a preference, a cache folder and a
 * notification keyed by the forum id, to check that removeForum clears all three. The second test
 * repeats what a drag does in the account list before checking the new order.
 */
package com.syledor.tapatalkpro.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForumManagerTest {

    /**
     * Only id, name and url are set from JSON; the list order is set afterwards, and it is what
     * getForumList sorts by.
     */
    private static TapatalkForum forum(int id, String name, String url, int order) throws Exception {
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject()
                .put("id", id).put("name", name).put("url", url));
        forum.setListOrder(order);
        return forum;
    }

    /**
     * Reduces forums to their ids, so order can be checked with one assertEquals.
     */
    private static List<Integer> ids(List<TapatalkForum> forums) {
        List<Integer> ids = new ArrayList<>();
        for (TapatalkForum forum : forums) {
            ids.add(forum.getId());
        }
        return ids;
    }

    @Test
    public void savedForumsAreListedInOrderFoundAndRemoved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ForumManager manager = new ForumManager();
        TapatalkForum cars = forum(12, "Cars", "https://www.cars.example/forum", 2);
        ForumManager.saveForum(cars);
        ForumManager.saveForum(forum(40, "Boats", "https://boats.example", 1));

        // Cars was saved first but has order 2 and Boats has order 1, so the list is [40, 12]:
        // ordered by list order, not by save order.
        assertEquals(java.util.Arrays.asList(40, 12), ids(manager.getForumList(context)));
        assertEquals("Cars", manager.getForumById(context, 12).getName());
        // The url differs from the saved one in scheme, the www prefix and a trailing slash, yet
        // forum 12 is still found.
        assertEquals(Integer.valueOf(12), manager.findForumByUrl(context, "http://cars.example/forum/").getId());

        // What removal must also clear: the forum's preferences, cache folder and notification.
        PreferenceUtil.getPreferences(context).edit().putLong("12|notification", 1L).apply();
        // The preference key, the cache folder and the notification id below all carry the forum
        // id 12, which is what removal goes by.
        File cacheDir = CacheDirs.getForumCacheDir(context, 12);
        cacheDir.mkdirs();
        new File(cacheDir, "topics").createNewFile();
        // Posted with id 12, the same as the forum id.
        NotificationManagerCompat.from(context).notify(12, new NotificationCompat.Builder(context, "forum")
                .setSmallIcon(android.R.drawable.stat_notify_chat).build());

        // Removing Cars should also clear the preference key, the cache folder and the
        // notification planted above.
        manager.removeForum(context, cars);
        assertNull(manager.getForumById(context, 12));
        assertEquals(java.util.Arrays.asList(40), ids(manager.getForumList(context)));
        assertFalse(PreferenceUtil.getPreferences(context).contains("12|notification"));
        assertFalse(cacheDir.exists());
        // The shadow counts every notification still posted, so 0 holds only if removal cancelled
        // the one with id 12.
        assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .size());
    }

    @Test
    public void reorderedForumsAreListedInTheirNewOrder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ForumManager manager = new ForumManager();
        ForumManager.saveForum(forum(12, "Cars", "https://cars.example", 1));
        ForumManager.saveForum(forum(40, "Boats", "https://boats.example", 2));

        // As the account list saves a drag: ranks in the order store, then the accounts.
        ArrayList<TapatalkForum> moved = manager.getForumList(context);
        // Turns the saved order [12, 40] into [40, 12].
        java.util.Collections.reverse(moved);
        ForumOrderStore.saveOrder(moved);
        ForumOrderStore.syncAccounts(moved);

        assertEquals(java.util.Arrays.asList(40, 12), ids(manager.getForumList(context)));
        // Cars is second in the new order and indexOfForum gives 2, so the position it returns
        // counts from 1.
        assertEquals(2, manager.indexOfForum(context, manager.getForumById(context, 12)));
    }
}
