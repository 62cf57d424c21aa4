/*
 * Drives AccountEntryActivity, the home screen, under Robolectric against StandInServer. It covers
 * the tab bar, the feed tab's cards and their clicks, follow cards, feed settings, the see-more
 * list, syncing from the directory, and sign-out when the token is refused. Most tests sign up or
 * silently join first, and feeds are awaited with awaitCards because cards arrive from server
 * threads through the main looper. Forums saved with ForumManager last for the whole process, so
 * tests remove them in finally blocks. Started activities are checked through the shadow's
 * started-intent queue; they are not run.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.TestSteps.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.activity.forum.more.SeeMorePopularActivity;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.byo.ByoLauncherActivity;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionListener;
import com.syledor.tapatalkpro.directory.feed.FeedFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.tapatalkid.SignInResultCallback;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.onboarding.OnboardingStore;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.vbulletin.build_890.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The home's tabs and the feed's cards. */
@RunWith(RobolectricTestRunner.class)
public class AccountEntryActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, so every test in it talks to this one server.
        StandInServer.start("stubs/data/world.json");
    }

    @Test
    public void extraTabPicksTheTabAndTabsSwitch() {
        // EXTRA_TAB 2 makes the home open on the third of its five tabs, whose title is the
        // messages one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class)
                .putExtra(AccountEntryActivity.EXTRA_TAB, 2);
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
        TabLayout tabs = home.findViewById(R.id.home_tabs);
        ViewPager pager = home.findViewById(R.id.home_pager);

        assertEquals(5, tabs.getTabCount());
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(home.getString(R.string.home_tab_messages), home.getTitle().toString());

        tabs.getTabAt(3).select();
        // The pager, currentTab and the title only follow the selected tab after the main looper
        // has run.
        ShadowLooper.idleMainLooper();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, home.currentTab);
        assertEquals(home.getString(R.string.home_tab_notifications), home.getTitle().toString());
    }

    @Test
    public void feedTabShowsTheFollowedForumsTopicsAndOpensACardsForum() throws Exception {
        signUp("ines");
        TapatalkForum followed = TapatalkForum.getForum(new JSONObject(
                "{\"id\":1001,\"name\":\"Vintage Car Garage\",\"url\":\"/forums/vintage-cars\"}"));
        ForumManager.saveForum(followed);
        try {
            // The body is moved into its own method so that the cleanup in finally runs whichever
            // assertion fails.
            openCardsForum();
        } finally {
            // The followed list outlives the test in this process.
            new ForumManager().removeForum(RuntimeEnvironment.getApplication(), followed);
        }
    }

    private static void openCardsForum() throws Exception {
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.feedfragment_listview);
        // Four rows are expected once loading ends. layout then creates the view holders, because
        // findViewHolderForAdapterPosition gives null for rows that were never laid out.
        awaitCards(list, 4);
        layout(list, 1920);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("Spring meet at the old airfield",
                ((TextView) first.itemView.findViewById(R.id.card_title)).getText().toString());

        // The forum name opens SlidingMenuActivity with the forum serialized under "forum".
        // getNextStartedActivity takes each intent off the queue, so the three checks must read
        // the intents in click order.
        first.itemView.findViewById(R.id.card_forum_name).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SlidingMenuActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1001, ((TapatalkForum) opened.getSerializableExtra("forum")).getId().intValue());

        // A click on the card body, unlike one on its forum name or author, opens ThreadActivity.
        first.itemView.performClick();
        Intent topic = shadowOf(home).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), topic.getComponent().getClassName());

        // The topic's author, alma, is directory member 9004.
        first.itemView.findViewById(R.id.card_author_name).performClick();
        Intent author = shadowOf(home).getNextStartedActivity();
        assertEquals(PublicProfilesActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("9004", author.getStringExtra("intent_data_targetauid"));
    }

    @Test
    public void feedRefreshesAndPagesOn() throws Exception {
        // The follow card of member 9001's forum heads page 1.
        joinFollowingMember9001("feed-pages-device");
        TapatalkForum cars = forum(1001, "Vintage Car Garage", "/forums/vintage-cars");
        TapatalkForum lens = forum(1002, "Lens and Light", "/forums/lens-light");
        ForumManager.saveForum(cars);
        try {
            AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
            RecyclerView list = home.findViewById(R.id.feedfragment_listview);
            // Five rows: the follow card plus the four topics of forum 1001, the one forum saved
            // so far.
            awaitCards(list, 5);

            // Pull-to-refresh reloads page 1, now with the newly followed forum's topics: the card
            // and nine of the eleven topics.
            ForumManager.saveForum(lens);
            // onRefresh is called directly on the fragment, without a swipe gesture.
            feedOf(home).onRefresh();
            awaitCards(list, 10);

            // Page 2 goes on with the tenth topic.
            layout(list, 600);
            list.scrollBy(0, 100000);
            awaitCards(list, 12);
            // Twelve rows are the card plus all eleven topics, so index 11 is the last topic, the
            // one page 2 added.
            assertEquals("Read first: how to ask about rust", ((Topic) items(list).get(11)).getTitle());
        } finally {
            new ForumManager().removeForum(RuntimeEnvironment.getApplication(), cars);
            new ForumManager().removeForum(RuntimeEnvironment.getApplication(), lens);
        }
    }

    @Test
    public void followCardFollowsAndUnfollowsItsForum() throws Exception {
        // A device id of its own gives this test's silent join an account that follows member 9001
        // and sees forum 1005's follow card.
        joinFollowingMember9001("feed-follow-device");

        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.feedfragment_listview);
        awaitCards(list, 1);
        layout(list, 1920);
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Reef Keepers",
                ((TextView) card.findViewById(R.id.feedcard_followsforum_view_forumname)).getText().toString());

        // The click updates the local favourites at once, but the directory only catches up later,
        // so awaitServerFollows polls it until it agrees.
        card.findViewById(R.id.feed_recommendforum_item_followarea).performClick();
        assertTrue(new ForumManager().isFavoriteForum(home, 1005));
        assertTrue(awaitServerFollows(1005, true));

        // The holder at position 0 is looked up again instead of reusing card, so the click goes
        // to whichever view now shows that row.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feed_recommendforum_item_followarea).performClick();
        assertFalse(new ForumManager().isFavoriteForum(home, 1005));
        assertTrue(awaitServerFollows(1005, false));
    }

    @Test
    public void feedSettingsShowASwitchPerFollowedForum() throws Exception {
        signUp("olga");
        TapatalkForum kitchen = forum(1004, "Home Kitchen Club", "/forums/home-kitchen");
        ForumManager.saveForum(kitchen);
        try {
            AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
            // The menu item is handed straight to the fragment, so no options menu has to be
            // inflated.
            feedOf(home).onOptionsItemSelected(new RoboMenuItem(8001));
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            // Running the pending transactions attaches the settings fragment before it is looked
            // up under android.R.id.content.
            settings.getFragmentManager().executePendingTransactions();
            PreferenceFragment page = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
            // Each followed forum gets a preference whose key is feed_switch_ followed by the
            // forum id, and whose title is the forum's name.
            assertEquals("Home Kitchen Club", page.findPreference("feed_switch_1004").getTitle().toString());
        } finally {
            new ForumManager().removeForum(RuntimeEnvironment.getApplication(), kitchen);
        }
    }

    @Test
    public void seeMoreListsTheMostViewedTopics() throws Exception {
        signUp("mona");
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        // The see-more action is fired directly, with no card data and position 0.
        feedOf(home).onCardAction(CardActionName.TrendingCard_SeeMore_GoogleTrending, null, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SeeMorePopularActivity.class.getName(), next.getComponent().getClassName());

        SeeMorePopularActivity more = Robolectric.buildActivity(SeeMorePopularActivity.class, next).setup().get();
        RecyclerView list = more.findViewById(R.id.seemore_list);
        // The see-more list uses a FeedActionListener adapter, so awaitCards and items work on it
        // as they do on the feed.
        awaitCards(list, 10);
        assertEquals("Read first: how to ask about rust", ((Topic) items(list).get(0)).getTitle());
    }

    @Test
    public void homeSyncsTheForumsAndTagsTheDirectoryHolds() throws Exception {
        signUp("nadia");
        // Another device of the account follows Backyard Growers.
        java.net.HttpURLConnection add = (java.net.HttpURLConnection) new java.net.URL(
                System.getProperty(StandInServer.PROPERTY) + "/api/user/account/add?fid=1003&au_id="
                        + AccountManager.getInstance().getAuId() + "&token=" + AccountManager.getInstance().getToken())
                .openConnection();
        assertEquals(200, add.getResponseCode());
        // ... and the interest "gardening".
        java.net.HttpURLConnection tag = (java.net.HttpURLConnection) new java.net.URL(
                System.getProperty(StandInServer.PROPERTY) + "/api/interest/follow?tag=gardening&au_id="
                        + AccountManager.getInstance().getAuId() + "&token=" + AccountManager.getInstance().getToken())
                .openConnection();
        assertEquals(200, tag.getResponseCode());
        // Shows the device did not know the follow before the home opened, so the later true can
        // only come from the sync.
        assertFalse(new ForumManager().isFavoriteForum(RuntimeEnvironment.getApplication(), 1003));

        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        // await treats a false auInfoLoaded as "not yet" and ends as soon as the field turns true.
        assertTrue(await(() -> home.auInfoLoaded));
        assertTrue(new ForumManager().isFavoriteForum(home, 1003));
        // The followed tags are the ones the search lists show followed.
        assertTrue(OnboardingStore.isFollowed(home, InterestTag.getTag(home, "gardening")));
        // Removes the synced forum, which would otherwise stay followed for the later tests in
        // this process.
        new ForumManager().removeForum(home, new ForumManager().getForumById(home, 1003));
    }

    @Test
    public void homeSignsOutWhenTheDirectoryRefusesTheToken() throws Exception {
        signUp("tilda");
        // The saved token is no longer the one the directory holds.
        AccountManager.getInstance().saveAuInfo(new JSONObject().put("token", "stale"), false);

        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        // The home finishes, opens ByoLauncherActivity and clears the account, whose au_id then
        // reads -1.
        assertTrue(await(home::isFinishing));
        assertEquals(ByoLauncherActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(-1, AccountManager.getInstance().getAuId());
    }

    /** Whether the directory's record of the account comes to (not) follow the forum in time. */
    private static boolean awaitServerFollows(int forumId, boolean follows) throws Exception {
        // Each poll runs a fresh silentJoin, which runs its own await inside this one, and scans
        // the returned forums for the id. found == follows is true when presence matches what is
        // wanted; otherwise it is false and polling goes on.
        return await(() -> {
            JSONArray forums = silentJoin().getData().getJSONArray("forums");
            boolean found = false;
            for (int i = 0; i < forums.length(); i++) {
                found |= forums.getJSONObject(i).getInt("id") == forumId;
            }
            return found == follows;
        });
    }

    /** A device account (this device's own, by its id) following member 9001, who is in forum 1005. */
    private static void joinFollowingMember9001(String deviceId) throws Exception {
        // Setting ANDROID_ID gives each caller its own device identity, so the two tests using
        // this helper join as different devices.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, deviceId);
        UserBean coralCat = new UserBean();
        coralCat.setAuid(9001);
        ArrayList<UserBean> followees = new ArrayList<>();
        followees.add(coralCat);
        // The followee list is saved before the join, so it is already there when the join runs.
        OnboardingStore.saveFolloweeIds(followees);
        assertTrue(silentJoin().isSuccess());
    }

    private static ApiResponse silentJoin() throws Exception {
        final ApiResponse[] reply = new ApiResponse[1];
        // The response is kept whatever the success flag says, so callers read isSuccess or the
        // data themselves.
        new TapatalkIdSignHelper(RuntimeEnvironment.getApplication()).silentJoin("", new SignInResultCallback() {
            @Override
            public void onResult(boolean success, ApiResponse response) {
                reply[0] = response;
            }
        });
        return await(() -> reply[0]);
    }

    private static TapatalkForum forum(int id, String name, String url) throws Exception {
        return TapatalkForum.getForum(new JSONObject().put("id", id).put("name", name).put("url", url));
    }

    /**
     * Looks for the feed tab's fragment among the fragments the home has added, and fails the test
     * if there is none.
     */
    public static FeedFragment feedOf(AccountEntryActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FeedFragment) {
                return (FeedFragment) fragment;
            }
        }
        throw new AssertionError("no feed tab");
    }

    public static List<Object> items(RecyclerView list) {
        // The item list holds topics, cards and the loading marker, in the order the adapter shows
        // them.
        return ((FeedActionListener) list.getAdapter()).getItems();
    }

    /** Waits until the feed shows count cards and no loading row. */
    public static void awaitCards(RecyclerView list, int count) throws Exception {
        // The count is only final once the TAPATALK_LOADING row is gone, because that row takes a
        // slot while a page loads. The adapter's item count is then checked against the same
        // number.
        await(() -> items(list).size() == count && !items(list).contains(FeedActionListener.TAPATALK_LOADING));
        assertEquals(count, list.getAdapter().getItemCount());
    }

    private static void layout(RecyclerView list, int height) {
        // The width is fixed at 1080, and a taller height lays out more rows with view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }
}
