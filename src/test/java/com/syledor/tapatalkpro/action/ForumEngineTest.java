/*
 * Logs in to a forum over XML-RPC and reads its topic lists from StandInServer's board, turning
 * callback answers into return values. The callbacks of ForumLoginAction and TopicListLoader
 * append to a shared answers list. answer polls the looper until an entry arrives and removes it,
 * so each open or topics call must be matched by exactly one answer. The server is started once
 * per class, and its address becomes the forum's url.
 */
package com.syledor.tapatalkpro.action;

import static com.syledor.tapatalkpro.TestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.search.TopicResult;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A forum opened, and its topics read, over XML-RPC against the stand-in server's board. */
@RunWith(RobolectricTestRunner.class)
public class ForumEngineTest {

    private static String server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Collects callback results in arrival order. Removing the head keeps one call's answer from
     * being read by the next call.
     */
    private final List<Object> answers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/data/world.json");
    }

    /** The board's forum as the directory lists it, with the account the user stored for it. */
    private TapatalkForum forum(String user, String password) throws Exception {
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject().put("id", 1001)
                .put("name", "Vintage Car Garage").put("url", server + "/forums/vintage-cars"));
        forum.setUserName(user);
        forum.setRawPassword(password);
        return forum;
    }

    private Object answer() throws Exception {
        // The lambda returns null while the list is empty, so await keeps polling; remove(0) takes
        // the oldest answer.
        return await(() -> answers.isEmpty() ? null : answers.remove(0));
    }

    /** The opened forum's ForumStatus, or the text of the failure. */
    private Object open(TapatalkForum forum) throws Exception {
        // Success and failure both go into the same list, so the caller casts the answer. A
        // failure text reaching a ForumStatus cast makes the test throw ClassCastException.
        new ForumLoginAction(context, forum).login(false, new ConfigCallback() {
            @Override
            public void onSuccess(ForumStatus status) {
                answers.add(status);
            }

            @Override
            public void onFailure(boolean isParseError, String text) {
                answers.add(text);
            }
        });
        return answer();
    }

    private TopicResult topics(ForumStatus status, String subforumId) throws Exception {
        new TopicListLoader(status, context).loadTopics(subforumId, answers::add);
        return (TopicResult) answer();
    }

    @Test
    public void anExpiredSessionIsRenewedAndTheCallSentAgain() throws Exception {
        ForumStatus status = (ForumStatus) open(forum("bruno", "tail-fin"));
        String cookie = status.getCookie();
        // The board no longer knows the session (it has expired), so it takes the next call as a guest's.
        status.cookies.put("mobiquo_session", "expired");

        TopicResult result = topics(status, "12");
        // A members' topic can only be read after a new login, so seeing it shows the call was
        // sent again; the changed cookie shows the session was renewed.
        assertEquals("Members: show your project", result.getTopics().get(0).getTitle());
        assertNotEquals(cookie, status.getCookie());
    }

    @Test
    public void aTopicPageOfStickyTopicsIsRead() throws Exception {
        // A null user and password open the forum as a guest. Subforum 11 holds a single sticky
        // topic, whose author and last poster are checked.
        TopicResult result = topics((ForumStatus) open(forum(null, null)), "11");

        assertEquals(1, result.getTopics().size());
        Topic topic = result.getTopics().get(0);
        assertEquals("Read first: how to ask about rust", topic.getTitle());
        assertEquals("alma", topic.getAuthorName());
        assertEquals("bruno", topic.getLastPosterName());
    }
}
