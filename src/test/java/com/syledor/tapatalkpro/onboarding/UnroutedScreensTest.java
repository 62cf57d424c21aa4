package com.syledor.tapatalkpro.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.notification.NotificationTabTest;
import com.syledor.tapatalkpro.directory.search.SearchMoreItemResultActivity;
import com.syledor.tapatalkpro.forum.globalforum.GlobalForumLoaderTest;
import com.syledor.tapatalkpro.onboarding.welcome.NewUserWelcomeActivity;
import com.syledor.tapatalkpro.onboarding.welcome.ObWelcomeGuideActivity;
import com.vbulletin.build_890.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The onboarding screens nothing starts open and fill from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UnroutedScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start("stubs/data/world.json");
    }

    private static int awaitRows(RecyclerView list, int rows) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (list.getAdapter().getItemCount() < rows && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return list.getAdapter().getItemCount();
    }

    @Test
    public void eachScreenOpensWithItsContent() throws Exception {
        NewUserWelcomeActivity tour = Robolectric.buildActivity(NewUserWelcomeActivity.class).setup().get();
        ViewPager pages = (ViewPager) tour.findViewById(R.id.viewpager);
        assertEquals(12, pages.getAdapter().getCount());
        pages.findViewById(R.id.next_btn).performClick();
        assertEquals(1, pages.getCurrentItem());

        ObWelcomeGuideActivity guide = Robolectric.buildActivity(ObWelcomeGuideActivity.class).setup().get();
        assertEquals(6, ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());

        // The stand-in's data file has six interest tags.
        ObChooseCategoryActivity categories = Robolectric.buildActivity(ObChooseCategoryActivity.class).setup().get();
        assertEquals(6, awaitRows((RecyclerView) categories.findViewById(R.id.ob_choose_category_rv), 6));

        // Forum 1001 is tagged "cars", as are 1007 and 1011 of the data file.
        TapatalkForum followed = new TapatalkForum();
        followed.setId(1001);
        ArrayList<TapatalkForum> forums = new ArrayList<>();
        forums.add(followed);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObRecommendForumActivity.class)
                .putExtra("followed_forums", forums);
        ObRecommendForumActivity recommend = Robolectric.buildActivity(ObRecommendForumActivity.class, intent).setup().get();
        assertEquals(2, awaitRows((RecyclerView) recommend.findViewById(R.id.ob_recommend_forum_rv), 2));
        assertTrue(recommend.adapter.getSelectedForums().isEmpty());

        // The search opens on the trending forums: a header, a page of ten and a loading row.
        ObSearchActivity search = Robolectric.buildActivity(ObSearchActivity.class).setup().get();
        RecyclerView results = (RecyclerView) search.findViewById(R.id.ob_search_recycler_view);
        assertEquals(12, awaitRows(results, 12));
        results.measure(0, 0);
        results.layout(0, 0, 1080, 1920);
        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(search.nextButton.isEnabled());
        search.nextButton.performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(ObRecommendForumActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((ArrayList<?>) next.getSerializableExtra("followed_forums")).size());

        Intent more = new Intent(RuntimeEnvironment.getApplication(), SearchMoreItemResultActivity.class)
                .putExtra("channel", "more_forums")
                .putExtra("search_interest", InterestTag.getTag(RuntimeEnvironment.getApplication(), "cars"))
                .putExtra("data_list", forums);
        SearchMoreItemResultActivity moreScreen = Robolectric.buildActivity(SearchMoreItemResultActivity.class, more).setup().get();
        assertEquals(2, ((RecyclerView) moreScreen.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        // Next follows the pick with the forum carried over, at the directory for an account, and
        // goes on to the next step.
        NotificationTabTest.signUp("obpicker");
        RecyclerView rows = (RecyclerView) recommend.findViewById(R.id.ob_recommend_forum_rv);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        int picked = recommend.adapter.getSelectedForums().get(0).getId();
        shadowOf(recommend).clickMenuItem(4352);
        assertTrue(GlobalForumLoaderTest.awaitDirectoryForum(1001));
        assertTrue(GlobalForumLoaderTest.awaitDirectoryForum(picked));
        OnboardingFlowTest.await("the next step", () -> shadowOf(recommend).peekNextStartedActivity() != null);
    }
}
