package com.syledor.tapatalkpro.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.ics.tapatalkid.SignInResultCallback;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.http.CommonUrlParams;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The feed's cards come from the topics of the followed forums, as the feed tab asks for them. */
@RunWith(RobolectricTestRunner.class)
public class FeedLoaderTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start("stubs/data/world.json");
    }

    private static void await(Object[] box) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (box[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no answer", box[0] != null);
    }

    @Test
    public void feedHoldsTheFollowedForumsTopicsNewestFirst() throws Exception {
        final Object[] signedIn = new Object[1];
        new TapatalkIdSignHelper(RuntimeEnvironment.getApplication()).startAuSignUp("fern", "fern@mail.example",
                "pw-vera", null, new SignInResultCallback() {
                    @Override
                    public void onResult(boolean success, ApiResponse response) {
                        signedIn[0] = success;
                    }
                });
        await(signedIn);

        final Object[] topics = new Object[1];
        final boolean[] last = new boolean[1];
        String url = CommonUrlParams.buildUrl(RuntimeEnvironment.getApplication(),
                "http://api.feedservice.example/api/feed/list") + "&fid=1001";
        new FeedLoader(RuntimeEnvironment.getApplication(), true).loadFeed(url, 1, null, new FeedCallback() {
            @Override
            public void onFeedLoaded(ArrayList<TapatalkForum> recommendedForums, ArrayList<TapatalkForum> tapatalkForums,
                                     ArrayList<Object> items, ArrayList<InterestTag> categories, ArrayList<UserBean> users,
                                     ArrayList<Object> trending, int unreadCount, String feedScore, boolean lastPage) {
                last[0] = lastPage;
                topics[0] = items;
            }
        });
        await(topics);

        ArrayList<?> items = (ArrayList<?>) topics[0];
        // The members-only subforum's topic is not in a guest's feed.
        assertEquals(4, items.size());
        Topic newest = (Topic) items.get(0);
        assertEquals("105", newest.getId());
        assertEquals("Spring meet at the old airfield", newest.getTitle());
        assertEquals("1001", newest.getTapatalkForumId());
        assertTrue(last[0]);
    }
}
