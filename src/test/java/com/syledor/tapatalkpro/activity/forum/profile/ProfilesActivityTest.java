/*
 * Opens member profiles as the feed does, through FeedActions.openForumProfile and the intent it
 * starts, against the server that Profiles sets up, and checks what the screen shows and does.
 * Each test signs up and opens the forum's session through ConversationManager before the profile
 * opens. The tests cover a member's info and topics, follow, message and ignore, a member the
 * forum does not have, a refresh of the topics, a screen made again without a session, an avatar
 * upload and a refused password reset. Follows made here are forgotten once all tests of the class
 * have run.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.TestSteps.signUp;
import static com.syledor.tapatalkpro.activity.forum.profile.Profiles.paddockClub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.directory.feed.FeedActions;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.vbulletin.build_890.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** A member's profile on a forum, opened from an author's name in the feed. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Profiles.server();
    }

    @AfterClass
    public static void forgetFollows() {
        Profiles.forgetFollows();
    }

    /** The forum's session as user, which the profile screen takes up. */
    private static void session(TapatalkForum forum) throws Exception {
        // A one-slot array lets the lambda store the status, since a lambda cannot assign a local;
        // the wait ends once the subscription has delivered a non-null status.
        final ForumStatus[] status = new ForumStatus[1];
        ConversationManager.getInstance().loadStatus(RuntimeEnvironment.getApplication(), forum).subscribe(s -> status[0] = s);
        await(() -> status[0] != null);
    }

    /** The profile of member userId, opened as the feed opens an author's. */
    private static ProfilesActivity open(TapatalkForum forum, String userId, String name) throws Exception {
        // A bare Activity plays the feed's part: openForumProfile starts the profile from it, and
        // the intent it started is used to build the ProfilesActivity.
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        FeedActions.openForumProfile(feed, userId, name, "", forum);
        final ProfilesActivity profile = Robolectric.buildActivity(ProfilesActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        // The screen counts as open once the info rows' RecyclerView exists and has an adapter;
        // the topics page may still be loading then.
        await(() -> {
            RecyclerView rows = profile.findViewById(R.id.profile_topic);
            return rows != null && rows.getAdapter() != null;
        });
        return profile;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Menu menu(Activity activity) {
        // Null when the screen has no toolbar, else the toolbar's menu, where the items checked by
        // id live.
        return activity.findViewById(R.id.toolbar) == null ? null
                : ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void memberProfileShowsInfoAndTopicsAndFollowsMessagesAndIgnores() throws Exception {
        signUp("pfiris");
        TapatalkForum forum = paddockClub("iris", "pit-lane");
        session(forum);
        ProfilesActivity profile = open(forum, "2", "vera");

        assertEquals("vera", text(profile, R.id.profile_tv_username));
        RecyclerView rows = profile.findViewById(R.id.profile_topic);
        // Measuring and laying out by hand gives the RecyclerView a size, so it binds view holders
        // and findViewHolderForAdapterPosition can find position 1.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Lotus Elise", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.profile_info_value)).getText().toString());

        // The member's topics, newest first, in the second page.
        final ListView topics = profile.findViewById(R.id.replies_list);
        await(() -> topics.getAdapter() != null && topics.getAdapter().getCount() == 2);
        assertEquals("First laps at the old airfield", titleOf(topics, 0));

        // Follow: the member's app profile says the account follows them now.
        profile.findViewById(R.id.profile_iv_follow).performClick();
        await(() -> Profiles.isFollowing("9101"));

        // Message: the forum's composer, addressed to the member.
        profile.findViewById(R.id.profile_rl_message).performClick();
        // The message tap starts an activity, so its intent is read from the shadow's started
        // activities rather than from a dialog.
        Intent composer = shadowOf(profile).getNextStartedActivity();
        assertEquals(CreateMessageActivity.class.getName(), composer.getComponent().getClassName());
        assertEquals("vera", ((UserBean) composer.getSerializableExtra("extra_user")).getForumUsername());

        // Ignore, from the menu; the forum keeps it for the next visit.
        shadowOf(profile).clickMenuItem(57);
        assertEquals(profile.getString(R.string.ignore_user_success, "vera"), ShadowToast.getTextOfLatestToast());
        // A new screen, so the item's title has to come from what the forum now sends and not from
        // state kept by the first screen.
        ProfilesActivity again = open(forum, "2", "vera");
        await(() -> menu(again).findItem(57) != null);
        assertEquals(again.getString(R.string.profile_unignore_user), menu(again).findItem(57).getTitle().toString());

        // A member the forum does not have: the bare member, no ban for the administrator.
        ProfilesActivity ghost = open(forum, "77", "ghost");
        // The menu is invalidated and the main looper run so the toolbar's menu is rebuilt before
        // findItem is asked.
        ghost.invalidateOptionsMenu();
        ShadowLooper.idleMainLooper();
        assertEquals("ghost", text(ghost, R.id.profile_tv_username));
        assertNull(menu(ghost).findItem(54));
    }

    @Test
    public void pullingTheMembersTopicsAgainShowsEachOnce() throws Exception {
        signUp("pfpull");
        TapatalkForum forum = paddockClub("iris", "pit-lane");
        session(forum);
        ProfilesActivity profile = open(forum, "2", "vera");
        final ListView topics = profile.findViewById(R.id.replies_list);
        await(() -> topics.getAdapter() != null && topics.getAdapter().getCount() == 2);

        // The pull loads the member's topics again, in place of the ones shown.
        ProfileTopicsFragment page = ProfileTopicsFragment.host.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ProfileTopicsFragment).map(f -> (ProfileTopicsFragment) f).findFirst().get();
        page.refresh();
        // Waiting for loading to clear means the reload has finished before counting; a count of 2
        // again, not 4, shows the reload replaced the rows instead of adding to them.
        await(() -> !page.loading);
        assertEquals(2, topics.getAdapter().getCount());
    }

    @Test
    public void aProfileMadeAgainWithNoSessionOpenStillOpens() throws Exception {
        signUp("pfagain");
        // The session opens for one forum object and the profile starts with another built from
        // the same user and password.
        session(paddockClub("iris", "pit-lane"));
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        FeedActions.openForumProfile(feed, "2", "vera", "", paddockClub("iris", "pit-lane"));
        ActivityController<ProfilesActivity> screen = Robolectric.buildActivity(ProfilesActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup();
        await(() -> screen.get().findViewById(R.id.replies_list) != null);

        // The process ended: the screen is made again before the forum's session is open anew.
        ConversationManager.getInstance().clearForum(screen.get().forumStatus);
        screen.recreate();
        assertEquals("vera", screen.get().getTitle().toString());
    }

    @Test
    public void ownAvatarIsReplacedByAPickedPicture() throws Exception {
        signUp("pfmilo");
        TapatalkForum forum = paddockClub("milo", "tyre-warmers");
        session(forum);
        ProfilesActivity profile = open(forum, "3", "milo");
        // The read permission is granted before the avatar tap; the first item of the dialog that
        // opens then starts the picker whose intent is read below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.profile_rv_avatar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);

        // The system's picker answers with a picture, which goes up to the forum's upload.php.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "milo.jpg");
        // A real 256 by 128 JPEG is written to the cache directory so the picked file can be read
        // and sent.
        ImageIO.write(new BufferedImage(256, 128, BufferedImage.TYPE_INT_RGB), "jpg", file);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The result is delivered for the same intent the profile started, with the file's URI as
        // its data, the way the system picker answers.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        try {
            // The forum answers the member's new picture, which the forum's account keeps.
            await(() -> profile.forumStatus.tapatalkForum.getForumAccount().getUserIconUrl().contains("/uploads/"));
        } finally {
            // The profile stores the forum with its new picture on the device, which outlives the test.
            new ForumManager().removeForum(RuntimeEnvironment.getApplication(), forum);
        }
    }

    /**
     * Binds the row at position through the adapter's getView with no view to reuse, and reads its
     * topic_title text.
     */
    private static String titleOf(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.topic_title)).getText().toString();
    }

    @Test
    public void passwordResetForAnotherEmailIsRefused() throws Exception {
        // The app account's e-mail, as this device keeps it, is the forum account's; the
        // directory's account has another.
        signUp("pfremy");
        AccountManager.getInstance().saveAuInfo(new JSONObject().put("email", "remy@mail.example"), false);
        TapatalkForum forum = paddockClub("remy", "brake-bias");
        session(forum);
        ProfilesActivity own = open(forum, "4", "remy");

        // Item 2 only appears after the screen's load, so the wait comes before clicking it by id.
        await(() -> menu(own).findItem(2) != null);
        shadowOf(own).clickMenuItem(2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Confirming the dialog asks for the reset; the expected refusal is the string resource
        // filled with the e-mail saved on the device above.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String refused = own.getString(R.string.resetpassword_defaulttext_false, "remy@mail.example");
        await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
    }
}
