/*
 * Static helpers that the profile tests share: starting the stub server from the world data,
 * clearing the followed members the tests leave in the device cache, asking the server whether the
 * signed-in account follows an app member, and building forum 1014 with credentials. paddockClub
 * calls server() for its base URL each time it builds the forum.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import static com.syledor.tapatalkpro.TestSteps.await;

import android.app.Activity;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.action.UserProfileRequest;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.SubforumCache;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** What the profile tests share: the stand-in server, the follows they made and the Paddock Club board. */
public final class Profiles {

    /**
     * A private constructor leaves only static use.
     */
    private Profiles() {
    }

    public static String server() throws Exception {
        return StandInServer.start("stubs/data/world.json");
    }

    /** The follows the tests made stay out of the device's cache that later tests read. */
    public static void forgetFollows() {
        // deleteAll wipes every followed-user row in the DAO, not just the ones the tests added.
        SubforumCache.getFollowingUserDao().deleteAll();
    }

    /** Whether the signed-in account follows the app member auid, as the member's public profile says. */
    public static boolean isFollowing(String auid) throws Exception {
        // A one-element array carries the callback's answer out of the lambda, and await polls
        // until it is set.
        final Boolean[] following = new Boolean[1];
        // parseInt requires auid to be decimal digits; anything else throws NumberFormatException
        // before a request is made.
        new UserProfileRequest(Robolectric.buildActivity(Activity.class).get()).fetchPublicProfile(Integer.parseInt(auid),
                (result, error, bean) -> following[0] = bean.isFollowing());
        await(() -> following[0] != null);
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
