package com.syledor.tapatalkpro.activity.directory.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.tapatalkid.SignInResultCallback;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.onboarding.ObEntryActivity;
import com.vbulletin.build_890.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The signed-in start and the home's tabs. */
@RunWith(RobolectricTestRunner.class)
public class AccountEntryActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start("stubs/data/world.json");
    }

    private static Intent launchIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static void signUp(String name) throws Exception {
        final Boolean[] done = new Boolean[1];
        new TapatalkIdSignHelper(RuntimeEnvironment.getApplication()).startAuSignUp(name, name + "@mail.example",
                "pw-" + name, null, new SignInResultCallback() {
                    @Override
                    public void onResult(boolean success, ApiResponse response) {
                        done[0] = success;
                    }
                });
        long end = System.currentTimeMillis() + 15000;
        while (done[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done[0]);
    }

    @Test
    public void launcherOpensTheHomeWhenSignedIn() throws Exception {
        signUp("hugo");
        Activity launcher = Robolectric.buildActivity(ObEntryActivity.class, launchIntent()).setup().get();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AccountEntryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void extraTabPicksTheTabAndTabsSwitch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class)
                .putExtra(AccountEntryActivity.EXTRA_TAB, 2);
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
        TabLayout tabs = home.findViewById(R.id.home_tabs);
        ViewPager pager = home.findViewById(R.id.home_pager);

        assertEquals(4, tabs.getTabCount());
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(home.getString(R.string.home_tab_messages), home.getTitle().toString());

        tabs.getTabAt(3).select();
        ShadowLooper.idleMainLooper();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, home.currentTab);
        assertEquals(home.getString(R.string.home_tab_notifications), home.getTitle().toString());
    }

    @Test
    public void feedTabShowsTheFollowedForumsTopicsAndOpensACardsForum() throws Exception {
        signUp("ines");
        TapatalkForum followed = TapatalkForum.getForum(new JSONObject(
                "{\"id\":1001,\"name\":\"Vintage Car Garage\",\"url\":\"/forums/vintage-cars\"}"));
        ForumManager.saveForum(followed);
        try {
            openCardsForum();
        } finally {
            // The followed list outlives the test in this process.
            new ForumManager().removeForum(RuntimeEnvironment.getApplication(), followed);
        }
    }

    private static void openCardsForum() throws Exception {
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.feedfragment_listview);
        long end = System.currentTimeMillis() + 15000;
        while (list.getAdapter().getItemCount() < 4 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(4, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("Spring meet at the old airfield",
                ((TextView) first.itemView.findViewById(R.id.card_title)).getText().toString());

        first.itemView.findViewById(R.id.card_forum_name).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SlidingMenuActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1001, ((TapatalkForum) opened.getSerializableExtra("forum")).getId().intValue());
    }
}
