package com.syledor.tapatalkpro.chat;

import static com.syledor.tapatalkpro.chat.ChatScreens.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.ShadowGoogleApiAvailability;
import com.syledor.tapatalkpro.action.ConfigCallback;
import com.syledor.tapatalkpro.action.ForumLoginAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tools.net.forum.TapatalkEngine;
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
        StandInServer.start("stubs/data/world.json");
    }

    @Test
    public void aForumMemberFoundBySearchGetsAMessage() throws Exception {
        ChatScreens.signIn("yan", true);
        ConversationManager.getInstance().setForumStatus(login(1003, "wren", "cv-wren"));
        ChatSearchUserActivity search = Robolectric.buildActivity(ChatSearchUserActivity.class,
                new Intent().putExtra("tapatalk_forum_id", 1003)).setup().get();

        // yara is no one on the app: the forum finds her, and she is written to on the forum.
        ((EditText) search.findViewById(R.id.custom_searchview_edittext)).setText("ya");
        await(() -> search.pmSearchResults.size() == 1);
        tap(search, "yara");
        Intent message = ChatScreens.next(search, CreateMessageActivity.class);
        assertEquals("yara", ((UserBean) message.getSerializableExtra("extra_user")).getForumUsername());
    }

    /** Taps the row of the named person. */
    private static void tap(ChatSearchUserActivity search, String name) {
        RecyclerView list = search.findViewById(R.id.chat_search_user_recylerview);
        ChatScreens.layout(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            ArrayList<View> found = new ArrayList<>();
            if (row != null) {
                row.itemView.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            }
            if (!found.isEmpty()) {
                row.itemView.findViewById(R.id.chat_search_item_content).performClick();
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** The member's session of the forum, opened with the app's login. */
    private static ForumStatus login(int forumId, String user, String password) throws Exception {
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject().put("id", forumId)
                .put("url", System.getProperty(StandInServer.PROPERTY) + "/forums/backyard-growers"));
        forum.setUserName(user);
        forum.setRawPassword(password);
        ForumStatus[] status = new ForumStatus[1];
        new ForumLoginAction(RuntimeEnvironment.getApplication(), forum, TapatalkEngine.CallMethod.SNC).login(true, new ConfigCallback() {
            @Override
            public void onSuccess(ForumStatus forumStatus) {
                status[0] = forumStatus;
            }

            @Override
            public void onFailure(boolean isParseError, String failResult) {
            }
        });
        return status[0];
    }
}
