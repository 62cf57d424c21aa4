/*
 * Checks EmailChecker against StandInServer: an address belonging to a signed-up account is
 * reported taken, and an unknown address free. The callback adds its taken flag to answers. Each
 * answer is awaited and removed before the next check, so the two answers cannot be mixed up.
 */
package com.syledor.tapatalkpro.action.signup;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.TestSteps.signUp;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.syledor.stub.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The directory's check of an e-mail at sign-in by Facebook or Google, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignupApiTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Boolean> answers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start("stubs/data/world.json");
    }

    @Test
    public void emailCheckTellsATakenEmailFromAFreeOne() throws Exception {
        signUp("vera");
        EmailChecker checker = new EmailChecker(context);
        // Only the taken flag is kept; the name-exists flag, the message and the suggestion are
        // ignored.
        EmailCheckCallback callback = (taken, nameExists, message, suggestion) -> answers.add(taken);

        checker.checkEmail("vera@mail.example", null, callback);
        await(() -> !answers.isEmpty());
        assertEquals(true, answers.remove(0));
        checker.checkEmail("nobody@mail.example", null, callback);
        await(() -> !answers.isEmpty());
        assertEquals(false, answers.remove(0));
    }
}
