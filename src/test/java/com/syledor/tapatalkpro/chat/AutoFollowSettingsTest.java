/*
 * Robolectric tests for the auto-follow settings screen opened on the push settings channel, with
 * a shadow for Google API availability so the screen can start. The first test finds the AF_LIKE
 * preference row in the page's list and clicks it, then reads the setting back through
 * AutoFollowSettingsFragment and the remote push settings cache. The second detaches and
 * reattaches the preference fragment and checks the preference is built again with its view.
 */
package com.syledor.tapatalkpro.chat;

import static com.syledor.tapatalkpro.TestSteps.signUp;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.FragmentManager;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.ShadowGoogleApiAvailability;
import com.syledor.tapatalkpro.settings.SettingsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The auto-follow settings, as the notification tab's tip opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class AutoFollowSettingsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; each test signs up a fresh member against it.
        StandInServer.start("stubs/data/world.json");
    }

    @Test
    public void notFollowingTopicsOneLikes() throws Exception {
        signUp("pam");
        // The channel extra makes SettingsActivity open the push settings page the tip leads to.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().putExtra("channel", "tapatalk_push_settings")).setup().get();
        // On by default for a new member, so the click below has something to turn off.
        assertTrue(AutoFollowSettingsFragment.isAutoFollowLike(settings));

        ListView list = ChatScreens.find(settings, ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Rows are matched by preference key, not by position, so reordering the page does not
            // break the test.
            if (row instanceof Preference && "AF_LIKE".equals(((Preference) row).getKey())) {
                // The view is null and the position doubles as the id; the click turns the setting
                // off.
                list.performItemClick(null, i, i);
            }
        }
        assertFalse(AutoFollowSettingsFragment.isAutoFollowLike(settings));
        // Reads the remote cache with a default of true, so the assert fails if the click did not
        // write the value at all.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("pushsetting_remote_cache", 0)
                .getBoolean("pushsetting_recommend_topic", true));
    }

    @Test
    public void theSettingsAreShownAgainWhenTheScreenComesBack() throws Exception {
        signUp("pia");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().putExtra("channel", "tapatalk_push_settings")).setup().get();
        FragmentManager fragments = settings.getFragmentManager();
        PreferenceFragment page = (PreferenceFragment) fragments.findFragmentById(android.R.id.content);
        // Its view goes and comes back, as on a return from the back stack, the fragment kept.
        fragments.beginTransaction().detach(page).commit();
        fragments.executePendingTransactions();
        fragments.beginTransaction().attach(page).commit();
        fragments.executePendingTransactions();
        // Runs any work posted while the view was rebuilt, before the preference is looked up.
        ShadowLooper.idleMainLooper();
        assertNotNull(page.findPreference("AF_LIKE"));
    }
}
