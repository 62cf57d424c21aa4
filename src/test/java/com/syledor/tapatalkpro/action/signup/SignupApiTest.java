/*
 * Checks the sign-up's e-mail check and forum search against StandInServer, started once for the
 * class from stubs/data/world.json. Answers come back through callbacks: the e-mail check's
 * answers are gathered in a list and waited on, while the search parses a hand-built reply and
 * then expects searchForums to answer the same first page without any wait.
 */
package com.syledor.tapatalkpro.action.signup;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.TestSteps.signUp;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The directory's check of an e-mail at sign-in by Facebook or Google, against the stand-in server,
 * and its forum search that sign-up's screens list from.
 */
@RunWith(RobolectricTestRunner.class)
public class SignupApiTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds the taken flag of each e-mail answer in arrival order; each check is awaited and its
     * answer removed before the next one starts, so index 0 is the answer to the latest call.
     */
    private final List<Boolean> answers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start("stubs/data/world.json");
    }

    @Test
    public void emailCheckTellsATakenEmailFromAFreeOne() throws Exception {
        signUp("vera");
        EmailChecker checker = new EmailChecker(context);
        EmailCheckCallback callback = (taken, nameExists, message, suggestion) -> answers.add(taken);

        checker.checkEmail("vera@mail.example", null, callback);
        await(() -> !answers.isEmpty());
        assertEquals(true, answers.remove(0));
        checker.checkEmail("nobody@mail.example", null, callback);
        await(() -> !answers.isEmpty());
        assertEquals(false, answers.remove(0));
    }

    @Test
    public void theFirstPageOfAnEmptySearchAnswersLaterFromTheCacheAsItDid() throws Exception {
        ForumSearch search = new ForumSearch(context);
        JSONObject reply = new JSONObject().put("status", true).put("data", new JSONObject().put("tapatalk_forums", new JSONArray()
                .put(new JSONObject().put("id", 1001).put("name", "Shown"))
                .put(new JSONObject().put("id", 1002).put("name", "Left out").put("site_type", 4))));
        // Two forums go in and one comes out: the entry carrying site_type 4 is the one missing
        // from "forums".
        assertEquals(1, ((List<?>) search.parseSearchResponse(reply, "", 1).get("forums")).size());
        final List<Object> cached = new ArrayList<>();
        // No await follows this call, so the callback has to run before searchForums returns,
        // answering the empty keyword's first page from what the parse above stored.
        search.searchForums("", 1, 1, "all", 1, new ForumSearchCallback() {
            @Override
            public void onForumsLoaded(ArrayList<?> forums, ArrayList<TapatalkForum> blogs, String key) {
                cached.addAll(forums);
            }
        });
        assertEquals(1, cached.size());
    }
}
