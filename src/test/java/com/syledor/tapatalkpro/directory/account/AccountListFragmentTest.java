/*
 * One end-to-end test of the home's followed-forums tab, from sign-up to an emptied feed. It seeds
 * the onboarding follow list so the account signs up following forums 1001 and 1002, saves both
 * forums locally and opens AccountEntryActivity on tab 1. It checks both rows show, that a tap
 * opens SlidingMenuActivity for that forum, and that unfollowing through a row's menu updates the
 * local store, the list and the server's record. It then switches the pager to the feed to see
 * forum topics while one forum is followed, and none after both are gone. The helpers poll through
 * await, lay the list out before searching it and read the server's user info with the app's own
 * au_id and token.
 */
package com.syledor.tapatalkpro.directory.account;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.TestSteps.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.directory.feed.FeedActionListener;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.onboarding.OnboardingStore;
import com.vbulletin.build_890.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The home's followed-forums tab: the followed forums, opening one and unfollowing one, which the feed then leaves. */
@RunWith(RobolectricTestRunner.class)
public class AccountListFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class; its address is read back from StandInServer.PROPERTY in
        // awaitServerFollows.
        StandInServer.start("stubs/data/world.json");
    }

    @Test
    public void followedTabListsTheForumsOpensOneAndUnfollowsOne() throws Exception {
        // The account follows both forums at the directory from its sign-up on.
        OnboardingStore.preferences().edit().putString("followed_fid_list", "1001,1002").commit();
        // The finally removes the seeded key even when signUp fails, so it is not left set in the
        // onboarding preferences.
        try {
            signUp("tab1nora");
        } finally {
            OnboardingStore.preferences().edit().remove("followed_fid_list").commit();
        }
        // The url is a path on the server, not a full address.
        TapatalkForum cars = forum(1001, "Vintage Car Garage", "/forums/vintage-cars");
        TapatalkForum lens = forum(1002, "Lens and Light", "/forums/lens-light");
        ForumManager.saveForum(cars);
        ForumManager.saveForum(lens);
        // The finally removes both saved forums whether or not the asserts pass.
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class)
                    .putExtra(AccountEntryActivity.EXTRA_TAB, 1);
            AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
            RecyclerView list = home.findViewById(R.id.account_list_lv);

            // Polls until the row appears, rather than failing on the first look.
            View carsRow = awaitRow(list, "Vintage Car Garage");
            assertNotNull(awaitRow(list, "Lens and Light"));
            carsRow.performClick();
            // The next intent the home started, which should be the one sent by this tap.
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(SlidingMenuActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(1001, ((TapatalkForum) opened.getSerializableExtra("forum")).getId().intValue());

            // The row's menu: move, unfollow.
            carsRow.findViewById(R.id.favforum_more_iv).performClick();
            // Idling the main looper lets the menu dialog be shown before getLatestDialog reads
            // it.
            ShadowLooper.idleMainLooper();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
            // The dialog item at position 1, unfollow in the order the comment above gives, was
            // clicked just before; the server's record must then list only 1002.
            assertTrue(awaitServerFollows("[1002]"));
            assertFalse(new ForumManager().isFavoriteForum(home, 1001));
            // findRow, not awaitRow: the row must already be gone, with no polling.
            assertEquals(null, findRow(list, "Vintage Car Garage"));

            // The feed shows Lens and Light's topics; once that last forum is unfollowed too, a
            // refresh of the feed leaves none of them.
            ViewPager pager = home.findViewById(R.id.home_pager);
            // Position 0 of the pager is the feed; the feed list is looked up after the switch.
            pager.setCurrentItem(0);
            RecyclerView feed = home.findViewById(R.id.feedfragment_listview);
            assertTrue(awaitTopics(feed, true));
            pager.setCurrentItem(1);
            // The row is looked up again after switching back, since the list was laid out anew.
            awaitRow(list, "Lens and Light").findViewById(R.id.favforum_more_iv).performClick();
            ShadowLooper.idleMainLooper();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            // Here the menu item at position 0 was clicked for the remaining forum; the server's
            // record must then be an empty list.
            assertTrue(awaitServerFollows("[]"));
            pager.setCurrentItem(0);
            // A refresh is asked for explicitly, and awaitTopics(false) then waits for a load that
            // holds no forum topics.
            AccountEntryActivityTest.feedOf(home).onRefresh();
            assertTrue(awaitTopics(feed, false));
        } finally {
            new ForumManager().removeForum(RuntimeEnvironment.getApplication(), cars);
            new ForumManager().removeForum(RuntimeEnvironment.getApplication(), lens);
        }
    }

    /** Whether the feed comes to show forum topics (or, shown false, none) in time. */
    private static boolean awaitTopics(RecyclerView feed, boolean shown) throws Exception {
        // Each poll scans every item and ORs together whether any is a Topic with feed type
        // "forum_topic"; it succeeds when that result equals shown, so with shown false it waits
        // until no such topic is left.
        return await(() -> {
            boolean found = false;
            for (Object item : ((FeedActionListener) feed.getAdapter()).getItems()) {
                found |= item instanceof Topic && "forum_topic".equals(((Topic) item).getFeedType());
            }
            return found == shown;
        });
    }

    private static View awaitRow(RecyclerView list, String name) throws Exception {
        // Polls findRow through await and returns the row it yields.
        return await(() -> findRow(list, name));
    }

    /** The row that shows the name, after laying the list out; null when none does. */
    private static View findRow(RecyclerView list, String name) {
        // A fixed 1080 by 1920 layout on every call binds rows for the adapter's current data;
        // without it getChildCount stays 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only attached children are searched, so a row laid out below 1920 pixels is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.favforum_name);
            // contentEquals is an exact, case-sensitive match on the whole name, unlike the
            // contains match used in the chat search test.
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Whether the directory's record of the signed-in account comes to list exactly these forum
     * ids in time; asked with the app's own session, which a new sign-in would end.
     */
    private static boolean awaitServerFollows(String ids) throws Exception {
        return await(() -> {
            // au_id and token are read afresh on each poll, from the session the app holds.
            int auId = AccountManager.getInstance().getAuId();
            String url = System.getProperty(StandInServer.PROPERTY) + "/api/user/info/" + auId + "?accounts=1&au_id=" + auId
                    + "&token=" + AccountManager.getInstance().getToken();
            try (InputStream in = new URL(url).openStream()) {
                // The delimiter \A makes Scanner return the whole body as one token, which is then
                // parsed as JSON.
                JSONArray forums = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                        .getJSONObject("data").getJSONArray("forums");
                // Joins ids with commas and no spaces, e.g. 1001 then 1002 gives "[1001,1002]" and
                // no forums gives "[]"; the compare is exact, so the server's order matters.
                StringBuilder found = new StringBuilder("[");
                for (int i = 0; i < forums.length(); i++) {
                    found.append(i == 0 ? "" : ",").append(forums.getJSONObject(i).getInt("id"));
                }
                return ids.equals(found + "]");
            }
        });
    }

    private static TapatalkForum forum(int id, String name, String url) throws Exception {
        // Only id, name and url are set; the list order keeps whatever default the forum object
        // has.
        return TapatalkForum.getForum(new JSONObject().put("id", id).put("name", name).put("url", url));
    }
}
