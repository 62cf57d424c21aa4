/*
 * Drives the account tab of AccountEntryActivity. It checks the header's name, e-mail notice and
 * version, and the resend-confirmation action. It also follows the avatar's list of signed-in
 * forums to ProfilesActivity, and the tell-a-friend row through EmailInviteActivity to following a
 * friend found there. Profiles sets up the server once per class and forgets the follows
 * afterwards. Each test opens the home on tab 4 and waits for the account page's rows before
 * laying them out.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.TestSteps.signUp;
import static com.syledor.tapatalkpro.activity.forum.profile.Profiles.isFollowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.forum.profile.Profiles;
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.email_invate.EmailInviteActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.ForumScreenTest;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder.ProfileParams;
import com.vbulletin.build_890.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home's account page: the account, its e-mail confirmation, its forum profiles and invites. */
@RunWith(RobolectricTestRunner.class)
public class EntryProfileFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Profiles.server();
    }

    @AfterClass
    public static void forgetFollows() {
        Profiles.forgetFollows();
    }

    /** The account page's rows, laid out. */
    private static RecyclerView page(AccountEntryActivity home) throws Exception {
        // The fragment's root view is cast to a RecyclerView. The first EntryProfileFragment found
        // is used, and get throws if there is none.
        final RecyclerView page = (RecyclerView) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EntryProfileFragment).findFirst().get().getView();
        // Rows only exist once the page's data has loaded, so this waits for a non-empty adapter.
        await(() -> page.getAdapter() != null && page.getAdapter().getItemCount() > 0);
        // measure(0, 0) passes UNSPECIFIED specs; laying out 4000 pixels high then gives every row
        // of the short page a view holder for row to find.
        page.measure(0, 0);
        page.layout(0, 0, 1080, 4000);
        return page;
    }

    private static AccountEntryActivity home() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class)
                .putExtra(AccountEntryActivity.EXTRA_TAB, 4);
        return Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
    }

    private static View row(RecyclerView page, int position) {
        // Only positions that page has laid out have holders; any other position throws a
        // NullPointerException here.
        return page.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void accountPageShowsTheAccountResendsTheEmailAndOpensAForumProfile() throws Exception {
        signUp("apwren");
        TapatalkForum forum = Profiles.paddockClub("iris", "pit-lane");
        ForumManager.saveForum(forum);
        try {
            // The forum's screen logs iris in, which stores her id on the followed forum.
            SlidingMenuActivity screen = ForumScreenTest.open(forum);
            // await ends as soon as the screen holds a non-null forumStatus after the login.
            await(() -> screen.forumStatus);
            AccountEntryActivity home = home();
            RecyclerView page = page(home);
            View header = row(page, 0);
            assertEquals("apwren", ((TextView) header.findViewById(R.id.ttv_username)).getText().toString());
            String notice = ((TextView) header.findViewById(R.id.ttv_confirm_description)).getText().toString();
            assertTrue(notice, notice.contains("apwren@mail.example"));
            // The version text sits in the page's last row, at item count minus 1.
            String version = ((TextView) row(page, page.getAdapter().getItemCount() - 1)
                    .findViewById(R.id.profile_app_version)).getText().toString();
            assertEquals("Version 1.0 (1)", version);

            header.findViewById(R.id.ll_resend_confirm_email).performClick();
            // The toast is checked with no wait, so it must show on the click itself.
            assertEquals(home.getString(R.string.activation_email_sent), ShadowToast.getTextOfLatestToast());

            // The picture lists the forums the user is signed in to; one opens the own profile there.
            header.findViewById(R.id.rv_avatar).performClick();
            AlertDialog forums = (AlertDialog) ShadowDialog.getLatestDialog();
            // performItemClick with a null view and position 0 picks the first forum in the
            // dialog's list.
            forums.getListView().performItemClick(null, 0, 0);
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(ProfilesActivity.class.getName(), opened.getComponent().getClassName());
            ProfileParams own = opened.getParcelableExtra("forum_profile");
            assertEquals("iris", own.userName);
            // userId "1" is iris's id on the board, which the forum screen's login stored on the
            // followed forum.
            assertEquals("1", own.userId);
        } finally {
            new ForumManager().removeForum(RuntimeEnvironment.getApplication(), forum);
        }
    }

    @Test
    public void tellAFriendFindsFriendsOnTheAppAndInvitesTheOthers() throws Exception {
        // ivolga's au_id is kept to check the follow at the end; ivpaul is signed up after her.
        final int olga = signUp("ivolga");
        signUp("ivpaul");
        AccountEntryActivity home = home();
        RecyclerView page = page(home);
        // Header, follow counts, space, then "Tell a friend".
        row(page, 3).findViewById(R.id.fl_content).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(EmailInviteActivity.class.getName(), intent.getComponent().getClassName());

        EmailInviteActivity invite = Robolectric.buildActivity(EmailInviteActivity.class, intent).setup().get();
        ((EditText) invite.findViewById(R.id.email_invite_emails)).setText("ivolga@mail.example, new.friend@mail.example");
        invite.findViewById(R.id.email_invite_send).performClick();
        final RecyclerView found = invite.findViewById(R.id.email_invite_list);
        final String sent = invite.getString(R.string.email_invite_sent);
        // Waits for both the two-row list and the "sent" toast, so that both answers have arrived
        // before the rows are laid out.
        await(() -> found.getAdapter().getItemCount() == 2 && sent.equals(ShadowToast.getTextOfLatestToast()));
        found.measure(0, 0);
        found.layout(0, 0, 1080, 4000);
        View friend = found.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("ivolga", ((TextView) friend.findViewById(R.id.person_item_username)).getText().toString());

        friend.findViewById(R.id.person_item_follow).performClick();
        // The test ends once Profiles.isFollowing reports ivolga's au_id as followed; otherwise
        // await fails after 30 s.
        await(() -> isFollowing(String.valueOf(olga)));
    }
}
