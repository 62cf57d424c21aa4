/*
 * Feeds push payloads to TkFirebaseMessagingService as the platform would, then checks the
 * notifications it posts: their text, their sub-text and the intent each one opens. deliver builds
 * the message intent, awaitNotifications polls the NotificationManager shadow, and tapOf reads the
 * intent behind a notification's PendingIntent. Tests that follow the cars forum rely on
 * unfollowCars running after each one. The last test checks instead that a refreshed push token is
 * recorded by the server for the signed-up user.
 */
package com.syledor.tapatalkpro.fcm;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.TestSteps.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push messages delivered to the app's messaging service, and its push token. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagingTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start("stubs/data/world.json");
    }

    /** Starts the messaging service with a message, as the system does. */
    private static void deliver(String... pairs) {
        // The intent carries the messaging event action and a sender under from. Each even index
        // of pairs is a key and the next entry its value, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "forum-sender");
        for (int i = 0; i < pairs.length; i += 2) {
            message.putExtra(pairs[i], pairs[i + 1]);
        }
        // The service is created and given one start, with flags 0 and start id 1.
        Robolectric.buildService(TkFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    private static List<Notification> awaitNotifications(int count) throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for at least count notifications and returns them all, so callers that need an
        // exact number assert the size themselves.
        await(() -> shadowOf(manager).getAllNotifications().size() >= count);
        return shadowOf(manager).getAllNotifications();
    }

    private static Intent tapOf(Notification notification) {
        // The PendingIntent's shadow keeps the intent it was made from, which is what a tap would
        // start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static void followCars() throws Exception {
        ForumManager.saveForum(TapatalkForum.getForum(new JSONObject()
                .put("id", 1001).put("name", "Vintage Car Garage").put("url", "/forums/vintage-cars")));
    }

    /** The followed list outlives the test in this process. */
    @After
    public void unfollowCars() {
        // The forum is looked up again rather than kept from the test, and nothing happens when
        // the test never followed it.
        TapatalkForum cars = new ForumManager().getForumById(RuntimeEnvironment.getApplication(), 1001);
        if (cars != null) {
            new ForumManager().removeForum(RuntimeEnvironment.getApplication(), cars);
        }
    }

    @Test
    public void pushesBecomeNotificationsThatOpenTheirTarget() throws Exception {
        signUp("pia");
        followCars();
        deliver("type", "sub", "fid", "1001", "did", "102", "pid", "7", "msg", "bruno replied");
        // Lens and Light is not followed: the directory names it.
        deliver("type", "pm", "fid", "1002", "did", "55", "msg", "cora sent you a message");
        // A top_topic push shows its pick_content as the text, which is how it is told apart
        // below.
        deliver("type", "top_topic", "fid", "1001", "tid", "105", "pick_title", "Spring meet", "pick_content", "Who is going?");
        deliver("type", "activation", "msg", "Confirm your e-mail");
        List<Notification> shown = awaitNotifications(4);
        assertEquals(4, shown.size());
        // The order of the shown list is not asserted, so each notification is matched by its
        // text.
        for (Notification notification : shown) {
            String text = notification.extras.getString(Notification.EXTRA_TEXT);
            Intent tap = tapOf(notification);
            if ("bruno replied".equals(text)) {
                assertEquals(ThreadActivity.class.getName(), tap.getComponent().getClassName());
                assertEquals("102", tap.getStringExtra("topic_id"));
            } else if ("cora sent you a message".equals(text)) {
                assertEquals("Lens and Light", notification.extras.getString(Notification.EXTRA_SUB_TEXT));
                // The pm notification opens the home on tab 2, the messages tab.
                assertEquals(2, tap.getIntExtra(AccountEntryActivity.EXTRA_TAB, 0));
            } else if ("Who is going?".equals(text)) {
                assertEquals("105", tap.getStringExtra("topic_id"));
            } else {
                assertEquals("Confirm your e-mail", text);
                assertTrue(tap.getBooleanExtra("show_confirm_email_dialog", false));
            }
        }
    }

    @Test
    public void aSecondReplyInATopicOpensItsOwnPost() throws Exception {
        signUp("sven");
        followCars();
        deliver("type", "sub", "fid", "1001", "did", "102", "pid", "7", "msg", "bruno replied");
        awaitNotifications(1);
        // Same topic 102, new post 8. The second notification opens post 8 rather than repeating
        // the first reply's target.
        deliver("type", "sub", "fid", "1001", "did", "102", "pid", "8", "msg", "alma replied too");
        for (Notification notification : awaitNotifications(2)) {
            if ("alma replied too".equals(notification.extras.getString(Notification.EXTRA_TEXT))) {
                assertEquals("8", tapOf(notification).getStringExtra("post_id"));
                return;
            }
        }
        throw new AssertionError("no notification of the second reply");
    }

    @Test
    public void pushesTurnedOffOrOfAForumTheDirectoryDoesNotKnowShowNothing() throws Exception {
        signUp("quinn");
        followCars();
        // Another device turned private-message pushes off at the directory; the home's sync
        // brings the settings back for the first forum.
        java.net.HttpURLConnection off = (java.net.HttpURLConnection) new java.net.URL(System.getProperty(
                StandInServer.PROPERTY) + "/api/user/byo_push_settings/update?pm=0&uid="
                + AccountManager.getInstance().getUserId()).openConnection();
        // The server's settings endpoint turns pm pushes off for this user, and a 200 confirms the
        // change.
        assertEquals(200, off.getResponseCode());
        Robolectric.buildActivity(AccountEntryActivity.class).setup();
        SharedPreferences cache = RuntimeEnvironment.getApplication()
                .getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE);
        // The cache key joins the forum id and the setting, 1001pushsetting_pm. It reads true
        // until the sync started by building the home writes the off value.
        await(() -> !cache.getBoolean("1001pushsetting_pm", true));

        // Three pushes go out: a pm, now turned off; a sub for forum 9999, which the directory
        // does not know; and a reply on the followed forum, the only one expected to show.
        deliver("type", "pm", "fid", "1001", "did", "56", "msg", "a message");
        deliver("type", "sub", "fid", "9999", "did", "1", "msg", "a forum nobody knows");
        deliver("type", "sub", "fid", "1001", "did", "101", "msg", "alma replied");
        awaitNotifications(1);
        // The two before it had their time to show as well.
        Thread.sleep(1000);
        // After the pause the tray is read again, and it must hold exactly the one notification.
        List<Notification> shown = awaitNotifications(1);
        assertEquals(1, shown.size());
        assertEquals("alma replied", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aNewTokenIsRegisteredWithTheDirectory() throws Exception {
        signUp("rita");
        // Starting the instance id service with its event registers the current token. The test
        // then polls the server's tokens for the user's au id until the token appears.
        Robolectric.buildService(TkFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        await(() -> StandInServer.pushTokens(AccountManager.getInstance().getAuId()).contains(token));
        assertTrue(StandInServer.pushTokens(AccountManager.getInstance().getAuId()).contains(token));
    }
}
