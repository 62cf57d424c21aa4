package com.syledor.tapatalkpro.ics.slidingMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.vbulletin.build_890.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** One forum's screen as the followed-forums tab opens it: its tabs, subforums and topics. */
@RunWith(RobolectricTestRunner.class)
public class ForumScreenTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/data/world.json");
    }

    /** The kitchen board's forum as the followed-forums tab hands it on, with the stored account. */
    static TapatalkForum kitchen(String user, String password) throws Exception {
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject().put("id", 1004)
                .put("name", "Home Kitchen Club").put("url", server + "/forums/home-kitchen"));
        if (user != null) {
            forum.setUserName(user);
            forum.setRawPassword(password);
        }
        return forum;
    }

    static SlidingMenuActivity open(TapatalkForum forum) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class).putExtra("forum", forum);
        return Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
    }

    static <T> T await(Callable<T> found) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        T value = null;
        while (value == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            value = found.call();
        }
        assertNotNull(value);
        return value;
    }

    /** The row of the list that shows the text, after laying the list out; null when none does. */
    static View row(ViewGroup list, String text) {
        layout(list, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static void layout(View list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A pull on the list, as the user's drag ends one. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The screen the click started, built as the app would. */
    static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    @Test
    public void forumShowsItsSubforumsAndASubforumItsTopicsPagedAndRefreshed() throws Exception {
        SlidingMenuActivity forum = open(kitchen(null, null));
        TabLayout tabs = forum.findViewById(R.id.tab_bar);
        await(() -> tabs.getTabCount() > 0 ? tabs : null);
        assertEquals("Topics", tabs.getTabAt(0).getText().toString());
        tabs.getTabAt(1).select();
        RecyclerView subforums = await(() -> (RecyclerView) forum.findViewById(R.id.recyclerview));
        await(() -> row(subforums, "Kitchen")).performClick();

        SubForumActivity kitchen = next(forum, SubForumActivity.class);
        RecyclerView children = await(() -> (RecyclerView) kitchen.findViewById(R.id.recyclerview));
        await(() -> row(children, "Weeknight Dinners")).performClick();

        SubForumActivity dinners = next(kitchen, SubForumActivity.class);
        RecyclerView topics = await(() -> (RecyclerView) dinners.findViewById(R.id.recyclerview));
        // The first page of twenty, newest reply first; the rest comes on scrolling to the end.
        await(() -> topics.getAdapter().getItemCount() == 20 ? topics : null);
        assertNotNull(row(topics, "Noodle salad"));
        layout(topics, 800);
        topics.scrollBy(0, 100000);
        await(() -> topics.getAdapter().getItemCount() == 23 ? topics : null);
        assertNotNull(row(topics, "Sheet-pan chicken"));

        pull(dinners.findViewById(R.id.swipe_refresh_layout));
        await(() -> topics.getAdapter().getItemCount() == 20 ? topics : null);
        assertNotNull(row(topics, "Noodle salad"));
    }
}
