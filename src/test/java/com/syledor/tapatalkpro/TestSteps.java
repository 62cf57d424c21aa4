/*
 * Holds helpers shared by the Robolectric tests: a polling wait that drives the main looper, and a
 * sign-up that blocks until the directory answers. signUp depends on await, because its callback
 * only runs once the looper is pumped.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertTrue;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.ics.tapatalkid.SignInResultCallback;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.ApiResponse;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Steps the tests share: waiting for what the app does on other threads (the stand-in server
 * answers there, and the app posts what it gets to the main looper), and signing up an account.
 */
public final class TestSteps {

    private TestSteps() {
    }

    /**
     * Runs the main looper, its clock going on with it (some screens post their work for later),
     * until found gives a value, neither null nor false, and returns it; fails after 30 s.
     */
    public static <T> T await(Callable<T> found) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        T value;
        do {
            // Idling with a duration advances the main looper's fake clock by 10 ms and runs what
            // falls due, so delayed posts also run. The real sleep gives the server threads time
            // to answer.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            value = found.call();
        } while ((value == null || Boolean.FALSE.equals(value)) && System.currentTimeMillis() < end);
        assertTrue("waited 30 s in vain", value != null && !Boolean.FALSE.equals(value));
        return value;
    }

    /** Signs up a new account named name (e-mail name@mail.example, password "pw-" + name); returns its au_id. */
    public static int signUp(String name) throws Exception {
        // The array slot holds the callback's answer, and null means no answer yet. This lets
        // await tell a pending sign-up from a failed one.
        final Boolean[] done = new Boolean[1];
        new TapatalkIdSignHelper(RuntimeEnvironment.getApplication()).startAuSignUp(name, name + "@mail.example",
                "pw-" + name, null, new SignInResultCallback() {
                    @Override
                    public void onResult(boolean success, ApiResponse response) {
                        done[0] = success;
                    }
                });
        // The assertion fails both when no answer arrives within 30 s and when the answer is
        // false.
        assertTrue(await(() -> done[0] != null) && done[0]);
        // Returns whatever au_id the AccountManager singleton holds once the sign-up has
        // succeeded.
        return AccountManager.getInstance().getAuId();
    }
}
