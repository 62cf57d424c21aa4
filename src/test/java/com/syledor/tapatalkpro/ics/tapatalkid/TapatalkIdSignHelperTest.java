package com.syledor.tapatalkpro.ics.tapatalkid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.net.ApiResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Sign-up, sign-in and silent join as the sign-in screens run them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TapatalkIdSignHelperTest {

    /** What the helper handed to its caller. */
    static final class Outcome implements SignInResultCallback {
        Boolean success;
        ApiResponse response;

        @Override
        public void onResult(boolean success, ApiResponse response) {
            this.success = success;
            this.response = response;
        }

        Outcome await() throws InterruptedException {
            long end = System.currentTimeMillis() + 30000;
            while (success == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertTrue("no answer from the sign helper", success != null);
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

    private static Outcome signUp(String name, String password) throws Exception {
        Outcome outcome = new Outcome();
        helper().startAuSignUp(name, name + "@mail.example", password, null, outcome);
        return outcome.await();
    }

    @Test
    public void signUpKeepsTheNewAccount() throws Exception {
        Outcome outcome = signUp("rosa", "pw-rosa");

        assertTrue(outcome.success);
        AccountManager account = AccountManager.getInstance();
        assertTrue(account.isLoggedIn());
        assertEquals(outcome.response.getData().getInt("au_id"), account.getAuId());
        assertEquals("rosa@mail.example", account.getEmail());
    }

    @Test
    public void signInReplacesTheAccountAndTheParamsOfLaterCallsCarryIt() throws Exception {
        int first = signUp("milo", "pw-milo").response.getData().getInt("au_id");
        signUp("ines", "pw-ines");

        Outcome outcome = new Outcome();
        helper().startNormalSignIn("milo", null, "pw-milo", outcome);

        assertTrue(outcome.await().success);
        assertEquals(first, AccountManager.getInstance().getAuId());
        assertEquals("milo", AccountManager.getInstance().getUsername());
        // A later call of the app signs in with what was saved (read back from the preferences).
        assertEquals(first, com.syledor.tapatalkpro.net.ApiParamsFactory.getInstance(RuntimeEnvironment.getApplication())
                .addUserParams().build().get("au_id"));
    }

    @Test
    public void wrongPasswordIsRefusedAndShownToTheUser() throws Exception {
        int kept = signUp("otto", "pw-otto").response.getData().getInt("au_id");

        Outcome outcome = new Outcome();
        helper().startNormalSignIn("otto", null, "not-the-password", outcome);

        assertFalse(outcome.await().success);
        assertFalse(outcome.response.isSuccess());
        assertEquals(outcome.response.getMessage(), ShadowToast.getTextOfLatestToast());
        assertEquals(kept, AccountManager.getInstance().getAuId());
    }

    @Test
    public void silentJoinGivesTheDeviceAnAccount() throws Exception {
        // The device id the silent account is tied to.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device-7");
        Outcome outcome = new Outcome();
        helper().silentJoin(null, outcome);

        assertTrue(outcome.await().success);
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals(outcome.response.getData().getString("token"), AccountManager.getInstance().getToken());
    }
}
