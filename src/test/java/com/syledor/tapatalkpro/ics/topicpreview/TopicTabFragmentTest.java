/*
 * Walks a forum's Topics tab, reached through ForumScreenTest's kitchen, open, row and pick
 * helpers, against the server started from world.json. page selects the tab at index 1 and returns
 * the RecyclerView of the TopicFeedFragment whose tab field matches. The test checks the latest
 * and participated lists, follows and unfollows a topic from its card menu, and marks the forum
 * read. Follow and mark reach the board in the background, so every check polls through await, and
 * the following and unread pages are refreshed where their lists would not change on their own.
 */
package com.syledor.tapatalkpro.ics.topicpreview;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.ics.slidingMenu.ForumScreenTest.kitchen;
import static com.syledor.tapatalkpro.ics.slidingMenu.ForumScreenTest.open;
import static com.syledor.tapatalkpro.ics.slidingMenu.ForumScreenTest.pick;
import static com.syledor.tapatalkpro.ics.slidingMenu.ForumScreenTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.directory.feed.BaseStateAdapter;
import com.syledor.tapatalkpro.ics.following.FollowingTopicsFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.vbulletin.build_890.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The forum's Topics tab: its latest, unread, following and participated pages and the mark button. */
@RunWith(RobolectricTestRunner.class)
public class TopicTabFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start("stubs/data/world.json");
    }

    /** The Topics tab's page of that kind (latest, unread, subscribe, participated), once it shows. */
    public static RecyclerView page(SlidingMenuActivity forum, String tab) throws Exception {
        // The bar is returned only once it holds more than one tab; null keeps await polling.
        TabLayout tabs = await(() -> ((TabLayout) forum.findViewById(R.id.tab_bar)).getTabCount() > 1
                ? (TabLayout) forum.findViewById(R.id.tab_bar) : null);
        // Selects the tab only when it is not already selected, so later calls on the same forum
        // leave the tab alone.
        if (tabs.getSelectedTabPosition() != 1) {
            tabs.getTabAt(1).select();
        }
        // The selected tab's fragment shows in fl_content; await polls until it is there.
        TopicTabFragment topics = await(() -> (TopicTabFragment) forum.getSupportFragmentManager().findFragmentById(R.id.fl_content));
        return await(() -> {
            for (Fragment page : topics.getChildFragmentManager().getFragments()) {
                // A page counts only once its view exists, since a child fragment can be added
                // before it has inflated its list.
                if (page instanceof TopicFeedFragment && tab.equals(((TopicFeedFragment) page).tab) && page.getView() != null) {
                    return (RecyclerView) page.getView().findViewById(R.id.recyclerview);
                }
            }
            return null;
        });
    }

    @Test
    public void topicPagesListTheirKindsFollowAndMarkRead() throws Exception {
        SlidingMenuActivity forum = open(kitchen("otto", "cast-iron"));
        RecyclerView latest = page(forum, "latest");
        View newest = await(() -> row(latest, "Noodle salad"));
        RecyclerView participated = page(forum, "participated");
        assertNotNull(await(() -> row(participated, "Rye loaf too dense")));
        // Checked at once, without await, since the participated page has already shown its rows.
        assertNull(row(participated, "Sheet-pan chicken"));

        // Followed from its card's menu, the topic shows on the Following page; unfollowed there, it leaves.
        newest.findViewById(R.id.card_more).performClick();
        pick("Follow");
        assertEquals("You follow this topic now", ShadowToast.getTextOfLatestToast());
        RecyclerView following = page(forum, "subscribe");
        // The Following page's fragment is fetched from the Topics tab's children so the poll
        // below can call refresh on it.
        FollowingTopicsFragment followingPage = (FollowingTopicsFragment) ((TopicTabFragment) forum.getSupportFragmentManager()
                .findFragmentById(R.id.fl_content)).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FollowingTopicsFragment).findFirst().get();
        // The follow reaches the board in the background: the page is refreshed until it shows it.
        int[] polls = {0};
        View followed = await(() -> {
            View row = row(following, "Noodle salad");
            // The counter makes the refresh happen on the first miss and on every fiftieth after
            // it: polls 0, 50, 100 and so on refresh, the rest only look again.
            if (row == null && polls[0]++ % 50 == 0) {
                followingPage.refresh();
            }
            return row;
        });
        followed.findViewById(R.id.card_more).performClick();
        pick("Unfollow");
        // await returns the list once the row is gone and null while it stays, so this waits for
        // the unfollow to take effect.
        await(() -> row(following, "Noodle salad") == null ? following : null);

        // The mark button marks the whole forum read: the unread page empties, at the board too.
        RecyclerView unread = page(forum, "unread");
        forum.findViewById(R.id.unread).performClick();
        // The unread page must show the topic before the mark, or an empty page afterwards would
        // prove nothing.
        await(() -> row(unread, "Noodle salad"));
        forum.findViewById(R.id.mark_topic).performClick();
        await(() -> row(unread, "Noodle salad") == null ? unread : null);
        ((TopicTabFragment) forum.getSupportFragmentManager().findFragmentById(R.id.fl_content)).refresh();
        // An empty page still holds one item, the BaseStateAdapter.NO_DATA placeholder, so the
        // check is for a count of 1 and not 0.
        await(() -> unread.getAdapter().getItemCount() == 1
                && BaseStateAdapter.NO_DATA.equals(((BaseStateAdapter) unread.getAdapter()).getItem(0)) ? unread : null);
    }
}
