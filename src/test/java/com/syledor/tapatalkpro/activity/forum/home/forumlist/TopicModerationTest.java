/*
 * Takes a moderator through a full round of topic actions on a subforum's list, under Robolectric
 * and against StandInServer. Actions are chosen from the topic's long-press menu through the
 * helpers of ForumScreenTest. The forum applies them out of step with the screen, so offered pulls
 * the list to refresh until the topic's menu offers the reverse actions, and that is how each
 * change is confirmed. The topic is closed, stuck, unapproved, deleted and renamed, then the four
 * are undone, then a blank rename is shown to change nothing.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.ics.slidingMenu.ForumScreenTest.choose;
import static com.syledor.tapatalkpro.ics.slidingMenu.ForumScreenTest.next;
import static com.syledor.tapatalkpro.ics.slidingMenu.ForumScreenTest.row;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ics.slidingMenu.ForumScreenTest;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.vbulletin.build_890.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A moderator of Pedal Commuters (1010) acts on a topic of a subforum's list. */
@RunWith(RobolectricTestRunner.class)
public class TopicModerationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start("stubs/data/world.json");
    }

    /** The actions the topic's long press offers. */
    private static List<String> menu(View topic) {
        // The long press has to open a support AlertDialog with a list, since the latest dialog is
        // taken and cast as that menu; another dialog opening in between would be read instead.
        topic.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < items.getCount(); i++) {
            names.add(items.getItem(i).toString());
        }
        // Dismissed so the menu does not stay open under the next actions and the next
        // latest-dialog lookups.
        dialog.dismiss();
        return names;
    }

    /**
     * Depth-first search for the first EditText in a view tree: the view itself if it is one, else
     * the first found among its children in order, and null if the tree has none.
     */
    private static View field(View view) {
        if (view instanceof EditText) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Pulls the list until the forum sends the topic back with these actions offered. */
    private static void offered(SubForumActivity screen, String title, String... actions) throws Exception {
        SwipeRefreshLayout layout = screen.findViewById(R.id.swipe_refresh_layout);
        // The outer await repeats until the lambda gives non-null: each round pulls to refresh,
        // waits for the refresh to end and looks for the row by title, and a missing row or a menu
        // lacking any action gives null and another pull.
        await(() -> {
            ForumScreenTest.pull(layout);
            await(() -> layout.isRefreshing() ? null : layout);
            View topic = row(screen.findViewById(R.id.recyclerview), title);
            // containsAll lets the menu offer more than the listed actions, in any order.
            return topic != null && menu(topic).containsAll(Arrays.asList(actions)) ? topic : null;
        });
    }

    /** Answers the board's moderator login with the password. */
    private static void moderatorLogin(String password) throws Exception {
        // The login prompt is a framework AlertDialog, unlike the support one of the topic menu,
        // so the instanceof check waits until the prompt is the latest dialog.
        android.app.AlertDialog login = await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                ? (android.app.AlertDialog) ShadowDialog.getLatestDialog() : null);
        ((EditText) ((ViewGroup) ((ViewGroup) login.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0)).setText(password);
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aTopicIsClosedStuckRenamedApprovedAndDeletedAndBackAgain() throws Exception {
        // The forum's url is built on the address StandInServer publishes under the system
        // property named by StandInServer.PROPERTY.
        TapatalkForum commuters = TapatalkForum.getForum(new JSONObject().put("id", 1010).put("name", "Pedal Commuters")
                .put("url", System.getProperty(StandInServer.PROPERTY) + "/forums/pedal-commuters"));
        commuters.setUserName("ines");
        commuters.setRawPassword("chain-lube");
        SlidingMenuActivity forum = ForumScreenTest.open(commuters);
        await(() -> row(forum.findViewById(R.id.recyclerview), "Daily Riding")).performClick();
        SubForumActivity riding = next(forum, SubForumActivity.class);
        RecyclerView topics = await(() -> (RecyclerView) riding.findViewById(R.id.recyclerview));

        choose(await(() -> row(topics, "Ride to work week")), "Close topic");
        // The board asks for the moderator login first: a refused one leaves the topic open, and
        // the close goes again after the right one.
        moderatorLogin("wrong-lube");
        // Waits for the refusal toast; topics is returned only so the await gets a non-null value.
        await(() -> "The password is incorrect.".equals(ShadowToast.getTextOfLatestToast()) ? topics : null);
        choose(row(topics, "Ride to work week"), "Close topic");
        moderatorLogin("chain-lube");
        // Waiting for Open topic in the menu confirms the close was applied before the next
        // actions are chosen.
        offered(riding, "Ride to work week", "Open topic");
        choose(row(topics, "Ride to work week"), "Stick topic");
        choose(row(topics, "Ride to work week"), "Unapprove topic");
        choose(row(topics, "Ride to work week"), "Delete topic");
        choose(row(topics, "Ride to work week"), "Rename topic");
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) field(rename.getWindow().getDecorView())).setText("Ride to work week, 2025");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One refresh loop confirms all four earlier actions and the new title at once, since the
        // row is only found under the renamed title.
        offered(riding, "Ride to work week, 2025", "Open topic", "Unstick topic", "Approve topic", "Undelete topic");

        View week = row(topics, "Ride to work week, 2025");
        choose(week, "Open topic");
        choose(week, "Unstick topic");
        choose(week, "Approve topic");
        choose(week, "Undelete topic");
        offered(riding, "Ride to work week, 2025", "Close topic", "Stick topic", "Unapprove topic", "Delete topic");
        assertTrue(menu(row(topics, "Ride to work week, 2025")).contains("Rename topic"));

        // The board takes no topic without a title: the refused rename leaves the topic as it was.
        choose(row(topics, "Ride to work week, 2025"), "Rename topic");
        AlertDialog blank = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) field(blank.getWindow().getDecorView())).setText(" ");
        blank.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An action that does get through afterwards, seen on the row under the old title, shows
        // the blank rename changed nothing, since a renamed topic would not be found by that
        // title.
        choose(row(topics, "Ride to work week, 2025"), "Stick topic");
        await(() -> menu(row(topics, "Ride to work week, 2025")).contains("Unstick topic"));
    }
}
