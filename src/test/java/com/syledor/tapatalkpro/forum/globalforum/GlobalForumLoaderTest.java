/*
 * Drives the app end to end against a StandInServer seeded from world.json. The signed-out welcome
 * screen first loads the function config, and a new account then signs up. Opening that account's
 * first notification must start a thread screen, sign the global forum in under the account's
 * name, and get forum 1013 listed among the account's forums. awaitDirectoryForum reads au_id and
 * token from AccountManager, so it needs a signed-in account before it is called.
 */
package com.syledor.tapatalkpro.forum.globalforum;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.TestSteps.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.directory.notification.NotificationTabTest;
import com.syledor.tapatalkpro.directory.notification.NotificationYouFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.onboarding.ObEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The app's own forum: a notification from it signs the app account in there and adds it to the account's forums. */
@RunWith(RobolectricTestRunner.class)
public class GlobalForumLoaderTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class; awaitDirectoryForum reads the base URL it serves from
        // the StandInServer.PROPERTY system property.
        StandInServer.start("stubs/data/world.json");
    }

    @Test
    public void openingItsNotificationSignsInAndRegistersTheForum() throws Exception {
        // The welcome screen (signed out) loads the function config, which names forum 1013.
        Robolectric.buildActivity(ObEntryActivity.class).setup();
        // The config arrives asynchronously, so the test polls until a global forum is set before
        // reading its id.
        await(() -> FunctionConfig.getFunctionConfig(RuntimeEnvironment.getApplication()).getGlobalForum() != null);
        assertEquals("1013", FunctionConfig.getFunctionConfig(RuntimeEnvironment.getApplication()).getGlobalForum().getId());
        // Sign-up comes after the config check, so the account exists before the home screen below
        // is built for it.
        signUp("gina");

        // The home screen opens with EXTRA_TAB 3 and notificationtab 0; the next lines expect a
        // NotificationYouFragment tab with at least one row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class)
                .putExtra(AccountEntryActivity.EXTRA_TAB, 3).putExtra("notificationtab", 0);
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
        // The notification list fills asynchronously, so the test waits for one row before
        // clicking row 0.
        NotificationTabTest.awaitRows(NotificationTabTest.tab(home, NotificationYouFragment.class), 1);
        NotificationTabTest.row(NotificationTabTest.tab(home, NotificationYouFragment.class), 0).performClick();

        // getNextStartedActivity gives null until the click has queued an intent, and await
        // repeats it until it yields that intent.
        Intent opened = await(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(ThreadActivity.class.getName(), opened.getComponent().getClassName());
        // The forum's login with the account's name runs on after the topic opens.
        await(() -> "gina".equals(GlobalForumLoader.getInstance().getForumStatus().tapatalkForum.getUserName()));
        assertEquals("gina", GlobalForumLoader.getInstance().getForumStatus().tapatalkForum.getUserName());
        // Checks the server side as well, since the forum's registration shows only through the
        // user info endpoint.
        assertTrue(awaitDirectoryForum(1013));
    }

    /** Whether the directory comes to list the forum among the account's forums in time. */
    public static boolean awaitDirectoryForum(int forumId) throws Exception {
        // The account is read once; its au_id and token go into every polled request.
        AccountManager account = AccountManager.getInstance();
        return await(() -> {
            // au_id appears twice, in the path and in the query, next to accounts=1 and the token.
            URL info = new URL(System.getProperty(StandInServer.PROPERTY) + "/api/user/info/" + account.getAuId()
                    + "?accounts=1&au_id=" + account.getAuId() + "&token=" + account.getToken());
            // Each poll opens a new connection, and try-with-resources closes it; an IOException
            // is thrown out of the lambda.
            try (InputStream in = info.openStream()) {
                // The \A delimiter makes next() return the whole body as one token, which is then
                // matched as plain text, e.g. "fid":1013 for forum 1013.
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"fid\":" + forumId);
            }
        });
    }
}
