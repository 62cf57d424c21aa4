package com.syledor.tapatalkpro.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.action.chatthread.ForumLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.search.TopicResult;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A forum opened, and its forums and topics read, over XML-RPC against the stand-in server's board. */
@RunWith(RobolectricTestRunner.class)
public class ForumEngineTest {

    private static String server;
    private final Context context = RuntimeEnvironment.getApplication();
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

    private Object await() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertFalse("no answer", answers.isEmpty());
        return answers.remove(0);
    }

    /** The opened forum's ForumStatus, or the text of the failure. */
    private Object open(TapatalkForum forum) throws InterruptedException {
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
        return await();
    }

    private TopicResult topics(ForumStatus status, String subforumId) throws InterruptedException {
        new TopicListLoader(status, context).loadTopics(subforumId, answers::add);
        return (TopicResult) await();
    }

    @Test
    public void openingAForumReadsItsConfigAndLogsIn() throws Exception {
        ForumStatus status = (ForumStatus) open(forum("alma", "chrome-bumper"));

        assertTrue(status.isLogin());
        assertEquals("sf10_2.1", status.getVersion());
        assertEquals(1, status.tapatalkForum.getUserIdInt());
        // The login's groups and the config's ads setting are kept on the session.
        assertEquals("2,9", status.getUserGroupId());
        assertFalse(status.isAdShow());
    }

    @Test
    public void aWrongPasswordReachesTheFailurePath() throws Exception {
        assertEquals("The password is incorrect.", open(forum("alma", "chromebumper")));
    }

    @Test
    public void anExpiredSessionIsRenewedAndTheCallSentAgain() throws Exception {
        ForumStatus status = (ForumStatus) open(forum("bruno", "tail-fin"));
        String cookie = status.getCookie();
        // The board no longer knows the session (it has expired), so it takes the next call as a guest's.
        status.cookies.put("mobiquo_session", "expired");

        TopicResult result = topics(status, "12");
        assertEquals("Members: show your project", result.getTopics().get(0).getTitle());
        assertNotEquals(cookie, status.getCookie());
    }

    @Test
    public void theForumTreeKeepsEachForumUnderItsParent() throws Exception {
        ForumStatus status = (ForumStatus) open(forum(null, null));
        new ForumLoader(status, context).load(response -> answers.add(response.getResponse()));

        Map<String, String> parents = new HashMap<>();
        for (Object sub : (List<?>) await()) {
            parents.put(((Subforum) sub).getName(), ((Subforum) sub).getParentForumName());
        }
        assertEquals("Workshop", parents.get("Restoration"));
        assertEquals("Events", parents.get("Show Reports"));
    }

    @Test
    public void aTopicPageOfStickyTopicsIsRead() throws Exception {
        TopicResult result = topics((ForumStatus) open(forum(null, null)), "11");

        assertEquals(1, result.getTopics().size());
        Topic topic = result.getTopics().get(0);
        assertEquals("Read first: how to ask about rust", topic.getTitle());
        assertEquals("alma", topic.getAuthorName());
        assertEquals("bruno", topic.getLastPosterName());
    }
}
