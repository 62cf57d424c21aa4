/*
 * Drives the onboarding join screen under Robolectric against StandInServer, which the class
 * starts once from world.json and never stops. joinScreen builds the welcome activity, clicks its
 * log-in text and builds ObJoinActivity from the Intent that click started, so every test begins
 * on a fresh join screen. accountOnServer registers an account by a direct HTTP POST, so sign-in
 * tests have a name the server knows while the app itself stays signed out. Each test then fills
 * fields, presses buttons, and checks the latest toast, the next started activity and
 * AccountManager's signed-in state.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.onboarding.OnboardingFlowTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.onboarding.ObEntryActivity;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.tapatalklogin.facebook.FacebookLoginActivity;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Signing in and up from the welcome screen's "Log in": by email, with an avatar, by Facebook and Google. */
@RunWith(RobolectricTestRunner.class)
public class JoinTest {

    /**
     * One start serves all three tests, so each test that registers an account uses its own name.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start("stubs/data/world.json");
    }

    /** The join screen as the welcome screen's "Log in" opens it. */
    static ObJoinActivity joinScreen() throws Exception {
        final ObEntryActivity entry = Robolectric.buildActivity(ObEntryActivity.class).setup().get();
        // The welcome fragment is added by a transaction the main looper runs.
        await(() -> entry.findViewById(R.id.ob_welcome_login_tv) != null);
        entry.findViewById(R.id.ob_welcome_login_tv).performClick();
        // next gives the Intent the welcome screen started for ObJoinActivity; building from it
        // hands the join screen whatever that Intent carries, as a real launch would.
        return Robolectric.buildActivity(ObJoinActivity.class, next(entry, ObJoinActivity.class)).setup().get();
    }

    /**
     * Casts to TextView so it serves any text field; an id missing from the activity's layout
     * gives null and so a NullPointerException on setText.
     */
    static void fill(Activity a, int field, String text) {
        ((TextView) a.findViewById(field)).setText(text);
    }

    /** An account that exists on the server (made elsewhere): this device is not signed in. */
    static void accountOnServer(String name, String password) throws Exception {
        // Registers through the server's /v2/register endpoint rather than through the app, so no
        // screen signs in and AccountManager stays empty; the base address comes from the system
        // property named by StandInServer.PROPERTY.
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new URL(
                System.getProperty(StandInServer.PROPERTY) + "/v2/register").openConnection();
        post.setDoOutput(true);
        // The password is passed through StringUtil.encodePassword and then URL-encoded into the
        // form body; %40 is the percent-encoded at sign of the email field.
        post.getOutputStream().write(("username=" + name + "&email=" + name + "%40mail.example&password="
                + java.net.URLEncoder.encode(StringUtil.encodePassword(password), "UTF-8")).getBytes("UTF-8"));
        // Reading the response code sends the request, and any code but 200 fails the test before
        // a screen is built.
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void signInByEmailShowsEmptyFieldThenGoesHome() throws Exception {
        accountOnServer("vesna", "pw-vesna");
        ObJoinActivity join = joinScreen();

        // The first submit has only the email, so the screen must refuse with the fill-all toast;
        // adding the password lets the same screen sign in and open AccountEntryActivity.
        fill(join, R.id.ob_join_email, "vesna@mail.example");
        join.findViewById(R.id.ob_join_submit).performClick();
        assertEquals(join.getString(R.string.ob_join_fill_all), ShadowToast.getTextOfLatestToast());

        fill(join, R.id.ob_join_password, "pw-vesna");
        join.findViewById(R.id.ob_join_submit).performClick();
        // Once AccountEntryActivity has been started, AccountManager must report the account name,
        // proving the sign-in stored the user.
        next(join, AccountEntryActivity.class);
        assertEquals("vesna", AccountManager.getInstance().getUsername());
    }

    @Test
    public void signUpByEmailRefusesATakenNameThenMakesTheAccountWithThePickedAvatar() throws Exception {
        accountOnServer("noor", "pw-noor");
        ObJoinActivity join = joinScreen();
        // The switch turns the screen to sign-up, after which the username field is filled with a
        // name accountOnServer already registered.
        join.findViewById(R.id.ob_join_switch).performClick();
        fill(join, R.id.ob_join_username, "noor");
        fill(join, R.id.ob_join_email, "other@mail.example");
        fill(join, R.id.ob_join_password, "pw-other");
        join.findViewById(R.id.ob_join_submit).performClick();

        // Submitting only moves on to ObUploadAvatarActivity; it is built from the Intent the join
        // screen started, so what the join screen passed on reaches it.
        ObUploadAvatarActivity profile = Robolectric.buildActivity(ObUploadAvatarActivity.class,
                next(join, ObUploadAvatarActivity.class)).setup().get();
        profile.findViewById(R.id.ob_profile_next_btn).performClick();
        // The taken name is only refused when the profile screen submits, and the reply comes back
        // asynchronously, hence the wait on the toast text.
        await(() -> "This username is taken.".equals(ShadowToast.getTextOfLatestToast()));

        fill(profile, R.id.ob_profile_username, "noor2");
        // Tapping the avatar starts a picker; the test answers it with a 16x16 PNG written to the
        // cache dir, as a file Uri.
        profile.findViewById(R.id.ob_profile_avatar).performClick();
        Intent picker = shadowOf(profile).getNextStartedActivity();
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult delivers the result to the profile screen as if the picker had returned
        // it.
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        profile.findViewById(R.id.ob_profile_next_btn).performClick();
        next(profile, AccountEntryActivity.class);
        assertEquals("noor2", AccountManager.getInstance().getUsername());

        // One-element array so the lambda can store the reply; signing in afresh with the new name
        // and the password entered earlier returns the account data, whose avatar address must
        // serve at least one byte, showing the picked image was uploaded.
        final ApiResponse[] reply = new ApiResponse[1];
        new TapatalkIdSignHelper(profile).startNormalSignIn("noor2", null, "pw-other", (success, response) -> reply[0] = response);
        await(() -> reply[0] != null);
        // read gives -1 on an empty body, which would mean no avatar bytes were stored.
        try (InputStream in = new URL(reply[0].getData().getString("avatar")).openStream()) {
            assertTrue(in.read() != -1);
        }
    }

    @Test
    public void facebookAndGoogleRunThroughTheirOwnPaths() throws Exception {
        ObJoinActivity join = joinScreen();

        join.findViewById(R.id.ob_join_facebook).performClick();
        // A cancelled Facebook result with no data must produce the unknown_error toast without
        // leaving the join screen.
        Intent facebook = next(join, FacebookLoginActivity.class);
        // The user turns Facebook down: the join screen says so and stays.
        shadowOf(join).receiveResult(facebook, Activity.RESULT_CANCELED, null);
        assertEquals(join.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());

        join.findViewById(R.id.ob_join_google).performClick();
        // Google sign-in is launched by the Play services sign-in action, not by an activity
        // class, so the Intent is checked by its action.
        Intent google = shadowOf(join).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", google.getAction());
        shadowOf(join).receiveResult(google, Activity.RESULT_CANCELED, new Intent());

        // Neither cancelled path may close the join screen or sign anyone in.
        assertFalse(join.isFinishing());
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }
}
