/*
 * Drives one forum's screen, SlidingMenuActivity, under Robolectric against a server started once
 * for the whole class, so each test meets the board as earlier tests left it. kitchen builds the
 * forum and open starts the screen with it; after that each test moves through the UI the way a
 * user would. row finds a list's row by its text after forcing a layout, pull fires
 * pull-to-refresh, choose and pick click menu entries, and next builds the activity a click asked
 * for from the intent Robolectric recorded. Waiting goes through await, whose suppliers yield null
 * while the thing waited for is absent.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.TestSteps.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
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
import com.syledor.tapatalkpro.action.subscription.SubforumFetcher;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.db.TabOrderDbHelper;
import com.syledor.tapatalkpro.directory.feed.BaseStateAdapter;
import com.syledor.tapatalkpro.forum.thread.OpenThreadBuilder;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.vbulletin.build_890.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One forum's screen as the followed-forums tab opens it: its tabs, subforums and topics and their
 * actions, the More tab with who's online, its notifications, and a refused login.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumScreenTest {

    /**
     * Runs once before any test; kitchen later reads the server's base address from the system
     * property named by StandInServer.PROPERTY.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start("stubs/data/world.json");
    }

    /** The kitchen board's forum as the followed-forums tab hands it on, with the stored account. */
    public static TapatalkForum kitchen(String user, String password) throws Exception {
        // Id 1004 is the key the More-tab test uses to read this forum's stored tab order.
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject().put("id", 1004)
                .put("name", "Home Kitchen Club").put("url", System.getProperty(StandInServer.PROPERTY) + "/forums/home-kitchen"));
        // A null user leaves the forum without an account, as the guest tests need; a wrong
        // password is kept as given so the login is refused.
        if (user != null) {
            forum.setUserName(user);
            forum.setRawPassword(password);
        }
        return forum;
    }

    public static SlidingMenuActivity open(TapatalkForum forum) {
        // The forum travels as the "forum" extra, and setup takes the activity through create,
        // start and resume before it is returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class).putExtra("forum", forum);
        return Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
    }

    /** The row of the list that shows the text, after laying the list out; null when none does. */
    public static View row(ViewGroup list, String text) {
        // A null list gives null, so an await on row keeps polling until the view exists.
        if (list == null) {
            return null;
        }
        // A RecyclerView has children only for the rows it has laid out, so the 20000-pixel height
        // makes room for every row, for example all 23 topics, before the search.
        layout(list, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The width is always exactly 1080; measure has to come before layout, or the layout uses a
     * stale size.
     */
    public static void layout(View list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            // contentEquals compares the whole CharSequence, so styled text matches too, but a
            // part of the text never does.
            return text.contentEquals(((TextView) view).getText());
        }
        // Searches depth-first, so a row matches when any label nested inside it shows the text.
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
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        // The listener sits in a private field and fires only on a drag, so it is read by
        // reflection; if the field is renamed this throws NoSuchFieldException.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set before the call so isRefreshing reports the pull; the notifications test reads it to
        // avoid starting a second pull.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The subforum's screen, reached from the forum's Subforums tab as the user goes. */
    public static SubForumActivity subforum(SlidingMenuActivity forum, String category, String name) throws Exception {
        // Each click only records an intent, so next builds each screen in turn, one level for the
        // category and one for the subforum.
        RecyclerView subforums = await(() -> (RecyclerView) forum.findViewById(R.id.recyclerview));
        await(() -> row(subforums, category)).performClick();
        SubForumActivity parent = next(forum, SubForumActivity.class);
        RecyclerView children = await(() -> (RecyclerView) parent.findViewById(R.id.recyclerview));
        await(() -> row(children, name)).performClick();
        return next(parent, SubForumActivity.class);
    }

    /** Picks the item of the menu the long press opened. */
    public static void choose(View item, String action) throws Exception {
        item.performLongClick();
        pick(action);
    }

    /** Picks the item of the menu shown last. */
    public static void pick(String action) throws Exception {
        // Lets the long press's posted work run so the menu dialog exists and
        // ShadowDialog.getLatestDialog returns it.
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Handles both the framework and the support-library AlertDialog; any other kind of dialog
        // fails with a ClassCastException.
        android.widget.ListView menu = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView()
                : ((android.support.v7.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // The entry must match its String.valueOf text exactly.
            if (action.equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                menu.performItemClick(null, i, i);
                // Runs what the click posted, such as a toast or a request, before the caller
                // checks the result.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + action + " in the menu");
    }

    /** The screen the click started, built as the app would. */
    public static <A extends Activity> A next(Activity from, Class<A> type) {
        // getNextStartedActivity removes the intent it returns, so each call takes the next
        // recorded start; with none left, the next line throws NullPointerException.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    @Test
    public void forumShowsItsSubforumsAndASubforumItsTopicsPagedAndRefreshed() throws Exception {
        SlidingMenuActivity forum = open(kitchen(null, null));
        TabLayout tabs = forum.findViewById(R.id.tab_bar);
        await(() -> tabs.getTabCount() > 0 ? tabs : null);
        assertEquals("Subforums", tabs.getTabAt(0).getText().toString());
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
        // At 20000 pixels all twenty rows fit and nothing scrolls, so the list shrinks to 800 and
        // the oversized scroll reaches its end, which loads three more topics for 23 in all.
        layout(topics, 800);
        topics.scrollBy(0, 100000);
        await(() -> topics.getAdapter().getItemCount() == 23 ? topics : null);
        assertNotNull(row(topics, "Sheet-pan chicken"));

        // A refresh starts again from the first page, so the count drops back from 23 to 20.
        pull(dinners.findViewById(R.id.swipe_refresh_layout));
        await(() -> topics.getAdapter().getItemCount() == 20 ? topics : null);
        assertNotNull(row(topics, "Noodle salad"));
    }

    @Test
    public void aTopicIsFollowedMarkedReadAndOpenedFromItsSubforum() throws Exception {
        SlidingMenuActivity forum = open(kitchen("pia", "basil-leaf"));
        SubForumActivity baking = subforum(forum, "Kitchen", "Baking");
        RecyclerView topics = await(() -> (RecyclerView) baking.findViewById(R.id.recyclerview));
        View rye = await(() -> row(topics, "Rye loaf too dense"));
        // view_point shows on this unread topic; after Mark read it must be GONE and type_icon
        // must show.
        assertEquals(View.VISIBLE, rye.findViewById(R.id.view_point).getVisibility());

        choose(rye, "Follow");
        assertEquals("You follow this topic now", ShadowToast.getTextOfLatestToast());
        // The follow is also stored on the screen's own forum object, keyed by the topic id "432".
        assertNotNull(forum.forumStatus.tapatalkForum.getLocalSubscribeTopic("432"));
        choose(rye, "Mark read");
        // The read mark needs the server's answer, so the test waits for its toast.
        await(() -> "Topic marked as read".equals(ShadowToast.getTextOfLatestToast()) ? rye : null);
        // Laying out again rebinds the row, so its views reflect the new state before they are
        // checked.
        layout(topics, 20000);
        assertEquals(View.GONE, rye.findViewById(R.id.view_point).getVisibility());
        assertEquals(View.VISIBLE, rye.findViewById(R.id.type_icon).getVisibility());

        rye.performClick();
        Intent thread = shadowOf(baking).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), thread.getComponent().getClassName());
        Topic opened = ((OpenThreadBuilder.ThreadParams) thread.getParcelableExtra("forum_thread")).topic;
        assertEquals("432", opened.getId());
        // One session: the subforum's screen, the topic and a new topic take the forum screen's login.
        assertSame(forum.forumStatus, baking.forumStatus);
        assertSame(forum.forumStatus, Robolectric.buildActivity(ThreadActivity.class, thread).setup().get().forumStatus);
        // The options item with id 7001 starts the screen for a new topic, which next confirms is
        // CreateTopicActivity.
        shadowOf(baking).clickMenuItem(7001);
        assertSame(forum.forumStatus, next(baking, CreateTopicActivity.class).getForumStatus());

        // The board keeps both: a new look at the subforum shows the topic followed and read.
        pull(baking.findViewById(R.id.swipe_refresh_layout));
        // After the pull the rows are bound again from the server's answer, so this row shows the
        // state the board keeps.
        View again = await(() -> row(topics, "Rye loaf too dense"));
        assertEquals(View.GONE, again.findViewById(R.id.view_point).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.type_icon).getVisibility());
    }

    @Test
    public void aSubforumIsFollowedAndMarkedReadFromItsMenu() throws Exception {
        SlidingMenuActivity forum = open(kitchen("ugo", "olive-oil"));
        // There is no separate wait for the list: row returns null while findViewById still gives
        // null.
        await(() -> row(forum.findViewById(R.id.recyclerview), "Kitchen")).performClick();
        SubForumActivity kitchen = next(forum, SubForumActivity.class);
        RecyclerView children = await(() -> (RecyclerView) kitchen.findViewById(R.id.recyclerview));
        View baking = await(() -> row(children, "Baking"));

        choose(baking, "Follow");
        // The board's list of followed subforums comes to hold it (asked again until the follow is in).
        List<Object> answers = new ArrayList<>();
        await(() -> {
            if (answers.isEmpty()) {
                answers.add("asked");
                new SubforumFetcher(kitchen.forumStatus, kitchen, response -> {
                    Object forums = response.getResponse() instanceof Map ? ((Map<?, ?>) response.getResponse()).get("forums") : null;
                    answers.set(0, forums instanceof Object[] && ((Object[]) forums).length == 1
                            && "12".equals(((Map<?, ?>) ((Object[]) forums)[0]).get("forum_id")) ? forums : "again");
                }).fetchSubscribedForums();
            }
            // Clearing the slot makes the next poll send a fresh request, for example while the
            // follow has not yet reached the board.
            if ("again".equals(answers.get(0))) {
                answers.clear();
            }
            return answers.isEmpty() || "asked".equals(answers.get(0)) ? null : answers.get(0);
        });
        // Once the board lists the follow, the row's notification_flag shows.
        assertEquals(View.VISIBLE, row(children, "Baking").findViewById(R.id.notification_flag).getVisibility());

        choose(row(children, "Baking"), "Mark as read");
        // Opening the subforum after Mark as read shows whether its topics came back read.
        row(children, "Baking").performClick();
        SubForumActivity read = next(kitchen, SubForumActivity.class);
        RecyclerView topics = await(() -> (RecyclerView) read.findViewById(R.id.recyclerview));
        assertEquals(View.GONE, await(() -> row(topics, "Rye loaf too dense")).findViewById(R.id.view_point).getVisibility());
    }

    @Test
    public void theMoreTabOpensWhosOnlineWhichListsTheMembersWithALiveSession() throws Exception {
        SlidingMenuActivity forum = open(kitchen("rosa", "bay-leaf"));
        // Polls until more than three tabs exist, since the fourth tab appears only once the bar
        // is fully built.
        TabLayout tabs = await(() -> ((TabLayout) forum.findViewById(R.id.tab_bar)).getTabCount() > 3
                ? (TabLayout) forum.findViewById(R.id.tab_bar) : null);
        // Three tabs fit the bar; the fourth, kept for the forum in that order, is in the More tab.
        assertEquals("More", tabs.getTabAt(3).getText().toString());
        // The fourth stored entry for forum id 1004 carries menu id 1028.
        assertEquals(1028, TabOrderDbHelper.getInstance(forum).loadTabOrder("1004").get(3).getMenuId());
        tabs.getTabAt(3).select();
        await(() -> row(forum.findViewById(R.id.home_moretab_recyclerview), "Who's Online")).performClick();
        // A ListView is a ViewGroup, so row works on it as it does on a RecyclerView.
        android.widget.ListView online = await(() -> (android.widget.ListView) forum.findViewById(R.id.lv_listview));
        assertNotNull(await(() -> row(online, "rosa")));
        assertEquals("Who's Online", forum.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aSubforumWithNothingInItSaysSo() throws Exception {
        SlidingMenuActivity forum = open(kitchen(null, null));
        await(() -> row(forum.findViewById(R.id.recyclerview), "Preserving")).performClick();
        // The NomalEmptyActivity class named here must be the one started.
        Activity empty = next(forum, com.syledor.tapatalkpro.activity.NomalEmptyActivity.class);
        assertEquals("Preserving has no subforums", ((TextView) empty.findViewById(R.id.empty_tip)).getText().toString());
    }

    @Test
    public void aRefusedLoginShowsTheForumsMessage() throws Exception {
        open(kitchen("rosa", "wrong-leaf"));
        // The toast's text is null until one is shown, so await waits for the server's refusal.
        assertEquals("The password is incorrect.", await(ShadowToast::getTextOfLatestToast));
    }

    @Test
    public void theNotificationTabListsTheForumsNotificationsAndMarksThemRead() throws Exception {
        signUp("tab12vera");
        SlidingMenuActivity forum = open(kitchen("vera", "sage-leaf"));
        TabLayout tabs = await(() -> ((TabLayout) forum.findViewById(R.id.tab_bar)).getTabCount() > 3
                ? (TabLayout) forum.findViewById(R.id.tab_bar) : null);
        // The tab at index 2 holds the notifications.
        tabs.getTabAt(2).select();
        RecyclerView list = await(() -> (RecyclerView) forum.findViewById(R.id.recyclerview));
        BaseStateAdapter rows = (BaseStateAdapter) list.getAdapter();
        // The two of this forum, newest first; the one of another forum is not among them.
        await(() -> rows.getItems().size() == 2 ? rows : null);
        assertEquals("otto liked your post", ((NotificationData) rows.getItems().get(0)).getMsg());
        assertTrue(((NotificationData) rows.getItems().get(1)).isUnread());

        // Keeps the shown object, so the check below can tell a reloaded row from the same row
        // marked in place.
        Object shown = rows.getItems().get(1);
        forum.findViewById(R.id.mark_read).performClick();
        // Mark read changes the shown item at once, before the server has answered.
        assertFalse(((NotificationData) shown).isUnread());
        // The directory keeps them read: reloads (until the mark has reached it) bring them read.
        SwipeRefreshLayout pull = forum.findViewById(R.id.swipe_refresh_layout);
        await(() -> {
            Object row = rows.getItems().get(1);
            // Done only when a reload has replaced the item and the new one arrives already read.
            if (row != shown && !((NotificationData) row).isUnread()) {
                return row;
            }
            // Starts a new pull only when none is running, so the polls never stack refreshes.
            if (!pull.isRefreshing()) {
                pull(pull);
            }
            return null;
        });
    }
}
