/*
 * Exercises each kind of card that the home's feed tab mixes with topics, under Robolectric
 * against a server started once from world.json. openFeed signs up a fresh account that follows
 * two forums kept in fields, opens the home and waits for a known number of feed items; unfollow
 * removes those forums after each test. Cards are reached through card, which lays the list out
 * tall enough to bind the cards the tests use. Each action is checked through the next started
 * intent, through the feed's item list, or through serverFeed, which asks the server directly for
 * its current feed.
 */
package com.syledor.tapatalkpro.directory.feed;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.TestSteps.signUp;
import static com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest.awaitCards;
import static com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivityTest;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.directory.search.CategoryActivity;
import com.syledor.tapatalkpro.onboarding.ObChooseActivity;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.vbulletin.build_890.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/** The feed's cards beside its topics, as the home's feed tab shows them. */
@RunWith(RobolectricTestRunner.class)
public class FeedCardsTest {

    /**
     * Set by openFeed and read by unfollow, so each test's forums are removed again afterwards.
     */
    private TapatalkForum growers;
    private TapatalkForum reef;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start("stubs/data/world.json");
    }

    @After
    public void unfollow() {
        // Unfollows both forums so that the next test's new account starts with only what openFeed
        // saves.
        new ForumManager().removeForum(RuntimeEnvironment.getApplication(), growers);
        new ForumManager().removeForum(RuntimeEnvironment.getApplication(), reef);
    }

    @Test
    public void newUsersCardsOpenTheirScreensAndStayClosed() throws Exception {
        // Set before the home opens, so this test's first load includes the new-user cards; it
        // waits for nine items where the other tests wait for seven.
        PreferenceUtil.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("is_onboarding_user", true).apply();
        RecyclerView list = openFeed("cardnew", 9);
        AccountEntryActivity home = (AccountEntryActivity) list.getContext();

        View welcome = card(list, 0);
        ViewPager pages = welcome.findViewById(R.id.feed_welcomecard_viewpager);
        // The welcome card has six pages; moving to page 2 must enable the third dot of its
        // indicator.
        assertEquals(6, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        assertTrue(((ViewGroup) welcome.findViewById(R.id.feed_welcomecard_pagepintview)).getChildAt(2).isEnabled());

        card(list, 1).findViewById(R.id.feed_confirm_profileinfo_button_text).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        View confirm = card(list, 2);
        // Card 2 uses the same button id as card 1, but it is labeled REVIEW and opens the avatar
        // upload screen instead of a chooser.
        assertEquals("REVIEW", ((TextView) confirm.findViewById(R.id.feed_confirm_profileinfo_button_text)).getText().toString());
        confirm.findViewById(R.id.feed_confirm_profileinfo_button_text).performClick();
        assertEquals(ObUploadAvatarActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        card(list, 3).findViewById(R.id.btn_customize).performClick();
        assertEquals(ObChooseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Closed: the welcome, confirm and personalize cards; they stay closed on the next load.
        card(list, 3).findViewById(R.id.card_close).performClick();
        confirmLatestDialog();
        // Cards are closed from the bottom up, 3 then 2 then 0, so each close leaves the remaining
        // targets at their original positions; every close needs its dialog confirmed.
        card(list, 2).findViewById(R.id.feed_confirm_profileinfo_cardview_close).performClick();
        confirmLatestDialog();
        card(list, 0).findViewById(R.id.feed_welcomecard_close).performClick();
        confirmLatestDialog();
        // Nine items less three closed cards leaves six, with tell_friends_card first; the refresh
        // must return the same six without the closed cards.
        assertEquals("tell_friends_card", items(list).get(0));
        AccountEntryActivityTest.feedOf(home).onRefresh();
        awaitCards(list, 6);
        assertEquals("tell_friends_card", items(list).get(0));
        assertEquals("recommend_forums", ((FeedRecommendDataModel) items(list).get(1)).getFeedType());
    }

    @Test
    public void recommendedForumsFollowOpenAndGoAway() throws Exception {
        RecyclerView list = openFeed("cardforums", 7);
        AccountEntryActivity home = (AccountEntryActivity) list.getContext();
        // In this feed the forums card sits at position 2, and its inner list is read by adapter
        // position.
        View card = card(list, 2);
        assertEquals("Members of Backyard Growers also follow", title(card));
        RecyclerView forums = card.findViewById(R.id.layout_recommend_card_view_recyclerview);
        View kitchen = forums.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Home Kitchen Club", ((TextView) kitchen.findViewById(R.id.feed_recommendforum_item_forumname)).getText().toString());

        kitchen.findViewById(R.id.follow_icon).performClick();
        // Following takes effect locally at once, since isFavoriteForum is checked right after the
        // click with no wait.
        assertTrue(new ForumManager().isFavoriteForum(home, 1004));
        // The list is laid out again after the follow so that the inner row at position 0 still
        // has a bound holder.
        card(list, 2);
        forums.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the row opens that forum; the started intent carries it as the forum extra.
        assertEquals(1004, ((TapatalkForum) shadowOf(home).getNextStartedActivity().getSerializableExtra("forum")).getId().intValue());

        // Bread and Crumb leaves the card, and the directory stops recommending it.
        forums.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.feed_recommendforum_remove_area).performClick();
        // Removing position 1 is checked on the server: the wait polls serverFeed until
        // recommend_forums_arr no longer names that forum.
        await(() -> !serverFeed().getJSONObject("recommend_forums_arr").toString().contains("Bread and Crumb"));
        // The newly followed forum is unfollowed here because unfollow removes only the two forums
        // that openFeed saved.
        new ForumManager().removeForum(home, new ForumManager().getForumById(home, 1004));
    }

    @Test
    public void recommendedPeopleOpenAndAreAllFollowed() throws Exception {
        RecyclerView list = openFeed("cardpeople", 7);
        AccountEntryActivity home = (AccountEntryActivity) list.getContext();
        View card = card(list, 3);
        assertEquals("Top people in REEF KEEPERS", title(card));
        RecyclerView people = card.findViewById(R.id.layout_recommend_card_view_recyclerview);
        assertEquals(3, people.getAdapter().getItemCount());
        people.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.person_item_content).performClick();
        assertEquals(ProfilesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Following everyone removes the card at once, taking the list from seven items to six,
        // and the server then returns an empty people list for forum 1005.
        card.findViewById(R.id.layout_recommend_card_view_selectall_btn).performClick();
        assertEquals(6, items(list).size());
        await(() -> serverFeed().getJSONObject("people_arr").getJSONArray("1005").length() == 0);
    }

    @Test
    public void recommendedPersonsProfileIsTitledWithTheirName() throws Exception {
        RecyclerView list = openFeed("cardname", 7);
        AccountEntryActivity home = (AccountEntryActivity) list.getContext();
        RecyclerView people = card(list, 3).findViewById(R.id.layout_recommend_card_view_recyclerview);
        // A member with a forum avatar, as most have.
        ((UserCardViewHolder) list.findViewHolderForAdapterPosition(3)).users.get(0).setForumAvatarUrl("https://img.example/coralcat.png");
        // The row's shown username is read after the avatar URL is set on the holder's first user;
        // the profile built from the started intent must use that same text as its title.
        View person = people.findViewHolderForAdapterPosition(0).itemView;
        person.findViewById(R.id.person_item_content).performClick();
        // The started intent is built into a real ProfilesActivity and taken through its whole
        // setup, so the title is the one that screen sets for itself.
        ProfilesActivity profile = Robolectric.buildActivity(ProfilesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(((TextView) person.findViewById(R.id.person_item_username)).getText().toString(),
                profile.getTitle().toString());
    }

    @Test
    public void recommendedSubforumsSubscribeOpenAndSeeMore() throws Exception {
        RecyclerView list = openFeed("cardsubs", 7);
        AccountEntryActivity home = (AccountEntryActivity) list.getContext();
        View card = card(list, 4);
        assertEquals("Top forums in REEF KEEPERS", title(card));
        RecyclerView subforums = card.findViewById(R.id.layout_recommend_card_view_recyclerview);
        View coralCare = subforums.findViewHolderForAdapterPosition(0).itemView;

        // The subscribe action is checked on the server, whose subforum list for forum 1005 must
        // mark its first entry as subscribed.
        coralCare.findViewById(R.id.subforum_item_action).performClick();
        await(() -> serverFeed().getJSONObject("subforum").getJSONArray("1005").getJSONObject(0).getBoolean("is_subscribed"));

        coralCare.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SubForumActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Coral Care", ((Subforum) opened.getSerializableExtra("subforum")).getName());
        // The card's select-all button opens the forum the card belongs to, id 1005.
        card.findViewById(R.id.layout_recommend_card_view_selectall_btn).performClick();
        assertEquals(1005, ((TapatalkForum) shadowOf(home).getNextStartedActivity().getSerializableExtra("forum")).getId().intValue());
    }

    @Test
    public void interestOpensItsCategory() throws Exception {
        RecyclerView list = openFeed("cardtags", 7);
        AccountEntryActivity home = (AccountEntryActivity) list.getContext();
        RecyclerView tags = card(list, 5).findViewById(R.id.layout_recommend_card_view_recyclerview);
        // Six tags are shown, and the last one, at position 5, is the one tapped.
        assertEquals(6, tags.getAdapter().getItemCount());
        tags.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Cycling", ((InterestTag) opened.getSerializableExtra("category")).getTagDisplay());
    }

    @Test
    public void articleNotOfInterestLeavesTheFeedForGood() throws Exception {
        RecyclerView list = openFeed("cardblog", 7);
        AccountEntryActivity home = (AccountEntryActivity) list.getContext();
        View article = card(list, 6);
        assertEquals("Raised beds on a budget", ((TextView) article.findViewById(R.id.title)).getText().toString());

        article.findViewById(R.id.moreaction_icon).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second menu entry is ignore_this_blog; clicking it removes the article at once,
        // taking the list from seven items to six.
        assertEquals("ignore_this_blog", menu.getListView().getAdapter().getItem(1));
        menu.getListView().performItemClick(null, 1, 1);
        assertEquals(6, items(list).size());
        AccountEntryActivityTest.feedOf(home).onRefresh();
        awaitCards(list, 6);
        // After a refresh the sixth item is not a blog, so the ignored article did not come back.
        assertTrue(!(items(list).get(5) instanceof BlogListItem));
    }

    @Test
    public void aLikedArticlesAuthorOpensTheirForumProfile() throws Exception {
        RecyclerView list = openFeed("cardliker", 7);
        AccountEntryActivity home = (AccountEntryActivity) list.getContext();
        // An article a member of the forum liked, who has no app account (auid 0).
        BlogListItem liked = (BlogListItem) items(list).get(6);
        // The loaded article is changed in place to look liked by a member with user id 3;
        // card(list, 6) then lays the list out again before its header is tapped.
        liked.setFeedType("like_blog");
        liked.setUserId("3");
        liked.setUserName("fern");
        card(list, 6).findViewById(R.id.forum_or_user_info_layout).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfilesActivity.class.getName(), opened.getComponent().getClassName());
        // The profile is opened through forum profile params, and their userName must be the name
        // set above.
        assertEquals("fern", ((OpenForumProfileBuilder.ProfileParams) opened.getParcelableExtra("forum_profile")).userName);
    }

    @Test
    public void tapOnACardThatJustLeftDoesNothing() throws Exception {
        RecyclerView list = openFeed("cardgone", 7);
        AccountEntryActivity home = (AccountEntryActivity) list.getContext();
        // The card's view is kept from before the close, so the later tap reaches a card that has
        // already left the list.
        View personalize = card(list, 1);
        personalize.findViewById(R.id.card_close).performClick();
        confirmLatestDialog();

        personalize.findViewById(R.id.btn_customize).performClick();
        // No activity is started and the list still holds six items, so the tap on the removed
        // card has no effect.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(6, items(list).size());
    }

    /** Signs up name following Backyard Growers and Reef Keepers, opens the home and waits for count cards. */
    private RecyclerView openFeed(String name, int count) throws Exception {
        signUp(name);
        // Both forums are built from JSON with an id, a name and a url, then saved as followed
        // before the home opens, so the feed is loaded for them.
        growers = TapatalkForum.getForum(new JSONObject().put("id", 1003).put("name", "Backyard Growers").put("url", "/forums/backyard-growers"));
        reef = TapatalkForum.getForum(new JSONObject().put("id", 1005).put("name", "Reef Keepers").put("url", "/forums/reef-keepers"));
        ForumManager.saveForum(growers);
        ForumManager.saveForum(reef);
        // The home is built without extras and set up through resume; the feed list is then waited
        // on until it holds count items.
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.feedfragment_listview);
        awaitCards(list, count);
        return list;
    }

    /** The card at position, laid out as a tall screen shows it. */
    private static View card(RecyclerView list, int position) {
        // An exact 1080 by 20000 measure makes the list tall enough to lay out the cards these
        // tests reach, since findViewHolderForAdapterPosition returns null for positions that are
        // not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(View card) {
        return ((TextView) card.findViewById(R.id.layout_recommend_card_view_title)).getText().toString();
    }

    private static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work that the confirm button posted, so the list
        // reflects the close before the next step.
        ShadowLooper.idleMainLooper();
    }

    /** The first feed page the directory now has for the signed-in account and the two forums. */
    private static JSONObject serverFeed() throws Exception {
        // The query names both followed forums plus the signed-in account's au_id and token, so
        // the answer is the feed for that account and those two forums.
        java.net.URL url = new java.net.URL(System.getProperty(StandInServer.PROPERTY) + "/api/feed/list?fid=1003,1005&au_id="
                + AccountManager.getInstance().getAuId() + "&token=" + AccountManager.getInstance().getToken());
        try (java.io.InputStream in = url.openStream()) {
            // The whole body is read as UTF-8 and parsed as one JSON object, and
            // try-with-resources closes the stream.
            return new JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }
    }
}
