package com.syledor.tapatalkpro.directory.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.action.ConfigCallback;
import com.syledor.tapatalkpro.action.ForumLoginAction;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.ics.tapatalkid.SignInResultCallback;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.AbstractEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.vbulletin.build_890.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/** The home's messages tab, private messages and conversations, against the stand-in boards. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private final List<TapatalkForum> followed = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start("stubs/data/world.json");
    }

    @After
    public void unfollow() {
        for (TapatalkForum forum : followed) {
            new ForumManager().removeForum(RuntimeEnvironment.getApplication(), forum);
        }
    }

    @Test
    public void inboxListsPagesCountsAndMarksAllRead() throws Exception {
        signUp("inboxpia");
        follow(1001, "Vintage Car Garage", "/forums/vintage-cars", "pia", "pm-pia", 3, false);
        follow(1003, "Backyard Growers", "/forums/backyard-growers", "wren", "cv-wren", 1, true);
        AccountEntryActivity home = openMessagesTab();
        InboxFragment inbox = child(home, InboxFragment.class);

        // A page of the newest 20: pia's messages of June; the conversation of March is older.
        await(() -> inbox.items.size() == 20 && !inbox.loading);
        assertEquals("Rust converter", ((ChatMessage) inbox.items.get(0)).getTitle());
        // Three unread messages and the unread conversation.
        await(() -> home.getString(R.string.home_tab_messages).concat(" (4)").equals(tabTitle(home)));

        RecyclerView list = inbox.getView().findViewById(R.id.list_view);
        layout(list);
        list.scrollBy(0, 100000);
        await(() -> inbox.items.size() == 22 && !inbox.loading);
        assertEquals("Seed swap in spring", ((ChatMessage) inbox.items.get(21)).getTitle());

        home.findViewById(R.id.mark_inbox_all_read).performClick();
        await(() -> home.getString(R.string.home_tab_messages).equals(tabTitle(home)));

        home.findViewById(R.id.sendbox).performClick();
        SendboxFragment sent = child(home, SendboxFragment.class);
        await(() -> sent.messages.size() == 1);
        assertEquals("Re: Twin carbs for sale", ((ChatMessage) sent.messages.get(0)).getTitle());
    }

    @Test
    public void messageOpensAndIsAnsweredForwardedAndDeleted() throws Exception {
        signUp("pmsol");
        follow(1001, "Vintage Car Garage", "/forums/vintage-cars", "sol", "pm-sol", 6, false);
        AccountEntryActivity home = openMessagesTab();
        InboxFragment inbox = child(home, InboxFragment.class);
        await(() -> inbox.items.size() == 1 && !inbox.loading);
        RecyclerView list = inbox.getView().findViewById(R.id.list_view);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        PMContentActivity pm = Robolectric.buildActivity(PMContentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        LinearLayout body = pm.findViewById(R.id.pm_body);
        await(() -> body.getChildCount() == 2);
        assertEquals("I have two, both rechromed.", ((TextView) body.getChildAt(1)).getText().toString());

        shadowOf(pm).clickMenuItem(1);
        CreateMessageActivity reply = Robolectric.buildActivity(CreateMessageActivity.class,
                shadowOf(pm).getNextStartedActivity()).setup().get();
        assertEquals("Re: Headlight bezels", ((EditText) reply.findViewById(R.id.conv_msgsubject)).getText().toString());
        ((EditText) reply.findViewById(R.id.conv_msgcontent)).setText("Both, please.");
        reply.onOptionsItemSelected(new RoboMenuItem(0));
        await(reply::isFinishing);
        assertTrue(box(1001, "tess", "pm-tess", "inbox").contains("Re: Headlight bezels"));

        shadowOf(pm).clickMenuItem(3);
        CreateMessageActivity forward = Robolectric.buildActivity(CreateMessageActivity.class,
                shadowOf(pm).getNextStartedActivity()).setup().get();
        assertEquals("Fwd: Headlight bezels", ((EditText) forward.findViewById(R.id.conv_msgsubject)).getText().toString());

        shadowOf(pm).clickMenuItem(5);
        await(pm::isFinishing);
        assertFalse(box(1001, "sol", "pm-sol", "inbox").contains("Headlight bezels"));
    }

    // ---- helpers ----

    /** The subjects of the member's box (inbox or sent), as the forum lists them. */
    private static List<String> box(int forumId, String user, String password, String boxId) throws Exception {
        List<String> subjects = new ArrayList<>();
        for (Object row : (Object[]) call(forumId, user, password, "get_box", boxId, 0, 49).get("list")) {
            subjects.add(new String((byte[]) ((HashMap) row).get("msg_subject")));
        }
        return subjects;
    }

    /** A forum request made as the member, with the app's login and engine. */
    private static HashMap call(int forumId, String user, String password, String method, Object... params) throws Exception {
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject().put("id", forumId)
                .put("url", System.getProperty(StandInServer.PROPERTY) + (forumId == 1001 ? "/forums/vintage-cars" : "/forums/backyard-growers")));
        forum.setUserName(user);
        forum.setRawPassword(password);
        ForumStatus[] status = new ForumStatus[1];
        new ForumLoginAction(RuntimeEnvironment.getApplication(), forum, TapatalkEngine.CallMethod.SNC).login(true, new ConfigCallback() {
            @Override
            public void onSuccess(ForumStatus forumStatus) {
                status[0] = forumStatus;
            }

            @Override
            public void onFailure(boolean isParseError, String failResult) {
            }
        });
        HashMap[] answer = new HashMap[1];
        new TapatalkEngine(new AbstractEngineCallback<Object>() {
            @Override
            public void onResponse(EngineResponse<Object> response) {
                answer[0] = (HashMap) response.getResponse();
            }
        }, status[0], RuntimeEnvironment.getApplication()).sendSync(method, new ArrayList<>(Arrays.asList(params)));
        return answer[0];
    }

    private AccountEntryActivity openMessagesTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class)
                .putExtra(AccountEntryActivity.EXTRA_TAB, 2);
        return Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
    }

    private static String tabTitle(AccountEntryActivity home) {
        return String.valueOf(((android.support.design.widget.TabLayout) home.findViewById(R.id.home_tabs)).getTabAt(2).getText());
    }

    /** The messages tab's page of the given kind. */
    private static <T extends Fragment> T child(AccountEntryActivity home, Class<T> kind) {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof HomeMessageFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (kind.isInstance(page)) {
                        return kind.cast(page);
                    }
                }
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /** Follows the forum with the member's account on it, as the forum's login left it. */
    private void follow(int id, String name, String url, String user, String password, int userId,
            boolean conversations) throws Exception {
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject().put("id", id).put("name", name)
                .put("url", System.getProperty(StandInServer.PROPERTY) + url).put("is_support_conversation", conversations));
        forum.setUserName(user);
        forum.setRawPassword(password);
        forum.setUserId(String.valueOf(userId));
        ForumManager.saveForum(forum);
        followed.add(forum);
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
        await(() -> done[0] != null);
        assertTrue(done[0]);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("waited 30 s in vain", condition.call());
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
