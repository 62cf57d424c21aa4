/*
 * Robolectric tests for the ad placements in a forum's topic list, using forums found through the
 * directory search against a server loaded from a data file. `openFound` runs the search, keeps
 * the first forum the callback returns, and opens it as a result list would, through the intent
 * captured from a bare activity. `placement` polls the topic adapter's items for a ForumAdView and
 * returns it; passing an earlier placement skips it, so a check after a refresh sees only a new
 * item. The test then flips the VIP flag kept in AccountManager and refreshes, and last opens a
 * second forum whose config turns ads off.
 */
package com.syledor.tapatalkpro.ads;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.ics.topicpreview.TopicTabFragmentTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.action.signup.ForumSearch;
import com.syledor.tapatalkpro.action.signup.ForumSearchCallback;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.feed.BaseStateAdapter;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.topicpreview.TopicTabFragment;
import com.vbulletin.build_890.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The ads of a forum's topic list, as the directory lists them for the forum and its config allows. */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; the forums, their ads and their configs come from this data
        // file.
        StandInServer.start("stubs/data/world.json");
    }

    /** The forum the directory's search finds by name, opened as a search result opens it. */
    private static SlidingMenuActivity openFound(String name) throws Exception {
        List<TapatalkForum> found = new ArrayList<>();
        // Only the first forum in the results is kept, so the name must be specific enough to put
        // the wanted forum first.
        new ForumSearch(RuntimeEnvironment.getApplication()).searchForums(name, 0, -1, "all", 1, new ForumSearchCallback() {
            @Override
            public void onForumsLoaded(ArrayList<?> forums, ArrayList<TapatalkForum> blogs, String key) {
                found.add((TapatalkForum) forums.get(0));
            }
        });
        // The search answers through the callback, so the test polls until it has a forum.
        await(() -> !found.isEmpty());
        Activity results = Robolectric.buildActivity(Activity.class).setup().get();
        // openTapatalkForum starts the forum screen, and the next line builds SlidingMenuActivity
        // from the intent it captured.
        found.get(0).openTapatalkForum(results);
        return Robolectric.buildActivity(SlidingMenuActivity.class, shadowOf(results).getNextStartedActivity()).setup().get();
    }

    /** The first ad placement among the topics other than the one given. */
    private static ForumAdView placement(RecyclerView topics, ForumAdView other) throws Exception {
        // await's result is the placement the lambda returns; while none is listed the lambda
        // returns null.
        return await(() -> {
            for (Object item : ((BaseStateAdapter) topics.getAdapter()).getItems()) {
                // Compares by reference, so the item left over from before a refresh is skipped
                // even when it is equal in content.
                if (item instanceof ForumAdView && item != other) {
                    return (ForumAdView) item;
                }
            }
            return null;
        });
    }

    @Test
    public void theTopicListShowsItsForumsAdsButNotToVipsNorWhereTheConfigTurnsThemOff() throws Exception {
        SlidingMenuActivity kitchen = openFound("Home Kitchen");
        RecyclerView latest = page(kitchen, "latest");
        // Of the forum's ads, the one the directory places inside topic lists.
        ForumAdView inside = placement(latest, null);
        // The campaign id the data file gives the ad placed inside topic lists ties the placement
        // to the directory's listing.
        assertEquals(7, inside.currentAd.getCampaignId().intValue());

        AccountManager.getInstance().putInt("vip_status", 1);
        ((TopicTabFragment) kitchen.getSupportFragmentManager().findFragmentById(R.id.fl_content)).refresh();
        // After the refresh a new placement is still listed, but it holds no ad for a VIP.
        assertNull(placement(latest, inside).currentAd);

        // Vintage Car Garage's config turns ads off.
        AccountManager.getInstance().putInt("vip_status", 0);
        assertNull(placement(page(openFound("Vintage Car"), "latest"), null).currentAd);
    }
}
