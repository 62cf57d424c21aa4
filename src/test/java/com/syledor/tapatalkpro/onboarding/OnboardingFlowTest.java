/*
 * Walks the onboarding screens against the server started from world.json, each opened by hand
 * from the intent the screen before it started, since Robolectric only records started activities.
 * next reads and checks that intent, open builds the activity and runs its pending fragment
 * transactions, and chooseScreen, tapTag and chooseTags drive the interest grid. The tests cover
 * tag search, paging through matching forums, the recommended and single-forum steps, people,
 * joining and the avatar step ending at AccountEntryActivity, and skipping from the welcome screen
 * with a device account. AccountManager, OnboardingStore and ForumManager are read afterwards to
 * check what the flow kept.
 */
package com.syledor.tapatalkpro.onboarding;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.TestSteps.signUp;
import static com.syledor.tapatalkpro.forum.globalforum.GlobalForumLoaderTest.awaitDirectoryForum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.ui.SquareTagView;
import com.syledor.tapatalkpro.view.FlowLayout;
import com.vbulletin.build_890.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** Onboarding from the welcome screen: interests, forums, people, finishing, and skipping it. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingFlowTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start("stubs/data/world.json");
    }

    /** The screen the activity started last, checked to be of the given class. */
    public static Intent next(Activity from, Class<?> expected) throws Exception {
        final Activity a = from;
        final Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the shadow's queue, so each call waits for a
        // start that no earlier call has read.
        await(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        // The component's class name shows which screen the intent would open.
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Fragments are added by transactions the main looper runs.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** From the welcome screen's "Get started" to the interest grid, with its tags loaded. */
    static ObChooseActivity chooseScreen() throws Exception {
        // A null intent opens the welcome screen as a launch with no extras would.
        ObEntryActivity entry = open(ObEntryActivity.class, null);
        entry.findViewById(R.id.ob_welcome_start_lay).performClick();
        final ObChooseActivity choose = open(ObChooseActivity.class, next(entry, ObChooseActivity.class));
        // The grid stays hidden until its tags have loaded.
        await(() -> choose.recyclerView.getVisibility() == View.VISIBLE);
        return choose;
    }

    /** Taps the grid's tag of that name, as the user would. */
    static void tapTag(ObChooseActivity choose, String tag) {
        RecyclerView grid = choose.recyclerView;
        // The tag's position is found by scanning the adapter; items that are not an InterestTag,
        // such as the search bar heading the grid, are skipped.
        for (int i = 0; i < choose.adapter.getItemCount(); i++) {
            Object item = choose.adapter.getItem(i);
            if (item instanceof InterestTag && tag.equals(((InterestTag) item).getTag())) {
                // Scrolling and then measuring and laying the grid out at 480 by 800 by hand makes
                // a holder exist for position i, since no window lays it out.
                grid.scrollToPosition(i);
                ShadowLooper.idleMainLooper();
                grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                grid.layout(0, 0, 480, 800);
                ((TagViewHolder) grid.findViewHolderForAdapterPosition(i)).tagView.performClick();
                return;
            }
        }
        // A name the grid does not hold fails the test at once.
        throw new AssertionError("no tag " + tag);
    }

    /** Chooses the tags and goes on with Next; returns the screen the search result opens. */
    static Intent chooseTags(Class<?> expected, String... tags) throws Exception {
        ObChooseActivity choose = chooseScreen();
        for (String tag : tags) {
            tapTag(choose, tag);
        }
        // The test requires Next to be enabled after the taps before pressing it.
        assertTrue(choose.nextButton.isEnabled());
        choose.nextButton.performClick();
        // Returns whatever screen the search opens, for example ObForumListActivity.
        return next(choose, expected);
    }

    @Test
    public void chooseTagsAndSearchMoreTags() throws Exception {
        final ObChooseActivity choose = chooseScreen();
        tapTag(choose, "cars");
        // The search bar heads the grid.
        choose.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the search bar starts the tag search screen.
        Intent searchIntent = next(choose, ObSearchTagActivity.class);

        final ObSearchTagActivity search = open(ObSearchTagActivity.class, searchIntent);
        ((EditText) search.findViewById(R.id.search_view)).setText("cyc");
        final FlowLayout found = search.findViewById(R.id.ob_search_tag_flowLayout);
        // Found tags are added to the flow layout asynchronously, so await polls for the first
        // one.
        await(() -> found.getChildCount() > 0);
        assertEquals("cycling", ((SquareTagView) found.getChildAt(0)).getInterestTag().getTag());
        // Each found tag then gets its picture.
        await(() -> ((SquareTagView) found.getChildAt(0)).getInterestTag().getImgUrl().endsWith("/icons/tag-cycling.png"));
        // Tapping a found tag returns it as the screen's result and finishes the screen.
        found.getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        // Results are not delivered between activities built by hand, so the search screen's
        // result intent is handed to the grid through receiveResult, as onActivityResult would get
        // it.
        shadowOf(choose).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());

        // Two tags: cars tapped in the grid and cycling brought back from the search.
        assertEquals(2, choose.adapter.getSelectedTags().size());
        choose.nextButton.performClick();
        Intent forums = next(choose, ObForumListActivity.class);
        // The keyword extra lists the chosen tags in the order they were chosen.
        assertEquals("[cars, cycling]", forums.getStringArrayListExtra("keyword").toString());
    }

    @Test
    public void forumListPagesThroughTheMatchingForums() throws Exception {
        final ObForumListActivity list = open(ObForumListActivity.class,
                chooseTags(ObForumListActivity.class, "cars", "photography", "gardening", "cooking", "cycling"));
        final RecyclerView rv = list.findViewById(R.id.ob_forum_list_recycler_view);
        // The first page of ten, the first forum already picked.
        assertEquals(10, rv.getAdapter().getItemCount());
        // One forum is picked already when the list opens.
        assertEquals(1, list.selectedForums.size());

        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        // Scrolling far past the end makes the list ask for more pages; the test waits for the
        // screen's page counter to read 3, then drains the looper so the adapter shows the 11
        // items these five tags give.
        rv.scrollBy(0, 100000);
        await(() -> list.page == 3);
        ShadowLooper.idleMainLooper();
        assertEquals(11, rv.getAdapter().getItemCount());
    }

    @Test
    public void recommendedForumsNextFollowsThePickedForumsAtTheDirectory() throws Exception {
        // Nothing starts this screen: it is opened as the forum search would hand on forum 1001.
        TapatalkForum carried = new TapatalkForum();
        // Forum 1001 is carried in as the forum search would hand it on.
        carried.setId(1001);
        ArrayList<TapatalkForum> forums = new ArrayList<>();
        forums.add(carried);
        ObRecommendForumActivity recommend = open(ObRecommendForumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ObRecommendForumActivity.class).putExtra("followed_forums", forums));
        RecyclerView rows = recommend.findViewById(R.id.ob_recommend_forum_rv);
        // Waits until the adapter holds two recommended rows.
        await(() -> rows.getAdapter().getItemCount() == 2);

        // Next follows the pick with the forum carried over, at the directory for an account, and
        // goes on to the next step.
        signUp("obpicker");
        // measure with spec 0 leaves the size unspecified; the fixed layout of 1080 by 1920 then
        // gives the rows holders to click.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Clicking the first row picks its forum; its id is read back from the adapter's
        // selection.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        int picked = recommend.adapter.getSelectedForums().get(0).getId();
        shadowOf(recommend).clickMenuItem(4352);
        // Both the carried forum and the picked one must end up followed at the directory for the
        // account just signed up.
        assertTrue(awaitDirectoryForum(1001));
        assertTrue(awaitDirectoryForum(picked));
        // peekNextStartedActivity leaves the intent queued; the test only needs some next screen
        // to have started.
        await(() -> shadowOf(recommend).peekNextStartedActivity() != null);
    }

    @Test
    public void oneMatchingForumOffersItsSubforumsThenPeople() throws Exception {
        // Nothing starts this screen: it is opened on the one forum the tag's search found.
        Intent found = chooseTags(ObForumListActivity.class, "aquariums");
        // following_forums comes from what OnboardingStore saved during the search, and
        // interest_tags from the forum list's intent.
        ObSingleForumActivity single = open(ObSingleForumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ObSingleForumActivity.class)
                        .putExtra("following_forums", OnboardingStore.loadForums(RuntimeEnvironment.getApplication()))
                        .putExtra("interest_tags", found.getSerializableExtra("interest_tags")));
        assertEquals("Reef Keepers", single.forum.getName());
        ArrayList<com.syledor.tapatalkpro.bean.Subforum> subforums = single.forum.getRecommendSubforums();
        // The first two recommended subforums are subscribed from the start and the third is not.
        assertTrue(subforums.get(0).isSubscribe() && subforums.get(1).isSubscribe() && !subforums.get(2).isSubscribe());

        single.findViewById(R.id.ob_single_forum_next_btn).performClick();
        Intent people = next(single, ObRecommendPeopleActivity.class);
        // One followed forum goes on, and recommend_people maps the forum's name to its three
        // recommended people.
        assertEquals(1, ((ArrayList<?>) people.getSerializableExtra("following_forums")).size());
        assertEquals(3, ((ArrayList<?>) ((java.util.HashMap<?, ?>) people.getSerializableExtra("recommend_people")).get("Reef Keepers")).size());
    }

    @Test
    public void peopleThenFinishingSendsTheChoicesAndGoesHome() throws Exception {
        ObForumListActivity list = open(ObForumListActivity.class, chooseTags(ObForumListActivity.class, "cars"));
        // Next goes on with the forum the list picked on opening.
        list.nextButton.performClick();
        ObRecommendPeopleActivity people = open(ObRecommendPeopleActivity.class, next(list, ObRecommendPeopleActivity.class));
        assertTrue(people.nextButton.isEnabled());
        // The number of people picked on opening is kept to compare with the followee ids stored
        // at the end.
        int chosen = people.peopleAdapter.getSelectedUsers().size();
        assertTrue(chosen > 0);
        people.nextButton.performClick();

        // Not signed in yet: the join screen asks for an account, which sign-up makes with the choices.
        ObJoinActivity join = open(ObJoinActivity.class, next(people, ObJoinActivity.class));
        ((TextView) join.findViewById(R.id.ob_join_username)).setText("finn");
        ((TextView) join.findViewById(R.id.ob_join_email)).setText("finn@mail.example");
        ((TextView) join.findViewById(R.id.ob_join_password)).setText("pw-finn");
        // Submitting the join form signs up with these details and the onboarding choices.
        join.findViewById(R.id.ob_join_submit).performClick();
        ObUploadAvatarActivity profile = open(ObUploadAvatarActivity.class, next(join, ObUploadAvatarActivity.class));
        profile.findViewById(R.id.ob_profile_next_btn).performClick();
        // The avatar step's Next ends onboarding at the home screen.
        next(profile, AccountEntryActivity.class);

        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals("cars", OnboardingStore.getSelectedTags());
        // Followee ids are stored as one comma-joined string, so its parts must number the people
        // chosen.
        assertEquals(chosen, OnboardingStore.getFolloweeIds().split(",").length);
        // The forum from the sign-up is saved on the device too.
        assertNotNull(new ForumManager().getForumById(RuntimeEnvironment.getApplication(), 1001));
        // The server kept the forum sent with the sign-up: a later sign-in brings it back.
        final ApiResponse[] reply = new ApiResponse[1];
        // A fresh sign-in by email, with null as the username, makes the server report the
        // account's forums, which shows the sign-up stored them there.
        new TapatalkIdSignHelper(people).startNormalSignIn(null, "finn@mail.example", "pw-finn",
                (success, response) -> reply[0] = response);
        await(() -> reply[0] != null);
        assertEquals(1001, reply[0].getData().getJSONArray("forums").getJSONObject(0).getInt("id"));
    }

    @Test
    public void skipFromWelcomeGoesHomeWithADeviceAccount() throws Exception {
        // The device id the silent account is tied to.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device-skip");
        // Skipping from the welcome screen makes an account tied to the ANDROID_ID set just above.
        ObEntryActivity entry = open(ObEntryActivity.class, null);
        entry.findViewById(R.id.ob_welcome_skip).performClick();
        Intent home = next(entry, AccountEntryActivity.class);

        assertTrue(AccountManager.getInstance().isLoggedIn());
        // The home screen opens from the intent the skip started.
        assertNotNull(open(AccountEntryActivity.class, home));
    }
}
