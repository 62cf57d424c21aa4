package com.syledor.tapatalkpro.byo;

import static com.syledor.tapatalkpro.link.PostLinksTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.action.RebrandingManager;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.onboarding.ObEntryActivity;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The branded build (id 579, Two and Four Wheels' app): once it keeps its brand's config, the start
 * checks the licence at the directory and opens the brand's forum only when the brand was bought.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandedStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start("stubs/data/world.json");
    }

    /** The brand's config as the directory gives it, kept by the app. */
    private static RebrandingConfig fetchBrand() throws Exception {
        RebrandingConfig[] fetched = new RebrandingConfig[1];
        new RebrandingManager().fetchRebrandingConfig((forum, config) -> fetched[0] = config);
        waitFor(() -> fetched[0] != null);
        assertTrue(StringUtil.isRebranding());
        return fetched[0];
    }

    /** The config, the purchase and the brand's forum (which the app saves) are not left to other tests. */
    @After
    public void forgetBrand() throws Exception {
        StandInServer.setBrandPurchased("579", false);
        new RebrandingManager().clearCache();
        Context app = RuntimeEnvironment.getApplication();
        waitFor(() -> new ForumManager().getForumById(app, 1011) != null);
        Thread.sleep(300);
        new ForumManager().removeForum(app, new ForumManager().getForumById(app, 1011));
    }

    @Test
    public void aBoughtBrandOpensItsForumInItsColour() throws Exception {
        StandInServer.setBrandPurchased("579", true);
        assertEquals(2, fetchBrand().getTabList().size());
        assertEquals("#8a5a2b", PreferenceUtil.getPreferences(RuntimeEnvironment.getApplication())
                .getString("prefernece.debug.byo.colorstyle_value", ""));

        ObEntryActivity start = Robolectric.buildActivity(ObEntryActivity.class).setup().get();
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(start).getNextStartedActivity()) != null);
        assertEquals(SlidingMenuActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(1011, ((TapatalkForum) opened[0].getSerializableExtra("forum")).getId().intValue());
        assertTrue(start.isFinishing());
    }

    @Test
    public void aBoughtBrandStartedByALinkOpensWhatItNames() throws Exception {
        StandInServer.setBrandPurchased("579", true);
        fetchBrand();
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse(System.getProperty(StandInServer.PROPERTY) + "/forums/track-day/?tid=702"));
        ObEntryActivity start = Robolectric.buildActivity(ObEntryActivity.class, link).setup().get();
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(start).getNextStartedActivity()) != null);
        assertEquals(ThreadActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("702", opened[0].getStringExtra("topic_id"));
    }

    @Test
    public void aBrandNotBoughtIsRefused() throws Exception {
        assertFalse(fetchBrand().isPurchase());

        ObEntryActivity start = Robolectric.buildActivity(ObEntryActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid licence", shadowOf(refusal).getTitle().toString());
        assertNull(shadowOf(start).getNextStartedActivity());
        // The refused config is not kept: the next start is not a branded one.
        assertFalse(StringUtil.isRebranding());
        refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(start.isFinishing());
    }
}
