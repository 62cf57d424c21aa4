package com.syledor.tapatalkpro.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForumManagerTest {

    private static TapatalkForum forum(int id, String name, String url, int order) throws Exception {
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject()
                .put("id", id).put("name", name).put("url", url));
        forum.setListOrder(order);
        return forum;
    }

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

        assertEquals(java.util.Arrays.asList(40, 12), ids(manager.getForumList(context)));
        assertEquals("Cars", manager.getForumById(context, 12).getName());
        assertEquals(Integer.valueOf(12), manager.findForumByUrl(context, "http://cars.example/forum/").getId());

        manager.removeForum(context, cars);
        assertNull(manager.getForumById(context, 12));
        assertEquals(java.util.Arrays.asList(40), ids(manager.getForumList(context)));
    }
}
