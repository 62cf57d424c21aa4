/*
 * Runs moderation from the thread screen under Robolectric against a server started once from a
 * JSON world file. A long press on a post opens the action list; picking an action starts a
 * moderation dialog, then often a moderator login, and the result shows as a toast or as changed
 * actions. The helpers form a chain: session logs a user in and waits for the ForumStatus; open
 * starts the thread through ForumTopicLauncher; actions, act and dialog work the dialogs
 * ShadowDialog reports last; and moderatorLogin fills and confirms the login dialog. One forum
 * goes through the login each time, while the older-API forum deletes without it.
 */
package com.syledor.tapatalkpro.forum.thread;

import static com.syledor.tapatalkpro.TestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syledor.moderation.dialogs.ModerationDialogs;
import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.action.ForumTopicLauncher;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.vbulletin.build_890.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A moderator of Pedal Commuters (1010), whose board asks for the moderator login, acts on posts
 * from the thread screen; Bread and Crumb (1009) is a forum of the older API.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadModerationTest {

    /**
     * Base URL returned by the server start, to which each forum's path is added.
     */
    private static String server;

    /**
     * Starts the server once for the class; session needs server set before it builds any URL.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/data/world.json");
    }

    /**
     * Builds the forum from its id and path, logs the user in through ConversationManager and
     * waits until the subscriber has stored the status in the one-element array.
     */
    private static ForumStatus session(int id, String url, String user, String password) throws Exception {
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject().put("id", id).put("name", "Forum " + id)
                .put("url", server + url));
        forum.setUserName(user);
        forum.setRawPassword(password);
        final ForumStatus[] status = new ForumStatus[1];
        ConversationManager.getInstance().loadStatus(RuntimeEnvironment.getApplication(), forum).subscribe(s -> status[0] = s);
        await(() -> status[0] != null);
        return status[0];
    }

    private static ForumStatus commuters(String user, String password) throws Exception {
        return session(1010, "/forums/pedal-commuters", user, password);
    }

    /**
     * The topic takes its forum id from the status, so the same helper serves both forums.
     */
    private static ThreadActivity open(ForumStatus status, String topicId) throws Exception {
        Topic topic = new Topic();
        topic.setId(topicId);
        topic.setTapatalkForumId(status.getForumId());
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ForumTopicLauncher.openThread(list, topic, status, "", null);
        ThreadActivity thread = Robolectric.buildActivity(ThreadActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Loading counts as finished once the loading view is anything other than VISIBLE.
        await(() -> thread.findViewById(R.id.thread_loading) != null && !loading(thread));
        return thread;
    }

    private static boolean loading(ThreadActivity thread) {
        return thread.findViewById(R.id.thread_loading).getVisibility() == View.VISIBLE;
    }

    /**
     * Lays the list out at 1080 by 20000 so findViewHolderForAdapterPosition has holders for every
     * post shown.
     */
    private static RecyclerView posts(ThreadActivity thread) {
        RecyclerView list = thread.findViewById(R.id.thread_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The actions a long press on the post offers; none when the press offers nothing. */
    private static List<String> actions(ThreadActivity thread, int position) {
        // The dialog from before the press is kept so that a press opening nothing returns an
        // empty list, not the items of an older dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        posts(thread).findViewHolderForAdapterPosition(position).itemView.performLongClick();
        List<String> names = new ArrayList<String>();
        if (ShadowDialog.getLatestDialog() != before) {
            ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
            for (int i = 0; i < items.getCount(); i++) {
                // Each item's toString is its label, which is what tests compare and what act
                // searches for.
                names.add(items.getItem(i).toString());
            }
        }
        return names;
    }

    /** Picks a post's action; what it starts runs on. */
    private static void act(ThreadActivity thread, int position, String action) {
        // A missing action gives index -1 and fails with the action's name as the message. The
        // click then uses that index both as position and as id.
        int index = actions(thread, position).indexOf(action);
        assertTrue(action, index >= 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
    }

    /** The dialog on top once it is up, as the moderation dialogs make it. */
    private static android.app.AlertDialog dialog(int title) throws Exception {
        // The title is resolved from its resource so that it matches the text the dialog shows.
        String text = RuntimeEnvironment.getApplication().getString(title);
        // isShowing rules out a dismissed dialog that is still the latest one, and startsWith
        // accepts titles that go on after the resource text.
        await(() -> ShadowDialog.getLatestDialog().isShowing()
                && shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString().startsWith(text));
        // Moderation dialogs are framework AlertDialogs, unlike the support AlertDialog of the
        // action list.
        return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void moderatorLogin(String password) throws Exception {
        // The password field is the first child of the first child of the dialog's custom view; a
        // change in that layout breaks this lookup.
        android.app.AlertDialog dialog = dialog(R.string.login_mod_dialog_title);
        ((EditText) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Toasts arrive after server calls, so the check waits for the exact text rather than reading
     * it once.
     */
    private static void toast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the text of the post's first content child.
     */
    private static String text(ThreadActivity thread, int position) {
        View post = posts(thread).findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) ((ViewGroup) post.findViewById(R.id.post_content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void approvingAPostAsksForTheModeratorLoginFirstWhichOthersAreRefused() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Shows the login dialog directly on a plain activity with a callback that does nothing.
        // The refused login must produce the not-a-moderator toast.
        ModerationDialogs.createLoginModDialog(screen, commuters("otto", "flat-tyre"), () -> { }).show();
        moderatorLogin("flat-tyre");
        toast("You are not a moderator of this forum.");

        ThreadActivity thread = open(commuters("ines", "chain-lube"), "402");
        // The compared list is the whole menu of post 0, so both the order and the names of the
        // actions matter.
        assertEquals("[Delete post, Unapprove post, Move post out of this topic, Ban otto]", actions(thread, 0).toString());
        act(thread, 1, "Approve post");
        // A wrong password ends with the forum's message and does not approve, so the action is
        // picked again before the right password.
        moderatorLogin("wrong");
        toast("The password is incorrect.");
        act(thread, 1, "Approve post");
        moderatorLogin("chain-lube");
        // The approval comes back asynchronously; the action list switching to Unapprove is the
        // sign that it went through.
        await(() -> actions(thread, 1).contains("Unapprove post"));
    }

    @Test
    public void aPostIsDeletedWithAReasonUndeletedAndRemovedForGood() throws Exception {
        ThreadActivity thread = open(commuters("ines", "chain-lube"), "401");
        act(thread, 1, "Delete post");
        android.app.AlertDialog delete = dialog(R.string.delete_reason_dialog_title);
        // The forum takes a reason and a kind of delete, and pavel may be banned.
        assertEquals(View.VISIBLE, delete.findViewById(R.id.delete_other_post).getVisibility());
        ((EditText) delete.findViewById(R.id.delete_reason)).setText("Off topic");
        // The login is asked for after the form is confirmed, not before it.
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        moderatorLogin("chain-lube");
        toast(thread.getString(R.string.delete_post_successful_msg));
        // A soft delete keeps the post in the list and offers Undelete; undeleting brings Delete
        // back.
        await(() -> actions(thread, 1).contains("Undelete post"));
        act(thread, 1, "Undelete post");
        await(() -> actions(thread, 1).contains("Delete post"));

        act(thread, 3, "Delete post");
        delete = dialog(R.string.delete_reason_dialog_title);
        ((RadioButton) delete.findViewById(R.id.hard_delete)).setChecked(true);
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A hard delete takes the post out of the list altogether, which leaves three items.
        await(() -> posts(thread).getAdapter().getItemCount() == 3);
    }

    @Test
    public void aPostMovesOutIntoATopicOfItsOwn() throws Exception {
        ForumStatus ines = commuters("ines", "chain-lube");
        ThreadActivity thread = open(ines, "403");
        act(thread, 1, "Move post out of this topic");
        moderatorLogin("chain-lube");
        // Only the first post is left in this topic once the post moves out.
        await(() -> posts(thread).getAdapter().getItemCount() == 1);
        // The moved post lives in topic 407, whose title names the topic it came from.
        ThreadActivity moved = open(ines, "407");
        assertEquals("Moved from: Panniers or a backpack?", moved.getTitle().toString());
        assertEquals("Off topic: who fixes wheels near the station?", text(moved, 0));
    }

    @Test
    public void aBanNeedsAReasonAndMayTakeThePostersPosts() throws Exception {
        ThreadActivity thread = open(commuters("ines", "chain-lube"), "404");
        act(thread, 1, "Ban rudi");
        // Confirming with an empty reason still goes through the login and is then refused with a
        // toast.
        dialog(R.string.ban).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        moderatorLogin("chain-lube");
        toast("Give a reason for the ban.");

        act(thread, 1, "Ban rudi");
        android.app.AlertDialog ban = dialog(R.string.ban);
        ((EditText) ban.findViewById(R.id.ban_reason)).setText("Spam");
        ((CheckBox) ban.findViewById(R.id.delete_other_post)).setChecked(true);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ban.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("rudi is banned");
        // Since the ban took the poster's posts, post 1 now offers Undelete and no longer offers a
        // ban.
        await(() -> actions(thread, 1).contains("Undelete post"));
        assertFalse(actions(thread, 1).contains("Ban rudi"));
    }

    @Test
    public void aForumOfTheOlderApiDeletesThroughTheLegacyDialog() throws Exception {
        // The older-API forum, logged in directly. Its delete needs no moderator login step.
        ThreadActivity thread = open(session(1009, "/forums/bread-crumb", "greta", "sour-dough"), "501");
        act(thread, 1, "Delete post");
        android.app.AlertDialog delete = dialog(R.string.delete_reason_dialog_title);
        // It takes no reason and no kind of delete: the ban box is all the form shows.
        assertEquals(View.GONE, delete.findViewById(R.id.delete_reason).getVisibility());
        assertEquals(View.GONE, delete.findViewById(R.id.delete_type).getVisibility());
        // Confirming the form without filling it in is enough here, because the form shows only
        // the ban box.
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> actions(thread, 1).contains("Undelete post"));
    }

    /**
     * The delete-topic menu item's title shows the topic's state, reading Delete topic or Undelete
     * topic.
     */
    private static String topicMenu(ThreadActivity thread) {
        return shadowOf(thread).getOptionsMenu().findItem(R.id.thread_delete_topic).getTitle().toString();
    }

    /** Loads the thread's last page again until done. */
    private static void reloadUntil(ThreadActivity thread, Callable<Boolean> done) throws Exception {
        await(() -> {
            thread.findViewById(R.id.thread_last).performClick();
            await(() -> !loading(thread));
            return done.call();
        });
    }

    @Test
    public void theTopicShownIsDeletedWithAReasonAndUndeleted() throws Exception {
        ThreadActivity thread = open(commuters("ines", "chain-lube"), "406");
        shadowOf(thread).clickMenuItem(R.id.thread_delete_topic);
        android.app.AlertDialog delete = dialog(R.string.delete_topic);
        // The ban box on the topic's delete form is labelled with the name of the topic's poster.
        assertEquals("Ban pavel", ((CheckBox) delete.findViewById(R.id.delete_other_post)).getText().toString());
        ((EditText) delete.findViewById(R.id.delete_reason)).setText("Found again");
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        moderatorLogin("chain-lube");
        // The menu reflects the deleted topic only after a reload, so reloads repeat until it
        // reads Undelete topic.
        reloadUntil(thread, () -> "Undelete topic".equals(topicMenu(thread)));
        shadowOf(thread).clickMenuItem(R.id.thread_delete_topic);
        // Undeleting switches the menu title back without a reload.
        await(() -> "Delete topic".equals(topicMenu(thread)));
    }
}
