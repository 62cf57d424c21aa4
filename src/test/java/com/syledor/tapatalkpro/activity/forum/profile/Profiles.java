package com.syledor.tapatalkpro.activity.forum.profile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.action.UserProfileRequest;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.directory.notification.NotificationTabTest;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** What the profile tests share: the stand-in server, app accounts and the Paddock Club board. */
public final class Profiles {

    private Profiles() {
    }

    public static String server() throws Exception {
        return StandInServer.start("stubs/data/world.json");
    }

    /** The follows the tests made stay out of the device's cache that later tests read. */
    public static void forgetFollows() {
        SubforumCache.getFollowingUserDao().deleteAll();
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** Signs up an app account named name (e-mail name@mail.example); returns its au_id. */
    public static int signUp(String name) throws Exception {
        NotificationTabTest.signUp(name);
        return AccountManager.getInstance().getAuId();
    }

    /** Whether the signed-in account follows the app member auid, as the member's public profile says. */
    public static boolean isFollowing(String auid) throws Exception {
        final Boolean[] following = new Boolean[1];
        new UserProfileRequest(Robolectric.buildActivity(Activity.class).get()).fetchPublicProfile(Integer.parseInt(auid),
                (result, error, bean) -> following[0] = bean.isFollowing());
        waitFor(() -> following[0] != null);
        return following[0];
    }

    /** The Paddock Club forum (1014), signed in as user, or as a guest when user is null. */
    public static TapatalkForum paddockClub(String user, String password) throws Exception {
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject().put("id", 1014)
                .put("name", "Paddock Club").put("url", server() + "/forums/paddock-club"));
        forum.setUserName(user);
        forum.setRawPassword(password);
        return forum;
    }
}
