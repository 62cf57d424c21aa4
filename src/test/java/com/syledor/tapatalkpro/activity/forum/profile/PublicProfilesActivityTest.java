/*
 * Robolectric tests that drive a member's public profile, the follower lists it leads to and the
 * follow a like triggers, all against one server set up for the whole class. Most tests sign up a
 * fresh member, then open screens the way the app does: a plain Activity fires the navigation
 * call, the intent it started is read from its shadow, and the target activity is built from that
 * intent. `loaded` then polls with `await` until the profile list holds data, so assertions never
 * see an empty screen. `rows` and `collect` flatten the list's row texts into one string for
 * `contains` checks. Follows build up on the server across tests and are cleared only after the
 * last one.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.TestSteps.signUp;
import static com.syledor.tapatalkpro.activity.forum.profile.Profiles.isFollowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.follow.FollowRequest;
import com.syledor.tapatalkpro.action.follow.LikeAutoFollow;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.EntryProfileFragment;
import com.syledor.tapatalkpro.follow.FollowListActivity;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.vbulletin.build_890.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A member's public profile across forums, the follower lists and the follow on a like. */
@RunWith(RobolectricTestRunner.class)
public class PublicProfilesActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once, before any test, so every test in the class uses the same server and sees the
        // follows the others made.
        Profiles.server();
    }

    @AfterClass
    public static void forgetFollows() {
        // Runs once, after the last test, so follows are not cleared between tests in this class.
        Profiles.forgetFollows();
    }

    /** The public profile of auid, opened as the feed opens an author's, once loaded. */
    private static PublicProfilesActivity open(String auid) throws Exception {
        // A bare activity that stands in for the feed, needed only as the context that starts the
        // profile.
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        // openProfile starts the profile instead of returning it, so the intent is taken from the
        // feed's shadow on the next line.
        PublicProfilesActivity.openProfile(feed, auid, "feed");
        return loaded(shadowOf(feed).getNextStartedActivity());
    }

    private static PublicProfilesActivity loaded(Intent intent) throws Exception {
        // Built from the intent the caller captured, so extras such as the auid arrive as the app
        // sends them.
        final PublicProfilesActivity profile = Robolectric.buildActivity(PublicProfilesActivity.class, intent).setup().get();
        final ListView list = profile.findViewById(R.id.public_profiles_list);
        // Position 0 is the header, so a count above 1 means at least one loaded row; a count of
        // exactly 1 keeps polling.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return profile;
    }

    private static String text(Activity activity, int id) {
        // The view under id must be a TextView, or the cast throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the list's rows below the header. */
    private static String rows(ListView list) {
        StringBuilder texts = new StringBuilder();
        // Starts at 1 to skip the header at position 0, matching the check in loaded.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView inflates a fresh row, so each position is read on its
            // own.
            collect(list.getAdapter().getView(i, null, list), texts);
        }
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            // The '|' after each text stops neighbouring texts from running together into a false
            // match; without it, "mi" and "lo" would read as "milo".
            texts.append(((TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            // Walks children depth first in order; views that are neither TextView nor ViewGroup
            // add nothing.
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void publicProfileShowsForumsAndCountsAndFollows() throws Exception {
        signUp("ppkim");
        // 9102 is taken from the server's data; after the sign-up he has one follower and follows
        // one member.
        PublicProfilesActivity profile = open("9102");

        assertEquals("Milo Kerb", text(profile, R.id.profile_tv_username));
        assertEquals("1", text(profile, R.id.follower_count));
        assertEquals("1", text(profile, R.id.followering_count));
        String rows = rows((ListView) profile.findViewById(R.id.public_profiles_list));
        assertTrue(rows, rows.contains("Paddock Club") && rows.contains("milo"));

        // The follow click updates the button and the count at once, before the server answers,
        // which is why the await comes after these asserts.
        profile.findViewById(R.id.profile_follow_ac).performClick();
        assertEquals(profile.getString(R.string.following), text(profile, R.id.follow_btn_text));
        assertEquals("2", text(profile, R.id.follower_count));
        await(() -> isFollowing("9102"));
        // A freshly opened profile reads the count from the server, so "2" here proves the follow
        // was stored and not only shown locally.
        assertEquals("2", text(open("9102"), R.id.follower_count));
    }

    @Test
    public void ownFollowersListFollowsOneBack() throws Exception {
        int vince = signUp("flvince");
        int ulla = signUp("flulla");
        // ulla, signed up last, follows vince, so vince gets exactly one follower to list later.
        new FollowRequest(RuntimeEnvironment.getApplication()).sendFollowRequest("", "", String.valueOf(vince),
                "flvince", 0, "flulla", false, null);
        await(() -> isFollowing(String.valueOf(vince)));
        // An array so the lambda can write the outcome; null until the callback runs, true or
        // false after.
        final Boolean[] signedIn = new Boolean[1];
        new TapatalkIdSignHelper(RuntimeEnvironment.getApplication()).startNormalSignIn("flvince",
                "flvince@mail.example", "pw-flvince", (success, response) -> signedIn[0] = success);
        // Waits for either outcome; the later screens need vince signed in.
        await(() -> signedIn[0] != null);

        // The account page's follower count opens the list of followers.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class)
                .putExtra(AccountEntryActivity.EXTRA_TAB, 4);
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
        final RecyclerView page = (RecyclerView) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EntryProfileFragment).findFirst().get().getView();
        await(() -> page.getAdapter() != null && page.getAdapter().getItemCount() > 0);
        // Without a measure and layout pass the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition returns null; 4000 pixels of height leaves room for the
        // rows.
        page.measure(0, 0);
        page.layout(0, 0, 1080, 4000);
        // The holder at position 1 carries the follower area; clicking it starts a new activity
        // rather than changing the page.
        page.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.profile_item_follower_area).performClick();
        Intent listIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(FollowListActivity.class.getName(), listIntent.getComponent().getClassName());

        FollowListActivity followers = Robolectric.buildActivity(FollowListActivity.class, listIntent).setup().get();
        final RecyclerView list = followers.findViewById(R.id.follow_list_lv);
        // Waits for exactly one row, ulla's follow from above; a second follower would keep this
        // polling.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("flulla", ((TextView) row.findViewById(R.id.person_item_username)).getText().toString());

        // Following back from the follower's profile; the list learns it when the profile closes.
        row.performClick();
        Intent profileIntent = shadowOf(followers).getNextStartedActivity();
        PublicProfilesActivity profile = loaded(profileIntent);
        profile.findViewById(R.id.profile_follow_ac).performClick();
        // Hands the profile's result to the list as its onActivityResult; this is the only way the
        // list learns of the follow-back in this test.
        shadowOf(followers).receiveResult(profileIntent, Activity.RESULT_OK, shadowOf(profile).getResultIntent());
        await(() -> isFollowing(String.valueOf(ulla)));
        // The adapter's item for ulla must now be marked as followed, updated from the result and
        // not by reloading the list.
        assertTrue(((com.syledor.tapatalkpro.bean.UserBean) ((com.syledor.tapatalkpro.follow.FollowListAdapter) list.getAdapter())
                .getItems().get(0).getData()).isFollowing());
    }

    @Test
    public void anotherMembersFollowingListStaysHisWhenTheScreenIsRecreated() throws Exception {
        signUp("flrosa");
        PublicProfilesActivity profile = open("9102");
        // Starts the list of the members 9102 follows, not the signed-in member's own list.
        profile.onFollowingClick();
        // The controller is kept so the same screen can be recreated; screen.get() returns the new
        // instance after recreate.
        org.robolectric.android.controller.ActivityController<FollowListActivity> screen =
                Robolectric.buildActivity(FollowListActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
        for (int pass = 0; pass < 2; pass++) {
            // Looked up again on each pass because recreate builds a new activity with new views.
            final RecyclerView list = screen.get().findViewById(R.id.follow_list_lv);
            await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
            // Both passes must show Vera Apex, 9102's only followed member; after recreate, a list
            // rebuilt for the signed-in member instead would fail here.
            assertEquals("Vera Apex", ((com.syledor.tapatalkpro.bean.UserBean) ((com.syledor.tapatalkpro.follow.FollowListAdapter)
                    list.getAdapter()).getItems().get(0).getData()).getTTUserNameOrUserName());
            if (pass == 0) {
                // Turned, the screen is made again from its saved state.
                screen.recreate();
            }
        }
    }

    @Test
    public void likingAPhotoFollowsItsPoster() throws Exception {
        signUp("lkzoe");
        // Stands in for liking a photo by 9101; the follow is sent in the background, so the await
        // below polls until the server records it.
        LikeAutoFollow.autoFollowOnLike(RuntimeEnvironment.getApplication(), "9101", "Vera Apex", null);
        await(() -> isFollowing("9101"));
    }
}
