/*
 * Drives TapatalkEmailActivity in update mode (extra "update" set to true) against the server
 * StandInServer runs from world.json. The first test signs up two accounts, tries to give the
 * current one the other's address, and expects the "email not saved" toast with the screen still
 * open. It then saves a fresh address and proves it both in AccountManager and by signing in with
 * it. The second test recreates the activity and counts RegisterFragment instances, so a rotation
 * cannot leave two forms stacked.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.TestSteps.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.ics.slidingMenu.login.RegisterFragment;
import com.vbulletin.build_890.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Updating the account's email from the profile's "Update email", against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TapatalkEmailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; each test signs up accounts under names of its own, so tests
        // do not meet each other's accounts.
        StandInServer.start("stubs/data/world.json");
    }

    @Test
    public void updateRefusesAnotherAccountsEmailThenKeepsTheNewOne() throws Exception {
        signUp("ulla");
        // The form's prefilled address, asserted below to be tove's, shows that the account signed
        // up last is the current one.
        signUp("tove");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TapatalkEmailActivity.class)
                .putExtra("update", true);
        final TapatalkEmailActivity screen = Robolectric.buildActivity(TapatalkEmailActivity.class, intent).setup().get();
        EditText email = (EditText) screen.findViewById(R.id.register_email);
        assertEquals("tove@mail.example", email.getText().toString());

        email.setText("ulla@mail.example");
        screen.findViewById(R.id.register_submit).performClick();
        // The refusal comes back from the server asynchronously, so await polls until the latest
        // toast text equals the email_not_saved string.
        assertTrue(await(() -> screen.getString(R.string.email_not_saved).equals(ShadowToast.getTextOfLatestToast())));
        // A refused address leaves the screen open for another try.
        assertFalse(screen.isFinishing());

        email.setText("tove.new@mail.example");
        screen.findViewById(R.id.register_submit).performClick();
        // A saved address finishes the screen; the save goes through the server first, so this is
        // awaited too.
        assertTrue(await(screen::isFinishing));
        assertEquals("tove.new@mail.example", AccountManager.getInstance().getEmail());
        // Reuses the sign-in test's Outcome callback: signing in by email, with null as the
        // username, and tove's password only succeeds if the server holds the new address, not
        // just the local AccountManager.
        TapatalkIdSignHelperTest.Outcome again = new TapatalkIdSignHelperTest.Outcome();
        new TapatalkIdSignHelper(RuntimeEnvironment.getApplication())
                .startNormalSignIn(null, "tove.new@mail.example", "pw-tove", again);
        assertTrue(again.await().success);
    }

    @Test
    public void turningTheScreenKeepsOneUpdateForm() throws Exception {
        signUp("vera");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TapatalkEmailActivity.class)
                .putExtra("update", true);
        ActivityController<TapatalkEmailActivity> controller = Robolectric.buildActivity(TapatalkEmailActivity.class, intent).setup();
        // recreate destroys and rebuilds the activity as a rotation does, with its fragments
        // restored from saved state.
        controller.recreate();
        TapatalkEmailActivity screen = controller.get();
        int forms = 0;
        // A form restored from saved state plus another one added again on creation would make
        // this count 2.
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            forms += f instanceof RegisterFragment ? 1 : 0;
        }
        assertEquals(1, forms);
        // The title still reads update_email after recreation, so update mode survives it.
        assertEquals(screen.getString(R.string.update_email), screen.getTitle().toString());
    }
}
