package com.syledor.tapatalkpro.action.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The onboarding calls of the directory API (name checks, tags, forum search) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignupApiTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object[]> answers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start("stubs/data/world.json");
    }

    private Object[] await() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertFalse("no answer", answers.isEmpty());
        return answers.remove(0);
    }

    private void signUp(String name) throws InterruptedException {
        new TapatalkIdSignHelper(context).startAuSignUp(name, name + "@mail.example", "pw", null,
                (success, response) -> answers.add(new Object[]{success}));
        assertTrue((Boolean) await()[0]);
    }

    @Test
    public void emailCheckTellsATakenEmailFromAFreeOne() throws Exception {
        signUp("vera");
        EmailChecker checker = new EmailChecker(context);
        EmailCheckCallback callback = (taken, nameExists, message, suggestion) -> answers.add(new Object[]{taken});

        checker.checkEmail("vera@mail.example", null, callback);
        assertEquals(true, await()[0]);
        checker.checkEmail("nobody@mail.example", null, callback);
        assertEquals(false, await()[0]);
    }

    @Test
    public void usernameCheckTellsATakenNameFromAFreeOne() throws Exception {
        signUp("kurt");
        UsernameChecker checker = new UsernameChecker(context);
        UsernameCheckCallback callback = (taken, message) -> answers.add(new Object[]{taken});

        checker.checkUsername("kurt", callback);
        assertEquals(true, await()[0]);
        checker.checkUsername("kurt-the-second", callback);
        assertEquals(false, await()[0]);
    }

    @Test
    public void interestTagsAreLoadedForOnboarding() throws Exception {
        new InterestTagLoader(context).loadTags(null, tags -> answers.add(new Object[]{tags}));

        @SuppressWarnings("unchecked")
        ArrayList<InterestTag> tags = (ArrayList<InterestTag>) await()[0];
        assertNotNull(tags);
        assertEquals("cars", tags.get(0).getTag());
        assertEquals("Cars", tags.get(0).getTagDisplay());
    }

    @Test
    public void forumSearchFindsForumsByKeyword() throws Exception {
        new ForumSearch(context).searchForums("reef", 1, -1, "all", 1, new ForumSearchCallback() {
            @Override
            public void onForumsLoaded(ArrayList<?> forums, ArrayList<TapatalkForum> blogs, String key) {
                answers.add(new Object[]{forums});
            }
        });

        ArrayList<?> forums = (ArrayList<?>) await()[0];
        assertEquals(1, forums.size());
        assertEquals("Reef Keepers", ((TapatalkForum) forums.get(0)).getName());
    }
}
