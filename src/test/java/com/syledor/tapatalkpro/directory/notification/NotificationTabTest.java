/*
 * Checks the home's notifications tab against the StandInServer: the user's personal list and
 * subscription list load, the tab title counts unread items, tapping rows opens the matching
 * screens, and marking all read clears the count. The static helpers find a tab's fragment, wait
 * for its rows and lay its list out. The single test follows the cars forum inside a try block and
 * always unfollows it in finally, so a failing assertion leaves no followed forum behind.
 */
package com.syledor.tapatalkpro.directory.notification;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.TestSteps.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.vbulletin.build_890.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home's notifications tab: the "you" and subscription lists, the badge, opening and marking read. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTabTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start("stubs/data/world.json");
    }

    /**
     * Searches the child fragments of NotificationFragment for the given class and casts the match
     * to NotificationTabFragment. A matching fragment of another kind throws ClassCastException; a
     * missing one throws AssertionError.
     */
    public static NotificationTabFragment tab(AccountEntryActivity home, Class<?> type) {
        for (Fragment outer : home.getSupportFragmentManager().getFragments()) {
            if (outer instanceof NotificationFragment) {
                for (Fragment inner : outer.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(inner)) {
                        return (NotificationTabFragment) inner;
                    }
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static void awaitRows(NotificationTabFragment tab, int rows) throws Exception {
        // Waits until loading has ended with at least rows items, then asserts the exact count.
        // Surplus rows therefore fail the test instead of being ignored.
        await(() -> !tab.loading && tab.adapter.getItems().size() >= rows);
        assertEquals(rows, tab.adapter.getItems().size());
    }

    public static View row(NotificationTabFragment tab, int position) {
        // Measures and lays out the list at 1080 by 1920 so the row at position has a bound view
        // holder to return.
        tab.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        tab.recyclerView.layout(0, 0, 1080, 1920);
        return tab.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String badge(AccountEntryActivity home) {
        // Tab 3 is the notifications tab. Its text carries the unread count in parentheses.
        return ((TabLayout) home.findViewById(R.id.home_tabs)).getTabAt(3).getText().toString();
    }

    @Test
    public void listsOpensAndMarksReadWhatHappenedToTheUser() throws Exception {
        signUp("nora");
        TapatalkForum cars = TapatalkForum.getForum(new JSONObject()
                .put("id", 1001).put("name", "Vintage Car Garage").put("url", "/forums/vintage-cars"));
        ForumManager.saveForum(cars);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class)
                    .putExtra(AccountEntryActivity.EXTRA_TAB, 3).putExtra("notificationtab", 0);
            AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
            NotificationTabFragment you = tab(home, NotificationYouFragment.class);
            NotificationTabFragment sub = tab(home, SubscriptionFragment.class);
            awaitRows(you, 4);
            awaitRows(sub, 1);
            // Newest first: the app member vera's follow, alma's follow on the forum, bruno's like
            // and quote; five unread with the subscription.
            assertEquals("follow", ((NotificationData) you.adapter.getItems().get(0)).getNotificationType());
            assertEquals(home.getString(R.string.home_tab_notifications) + " (5)", badge(home));

            // Row 0, the app member's follow, opens the directory profile with target au id 9101.
            // Row 1, the forum follow, opens the forum profile, and row 3 opens the topic.
            row(you, 0).performClick();
            Intent member = shadowOf(home).getNextStartedActivity();
            assertEquals(PublicProfilesActivity.class.getName(), member.getComponent().getClassName());
            assertEquals("9101", member.getStringExtra("intent_data_targetauid"));
            row(you, 1).performClick();
            Intent profile = shadowOf(home).getNextStartedActivity();
            assertEquals(ProfilesActivity.class.getName(), profile.getComponent().getClassName());
            row(you, 3).performClick();
            Intent topic = shadowOf(home).getNextStartedActivity();
            assertEquals(ThreadActivity.class.getName(), topic.getComponent().getClassName());

            // The three opened are read at the directory too, so a refresh counts two.
            String two = home.getString(R.string.home_tab_notifications) + " (2)";
            // Each poll refreshes the list, waits for its four rows and reads the badge. It
            // repeats until the count reflects the opened rows: 5 unread less the 3 opened leaves
            // 2.
            await(() -> {
                you.onRefresh();
                awaitRows(you, 4);
                return two.equals(badge(home));
            });
            assertEquals(two, badge(home));

            // Marking all read takes effect without a wait: the badge loses its count and the
            // subscription row reads as read at once.
            home.findViewById(R.id.mark_notifications_all_read).performClick();
            assertEquals(home.getString(R.string.home_tab_notifications), badge(home));
            assertTrue(!((NotificationData) sub.adapter.getItems().get(0)).isUnread());
        } finally {
            new ForumManager().removeForum(RuntimeEnvironment.getApplication(), cars);
        }
    }
}
