/*
 * Checks that the chat user search can reach a forum member who has no chat account, and that
 * picking her opens a private message addressed to her. The test signs an account up, then opens a
 * forum session the way a forum screen does and waits until its status is loaded. Only after that
 * does it build the search activity for the same forum, type a query and wait for exactly one
 * forum result. It then taps the row showing the name and checks the next screen started is the
 * message composer with that member as its extra_user.
 */
package com.syledor.tapatalkpro.chat;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.TestSteps.signUp;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.ShadowGoogleApiAvailability;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.vbulletin.build_890.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Looking for someone of a forum to chat with, as one of its members. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class ChatSearchTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test in the class; the server's address is later read back through
        // the StandInServer.PROPERTY system property.
        StandInServer.start("stubs/data/world.json");
    }

    @Test
    public void aForumMemberFoundBySearchGetsAMessage() throws Exception {
        signUp("yan");
        openSession("wren", "cv-wren");
        // The extra carries forum id 1003, the same id openSession loads a status for, so the
        // search runs against that forum's session.
        ChatSearchUserActivity search = Robolectric.buildActivity(ChatSearchUserActivity.class,
                new Intent().putExtra("tapatalk_forum_id", 1003)).setup().get();

        // yara is no one on the app: the forum finds her, and she is written to on the forum.
        ((EditText) search.findViewById(R.id.custom_searchview_edittext)).setText("ya");
        // The condition is an exact size of 1, so no result or two matching results keep it false.
        await(() -> search.pmSearchResults.size() == 1);
        tap(search, "yara");
        // The intent of the screen the tap started, expected to be CreateMessageActivity; its
        // extra_user is the member that was picked.
        Intent message = ChatScreens.next(search, CreateMessageActivity.class);
        assertEquals("yara", ((UserBean) message.getSerializableExtra("extra_user")).getForumUsername());
    }

    /** Taps the row of the named person. */
    private static void tap(ChatSearchUserActivity search, String name) {
        RecyclerView list = search.findViewById(R.id.chat_search_user_recylerview);
        // Lays the list out first; before a layout RecyclerView has bound no rows, and every
        // holder lookup below would return null.
        ChatScreens.layout(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Null for a position that is not laid out, so such a row is skipped rather than
            // failing the loop.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            ArrayList<View> found = new ArrayList<>();
            if (row != null) {
                // FIND_VIEWS_WITH_TEXT matches text that contains the name, ignoring case, so a
                // row showing "Yara" also matches "yara".
                row.itemView.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            }
            if (!found.isEmpty()) {
                // Clicks only the first row that matched and returns; later rows are not looked
                // at.
                row.itemView.findViewById(R.id.chat_search_item_content).performClick();
                return;
            }
        }
        // Reached when no laid-out row shows the name, including when the adapter is empty.
        throw new AssertionError("no " + name);
    }

    /** The member's session of the Backyard Growers, opened as a forum screen opens it. */
    private static void openSession(String user, String password) throws Exception {
        // The forum's url is built on the running server's address, so the session talks to it.
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject().put("id", 1003)
                .put("url", System.getProperty(StandInServer.PROPERTY) + "/forums/backyard-growers"));
        forum.setUserName(user);
        forum.setRawPassword(password);
        ForumStatus[] status = new ForumStatus[1];
        // The one-element array lets the lambda hand the emitted status out, since a lambda may
        // capture only effectively final locals.
        ConversationManager.getInstance().loadStatus(RuntimeEnvironment.getApplication(), forum).subscribe(s -> status[0] = s);
        // Blocks until the first status arrives, so the search begins with the session already
        // loaded.
        await(() -> status[0] != null);
    }
}
