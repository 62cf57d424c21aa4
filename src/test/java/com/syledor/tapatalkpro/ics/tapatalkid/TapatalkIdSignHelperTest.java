/*
 * Runs TapatalkIdSignHelper.startNormalSignIn as the sign-in screens call it, against the server
 * started from world.json, and reads its answer through Outcome. A successful sign-in must switch
 * the saved account so that ApiParamsFactory puts the new au_id into later requests. A wrong
 * password must report failure, toast the server's message, and leave the current account as it
 * was.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import static com.syledor.tapatalkpro.TestSteps.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.TestSteps;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.net.ApiParamsFactory;
import com.syledor.tapatalkpro.net.ApiResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign-in as the sign-in screens run it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TapatalkIdSignHelperTest {

    /** What the helper handed to its caller. */
    static final class Outcome implements SignInResultCallback {
        /**
         * Boxed so that null means no answer yet; await polls on exactly that.
         */
        Boolean success;
        ApiResponse response;

        @Override
        public void onResult(boolean success, ApiResponse response) {
            this.success = success;
            this.response = response;
        }

        Outcome await() throws Exception {
            // Returns this so a call reads as outcome.await().success.
            TestSteps.await(() -> success != null);
            return this;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start("stubs/data/world.json");
    }

    private static TapatalkIdSignHelper helper() {
        return new TapatalkIdSignHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signInReplacesTheAccountAndTheParamsOfLaterCallsCarryIt() throws Exception {
        int first = signUp("milo");
        // Signing up ines makes her the current account, so the au_id check below only passes if
        // the sign-in replaced it with milo's.
        signUp("ines");

        Outcome outcome = new Outcome();
        // Signs in by username with a null email; the email test passes them the other way round.
        helper().startNormalSignIn("milo", null, "pw-milo", outcome);

        assertTrue(outcome.await().success);
        // A later call of the app signs in with what was saved (read back from the preferences).
        assertEquals(first, ApiParamsFactory.getInstance(RuntimeEnvironment.getApplication())
                .addUserParams().build().get("au_id"));
    }

    @Test
    public void wrongPasswordIsRefusedAndShownToTheUser() throws Exception {
        int kept = signUp("otto");

        Outcome outcome = new Outcome();
        helper().startNormalSignIn("otto", null, "not-the-password", outcome);

        assertFalse(outcome.await().success);
        assertFalse(outcome.response.isSuccess());
        assertEquals(outcome.response.getMessage(), ShadowToast.getTextOfLatestToast());
        // The refused sign-in left otto's au_id in place.
        assertEquals(kept, AccountManager.getInstance().getAuId());
    }
}
