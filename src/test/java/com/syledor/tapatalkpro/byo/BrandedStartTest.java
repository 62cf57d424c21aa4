package com.syledor.tapatalkpro.byo;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.TestSteps.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.TabLayout;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.action.RebrandingManager;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.ForumScreenTest;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.vbulletin.build_890.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The branded build's start (id 579, Two and Four Wheels' app): every launch checks the licence at
 * the directory; a brand not bought is refused and the app closes, a bought one opens its forum.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandedStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start("stubs/data/world.json");
    }

    /** The purchase and the brand's forum (which each check saves) are not left to other tests. */
    @After
    public void forgetBrand() throws Exception {
        // Reset before the cache is cleared, so no launch in the next test can see a stale
        // purchase.
        StandInServer.setBrandPurchased("579", false);
        new RebrandingManager().clearCache();
        Context app = RuntimeEnvironment.getApplication();
        // Waits for forum 1011 to be saved, because the removal below needs an existing forum to
        // pass.
        await(() -> new ForumManager().getForumById(app, 1011) != null);
        Thread.sleep(300);
        new ForumManager().removeForum(app, new ForumManager().getForumById(app, 1011));
    }

    /** A launch as the home screen's icon or a link makes it. */
    private static Activity launch(Intent intent) {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails early if the manifest's launcher is not the branded one, since every test relies
        // on launching it.
        assertEquals(ByoLauncherActivity.class.getName(), launch.getComponent().getClassName());
        // A null intent means a plain icon launch; otherwise the given link intent is used
        // unchanged.
        return Robolectric.buildActivity(ByoLauncherActivity.class, intent == null ? launch : intent).setup().get();
    }

    @Test
    public void aBrandNotBoughtIsRefusedAtEveryLaunch() throws Exception {
        // Holds the dialog from the previous launch; null before the first.
        AlertDialog earlier = null;
        for (int launches = 0; launches < 2; launches++) {
            Activity start = launch(null);
            AlertDialog before = earlier;
            // Waits for a dialog other than the earlier one; without this, the second launch could
            // pass on the first launch's dialog.
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
            AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Invalid licence", shadowOf(refusal).getTitle().toString());
            // Nothing was started: a refused brand opens no screen.
            assertNull(shadowOf(start).getNextStartedActivity());
            refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the work posted by the click, after which the launcher must be finishing.
            ShadowLooper.idleMainLooper();
            assertTrue(start.isFinishing());
            earlier = refusal;
        }
    }

    /**
     * Sets the device id before the launch so the silent account is created against a known value.
     */
    @Test
    public void aBoughtBrandGivesTheDeviceAnAccountAndOpensItsForumWithItsTabs() throws Exception {
        // The device id the silent account is tied to.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-brand");
        StandInServer.setBrandPurchased("579", true);
        Activity start = launch(null);
        Intent[] opened = new Intent[1];
        // Assigns inside the lambda so the intent found by the poll is kept, since
        // getNextStartedActivity returns each intent only once.
        await(() -> (opened[0] = shadowOf(start).getNextStartedActivity()) != null);
        assertEquals(SlidingMenuActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(1011, ((TapatalkForum) opened[0].getSerializableExtra("forum")).getId().intValue());
        assertTrue(start.isFinishing());
        assertTrue(AccountManager.getInstance().isLoggedIn());
        // The key is spelled exactly as the preference is stored; an empty default makes a missing
        // value fail the assert.
        assertEquals("#8a5a2b", PreferenceUtil.getPreferences(RuntimeEnvironment.getApplication())
                .getString("prefernece.debug.byo.colorstyle_value", ""));

        // The brand's tabs in its config's order; its articles tab has no page on this screen.
        SlidingMenuActivity forum = Robolectric.buildActivity(SlidingMenuActivity.class, opened[0]).setup().get();
        TabLayout tabs = forum.findViewById(R.id.tab_bar);
        await(() -> tabs.getTabCount() > 0);
        // Only two tabs: the brand's articles tab has no page on this screen, so it is left out.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Members", tabs.getTabAt(0).getText().toString());
        assertEquals("Forums", tabs.getTabAt(1).getText().toString());

        // Another forum keeps its own tabs.
        SlidingMenuActivity kitchen = ForumScreenTest.open(ForumScreenTest.kitchen(null, null));
        TabLayout own = kitchen.findViewById(R.id.tab_bar);
        await(() -> own.getTabCount() > 0);
        // A forum without brand config keeps its own first tab, so the brand's tabs do not leak to
        // other forums.
        assertEquals(kitchen.getString(R.string.subforums), own.getTabAt(0).getText().toString());
    }

    @Test
    public void aSignedInAccountIsSyncedToTheBoughtBrandsForum() throws Exception {
        // Signing up gives an account whose au_id and token authorise the request below.
        signUp("bram");
        // Another device of the account logged in to the brand's forum as tobi.
        HttpURLConnection add = (HttpURLConnection) new URL(System.getProperty(StandInServer.PROPERTY)
                + "/api/user/account/add?fid=1011&uid=3&username=tobi&au_id=" + AccountManager.getInstance().getAuId()
                + "&token=" + AccountManager.getInstance().getToken()).openConnection();
        // Adds a login as uid 3 on forum 1011 to the account directly at the server; a status
        // other than 200 stops the test here.
        assertEquals(200, add.getResponseCode());
        StandInServer.setBrandPurchased("579", true);
        Activity start = launch(null);
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = shadowOf(start).getNextStartedActivity()) != null);
        // ForumSsoSync kept the brand's forum with the account's login there, which the forum opens with.
        assertEquals("tobi", ((TapatalkForum) opened[0].getSerializableExtra("forum")).getUserName());
        TapatalkForum kept = new ForumManager().getForumById(RuntimeEnvironment.getApplication(), 1011);
        // The stored copy keeps the synced user id as a string, matched here as "3".
        assertEquals("3", kept.getUserId());
        assertEquals("tobi", kept.getUserName());
    }

    @Test
    public void aBoughtBrandStartedByALinkOpensWhatItNames() throws Exception {
        StandInServer.setBrandPurchased("579", true);
        // A link into the brand's forum naming topic 702 in its query.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse(System.getProperty(StandInServer.PROPERTY) + "/forums/track-day/?tid=702"));
        Activity start = launch(link);
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = shadowOf(start).getNextStartedActivity()) != null);
        // The launcher opens the topic the link names rather than the forum's home.
        assertEquals(ThreadActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("702", opened[0].getStringExtra("topic_id"));
    }
}
