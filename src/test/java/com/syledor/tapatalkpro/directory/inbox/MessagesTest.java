/*
 * Drives the app's messages screens end to end under Robolectric against the StandInServer loaded
 * from world.json. Each test signs up a directory user and follows one or two forums with a member
 * account through follow. It then opens screens by building activities from the intents the
 * previous screen started. Results are checked twice: in the app's lists and views, and again on
 * the forum itself through call, which logs in as a member with the app's own ForumLoginAction and
 * TapatalkEngine. Forums followed during a test are collected in followed and removed after it, so
 * every test starts from the same followed list.
 */
package com.syledor.tapatalkpro.directory.inbox;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.TestSteps.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.action.ConfigCallback;
import com.syledor.tapatalkpro.action.ForumLoginAction;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.PushNotification;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forum.conversation.CreateOrReplyConversationActivity;
import com.syledor.tapatalkpro.forum.conversation.ParticipatesActivity;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.view.RecipientsCompletionView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The home's messages tab, private messages and conversations, against the stand-in boards. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Forums saved by follow in the current test. ForumManager's stored list outlives a single
     * test in this process, so unfollow removes each one after the test.
     */
    private final List<TapatalkForum> followed = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, before any test signs up or logs in. Every forum URL the
        // helpers build starts from the server's PROPERTY system property.
        StandInServer.start("stubs/data/world.json");
    }

    @After
    public void unfollow() {
        // A test that followed nothing leaves the list empty, and the loop does nothing.
        for (TapatalkForum forum : followed) {
            new ForumManager().removeForum(RuntimeEnvironment.getApplication(), forum);
        }
    }

    @Test
    public void inboxListsPagesCountsAndMarksAllRead() throws Exception {
        signUp("inboxpia");
        // pia is member 3 of the cars forum, which has no conversations. wren on the growers forum
        // brings the one unread conversation, so the inbox rows come from both forums.
        follow(1001, "Vintage Car Garage", "/forums/vintage-cars", "pia", "pm-pia", 3, false);
        follow(1003, "Backyard Growers", "/forums/backyard-growers", "wren", "cv-wren", 1, true);
        AccountEntryActivity home = openMessagesTab();
        InboxFragment inbox = child(home, InboxFragment.class);

        // A page of the newest 20: pia's messages of June; the conversation of March is older.
        await(() -> inbox.items.size() == 20 && !inbox.loading);
        assertEquals("Rust converter", ((ChatMessage) inbox.items.get(0)).getTitle());
        // Three unread messages and the unread conversation.
        await(() -> home.getString(R.string.home_tab_messages).concat(" (4)").equals(tabTitle(home)));

        // Without a measured layout the RecyclerView binds no rows and cannot scroll. Scrolling
        // far past the end reaches the last row, which makes the inbox load its next page: here
        // the remaining two rows, for 22 in all.
        RecyclerView list = inbox.getView().findViewById(R.id.list_view);
        layout(list);
        list.scrollBy(0, 100000);
        await(() -> inbox.items.size() == 22 && !inbox.loading);
        // The last row, index 21, is the older conversation, so rows across both forums run newest
        // first.
        assertEquals("Seed swap in spring", ((ChatMessage) inbox.items.get(21)).getTitle());

        // The sent box is a separate page fragment with its own list and refreshing flag. pia has
        // sent exactly one message.
        home.findViewById(R.id.sendbox).performClick();
        SendboxFragment sent = child(home, SendboxFragment.class);
        await(() -> sent.messages.size() == 1 && !sent.refreshing);
        assertEquals("Re: Twin carbs for sale", ((ChatMessage) sent.messages.get(0)).getTitle());

        // The sent box's page leaves the inbox's rows as they are.
        home.findViewById(R.id.inbox).performClick();
        // Marking all read returns the tab to its bare title, with no count, but keeps every row:
        // 22 are still listed.
        home.findViewById(R.id.mark_inbox_all_read).performClick();
        await(() -> home.getString(R.string.home_tab_messages).equals(tabTitle(home)));
        assertEquals(22, inbox.items.size());
    }

    @Test
    public void messageOpensAndIsAnsweredForwardedAndDeleted() throws Exception {
        signUp("pmsol");
        // sol is member 6 and has exactly one message, which openOnlyMessage waits for and taps.
        follow(1001, "Vintage Car Garage", "/forums/vintage-cars", "sol", "pm-sol", 6, false);
        PMContentActivity pm = Robolectric.buildActivity(PMContentActivity.class, openOnlyMessage()).setup().get();
        LinearLayout body = pm.findViewById(R.id.pm_body);
        // The body view is filled only after the message loads. Its second child holds the message
        // text.
        await(() -> body.getChildCount() == 2);
        assertEquals("I have two, both rechromed.", ((TextView) body.getChildAt(1)).getText().toString());

        // Menu item 1 starts a composer with a Re: subject. Robolectric only records the start, so
        // the test builds that activity from the started intent itself.
        shadowOf(pm).clickMenuItem(1);
        CreateMessageActivity reply = Robolectric.buildActivity(CreateMessageActivity.class,
                shadowOf(pm).getNextStartedActivity()).setup().get();
        assertEquals("Re: Headlight bezels", ((EditText) reply.findViewById(R.id.conv_msgsubject)).getText().toString());
        ((EditText) reply.findViewById(R.id.conv_msgcontent)).setText("Both, please.");
        // Item 0 of this composer sends, and the activity finishes once the send is done. The
        // reply then sits in tess's inbox, so tess sent the original.
        reply.onOptionsItemSelected(new RoboMenuItem(0));
        await(reply::isFinishing);
        assertTrue(box(1001, "tess", "pm-tess", "inbox").contains("Re: Headlight bezels"));

        // Item 3 opens a composer with a Fwd: subject. It is only checked, never sent.
        shadowOf(pm).clickMenuItem(3);
        CreateMessageActivity forward = Robolectric.buildActivity(CreateMessageActivity.class,
                shadowOf(pm).getNextStartedActivity()).setup().get();
        assertEquals("Fwd: Headlight bezels", ((EditText) forward.findViewById(R.id.conv_msgsubject)).getText().toString());

        // Item 5 deletes: the screen finishes, and the message leaves sol's own inbox as the forum
        // lists it.
        shadowOf(pm).clickMenuItem(5);
        await(pm::isFinishing);
        assertFalse(box(1001, "sol", "pm-sol", "inbox").contains("Headlight bezels"));
    }

    @Test
    public void newMessageCompletesItsRecipientAndIsReceived() throws Exception {
        signUp("pmuma");
        // uma writes on the cars forum without following it. newMessage places uma's session on
        // ConversationManager first.
        CreateMessageActivity composer = newMessage("uma", "pm-uma");
        RecipientsCompletionView to = composer.findViewById(R.id.conv_msgto);
        // Typing part of a name makes the view look up matches. Once exactly one suggestion, vic,
        // is offered, performCompletion takes it.
        to.append("vic");
        await(() -> to.getAdapter().getCount() == 1);
        to.performCompletion();
        // After a recipient, "tes" offers the forum's member tess: vic, a contact now, is no match.
        to.append("tes");
        await(() -> to.getAdapter().getCount() == 1 && "tess".equals(((UserBean) to.getAdapter().getItem(0)).getForumUsername()));
        to.performCompletion();
        ((EditText) composer.findViewById(R.id.conv_msgsubject)).setText("Wheel spokes");
        ((EditText) composer.findViewById(R.id.conv_msgcontent)).setText("Do you still have the long ones?");
        composer.onOptionsItemSelected(new RoboMenuItem(0));
        await(composer::isFinishing);
        assertTrue(box(1001, "vic", "pm-vic", "inbox").contains("Wheel spokes"));
        // get_box with the range 0 to 0 returns a single row, the newest in vic's inbox. Its
        // fields come back as byte arrays, so the content is decoded into a String.
        HashMap received = (HashMap) ((Object[]) call(1001, "vic", "pm-vic", "get_box", "inbox", 0, 0).get("list"))[0];
        assertEquals("Do you still have the long ones?", new String((byte[]) received.get("short_content")));
        // The one message reaches both completed recipients.
        assertTrue(box(1001, "tess", "pm-tess", "inbox").contains("Wheel spokes"));
    }

    @Test
    public void unknownRecipientAndEmptyMessageAreRefused() throws Exception {
        signUp("pmrefused");
        CreateMessageActivity composer = newMessage("uma", "pm-uma");
        ((EditText) composer.findViewById(R.id.conv_msgto)).append("nobody");
        ((EditText) composer.findViewById(R.id.conv_msgsubject)).setText("Hello");
        EditText text = composer.findViewById(R.id.conv_msgcontent);
        text.setText("Anyone there?");
        composer.onOptionsItemSelected(new RoboMenuItem(0));
        await(() -> "No member is named nobody.".equals(ShadowToast.getTextOfLatestToast()));

        // With empty content the refusal is immediate. The toast is read without waiting and the
        // composer stays open.
        text.setText("");
        composer.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals(composer.getString(R.string.createpmactivity_message_content_not_be_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(composer.isFinishing());
    }

    @Test
    public void conversationIsAnsweredQuotedJoinedAndStarted() throws Exception {
        signUp("convyara");
        // The growers forum is followed with conversation support on, so yara's one row opens a
        // TkConversationActivity. The screen is kept as a controller for the lifecycle steps
        // below.
        follow(1003, "Backyard Growers", "/forums/backyard-growers", "yara", "cv-yara", 3, true);
        ActivityController<TkConversationActivity> screen = Robolectric.buildActivity(TkConversationActivity.class,
                openOnlyMessage()).setup();
        TkConversationActivity conversation = screen.get();
        RecyclerView messages = conversation.findViewById(R.id.conversation_list);
        await(() -> messages.getAdapter().getItemCount() == 1);

        shadowOf(conversation).clickMenuItem(1);
        CreateOrReplyConversationActivity reply = Robolectric.buildActivity(CreateOrReplyConversationActivity.class,
                shadowOf(conversation).getNextStartedActivity()).setup().get();
        ((EditText) reply.findViewById(R.id.conv_message)).setText("Bricks last longer.");
        // In the conversation composer, item 1 sends, whereas the private message composer sends
        // with item 0.
        reply.onOptionsItemSelected(new RoboMenuItem(1));
        await(reply::isFinishing);
        // Cycling the screen through pause, stop, restart and resume lets it reload the list,
        // after which the reply shows as the second message.
        screen.pause().stop().restart().start().resume();
        await(() -> messages.getAdapter().getItemCount() == 2);

        layout(messages);
        // A long press on the first message starts a private message composer that quotes it. The
        // started intent appears only after a wait.
        messages.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        await(() -> shadowOf(conversation).peekNextStartedActivity() != null);
        CreateMessageActivity quote = Robolectric.buildActivity(CreateMessageActivity.class,
                shadowOf(conversation).getNextStartedActivity()).setup().get();
        ((EditText) quote.findViewById(R.id.conv_msgcontent)).setText("Agreed.");
        quote.onOptionsItemSelected(new RoboMenuItem(0));
        await(quote::isFinishing);
        // Rows 0 to 49 of conversation 502, read as yara, hold three messages: the first, the
        // reply and the quote. The quote's content opens with a quote tag naming zeno.
        Object[] sent = (Object[]) call(1003, "yara", "cv-yara", "get_conversation", "502", 0, 49).get("list");
        assertEquals(3, sent.length);
        assertTrue(new String((byte[]) ((HashMap) sent[2]).get("msg_content")).startsWith("[quote=zeno]"));

        // Item 3 lists the participants, two at first. Item 1 of that screen opens an invite
        // dialog, and find locates the first EditText in its window's view tree.
        shadowOf(conversation).clickMenuItem(3);
        ParticipatesActivity participants = Robolectric.buildActivity(ParticipatesActivity.class,
                shadowOf(conversation).getNextStartedActivity()).setup().get();
        ListView people = participants.findViewById(R.id.participates_list);
        assertEquals(2, people.getAdapter().getCount());
        shadowOf(participants).clickMenuItem(1);
        AlertDialog invite = (AlertDialog) ShadowDialog.getLatestDialog();
        find(invite.getWindow().getDecorView(), EditText.class).setText("wren");
        invite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the invite adds wren, so the list grows to three.
        await(() -> people.getAdapter().getCount() == 3);

        // Item 2 starts a new conversation. Its recipient is completed the same way as in the
        // private message composer, and afterwards the forum lists the conversation for xavi.
        shadowOf(conversation).clickMenuItem(2);
        CreateOrReplyConversationActivity start = Robolectric.buildActivity(CreateOrReplyConversationActivity.class,
                shadowOf(conversation).getNextStartedActivity()).setup().get();
        RecipientsCompletionView to = start.findViewById(R.id.conv_recipients);
        to.append("xavi");
        await(() -> to.getAdapter().getCount() == 1);
        to.performCompletion();
        ((EditText) start.findViewById(R.id.conv_subject)).setText("Leaf mould");
        ((EditText) start.findViewById(R.id.conv_message)).setText("Two years in a wire cage.");
        start.onOptionsItemSelected(new RoboMenuItem(1));
        await(start::isFinishing);
        assertTrue(conversations(1003, "xavi", "cv-xavi").contains("Leaf mould"));
    }

    @Test
    public void messageNotificationLandsOnTheInboxAndLeavesTheTray() throws Exception {
        signUp("pushquinn");
        // quinn is member 4 of the cars forum and has one message, the twin carbs reply.
        follow(1001, "Vintage Car Garage", "/forums/vintage-cars", "quinn", "pm-quinn", 4, false);
        // The push of pia's message, in the tray and kept as the push handler keeps it.
        PushNotification push = new PushNotification();
        push.setType("pm");
        push.setForum_chat_id("1001");
        push.setDid("22");
        // The stored push and the shown notification together are what opening from the push must
        // clear.
        SubforumCache.getPushNotificationDao().insert(push);
        NotificationManager tray = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The id hashes the push's forum_chat_id, did and type joined together: 1001, 22 and pm.
        // The tray is expected to empty, so the app must derive this same id from the stored push.
        tray.notify("100122pm".hashCode(), new NotificationCompat.Builder(RuntimeEnvironment.getApplication()).build());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class)
                .putExtra(AccountEntryActivity.EXTRA_TAB, 2).putExtra("isFromPush", true);
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
        InboxFragment inbox = child(home, InboxFragment.class);
        // Both the tray and the stored pushes are emptied, and the inbox still loads its one row.
        await(() -> shadowOf(tray).getAllNotifications().isEmpty());
        assertEquals(0, SubforumCache.getPushNotificationDao().count());
        await(() -> inbox.items.size() == 1);
        assertEquals("Re: Twin carbs for sale", ((ChatMessage) inbox.items.get(0)).getTitle());
    }

    // ---- helpers ----

    /** The subjects of the member's box (inbox or sent), as the forum lists them. */
    private static List<String> box(int forumId, String user, String password, String boxId) throws Exception {
        List<String> subjects = new ArrayList<>();
        // Rows 0 to 49 of the box are read. Each subject arrives as bytes and is decoded with the
        // platform charset.
        for (Object row : (Object[]) call(forumId, user, password, "get_box", boxId, 0, 49).get("list")) {
            subjects.add(new String((byte[]) ((HashMap) row).get("msg_subject")));
        }
        return subjects;
    }

    /** A forum request made as the member, with the app's login and engine. */
    private static HashMap call(int forumId, String user, String password, String method, Object... params) throws Exception {
        // A one-slot array lets the anonymous callback hand back the response. The slot is read
        // right after sendSync returns, so the method relies on the callback having run by then;
        // if no response came, it returns null. Arrays.asList is fixed-size, so the varargs are
        // copied into a fresh ArrayList for the engine.
        HashMap[] answer = new HashMap[1];
        new TapatalkEngine(new AbstractEngineCallback<Object>() {
            @Override
            public void onResponse(EngineResponse<Object> response) {
                answer[0] = (HashMap) response.getResponse();
            }
        }, login(forumId, user, password), RuntimeEnvironment.getApplication()).sendSync(method, new ArrayList<>(Arrays.asList(params)));
        return answer[0];
    }

    /** The member's session of the forum, opened with the app's login. */
    private static ForumStatus login(int forumId, String user, String password) throws Exception {
        // Only two forums are mapped here: 1001 goes to the cars path, and any other id goes to
        // the growers path, both under the server's base URL.
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject().put("id", forumId)
                .put("url", System.getProperty(StandInServer.PROPERTY) + (forumId == 1001 ? "/forums/vintage-cars" : "/forums/backyard-growers")));
        forum.setUserName(user);
        forum.setRawPassword(password);
        ForumStatus[] status = new ForumStatus[1];
        // The login uses the SNC call method, and onSuccess fills the slot. onFailure does
        // nothing, so a failed login returns null.
        new ForumLoginAction(RuntimeEnvironment.getApplication(), forum, TapatalkEngine.CallMethod.SNC).login(true, new ConfigCallback() {
            @Override
            public void onSuccess(ForumStatus forumStatus) {
                status[0] = forumStatus;
            }

            @Override
            public void onFailure(boolean isParseError, String failResult) {
            }
        });
        return status[0];
    }

    /** A new private message as the member, their forum session open, as a chat or profile opens it. */
    private static CreateMessageActivity newMessage(String user, String password) throws Exception {
        // The session is placed on ConversationManager before the composer opens, because
        // openNewPm is given only the forum id 1001 and two nulls. The plain Activity serves only
        // as the launcher whose started intent is built into the composer.
        ConversationManager.getInstance().setForumStatus(login(1001, user, password));
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CreateMessageActivity.openNewPm(from, 1001, null, null);
        return Robolectric.buildActivity(CreateMessageActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The subjects of the member's conversations, as the forum lists them. */
    private static List<String> conversations(int forumId, String user, String password) throws Exception {
        List<String> subjects = new ArrayList<>();
        // get_conversations takes only the range, 0 to 49, with no box id. Subjects are decoded as
        // in box.
        for (Object row : (Object[]) call(forumId, user, password, "get_conversations", 0, 49).get("list")) {
            subjects.add(new String((byte[]) ((HashMap) row).get("conv_subject")));
        }
        return subjects;
    }

    /**
     * Depth-first search. It returns the view itself if it matches, otherwise the first match
     * among its descendants in child order, or null if there is none. The instanceof test in the
     * loop condition sends leaves straight to null.
     */
    private static <T extends View> T find(View view, Class<T> kind) {
        if (kind.isInstance(view)) {
            return kind.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the one message of the messages tab; what it opens. */
    private Intent openOnlyMessage() throws Exception {
        AccountEntryActivity home = openMessagesTab();
        InboxFragment inbox = child(home, InboxFragment.class);
        // The tab must show exactly one row once loading ends; any other count keeps await
        // polling. Layout gives that row a view holder to click, and the intent it started is
        // returned for the test to build.
        await(() -> inbox.items.size() == 1 && !inbox.loading);
        RecyclerView list = inbox.getView().findViewById(R.id.list_view);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private AccountEntryActivity openMessagesTab() {
        // EXTRA_TAB 2 opens the home on its messages tab. setup runs create through resume, so the
        // tab's fragments exist by the time child looks for them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class)
                .putExtra(AccountEntryActivity.EXTRA_TAB, 2);
        return Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
    }

    private static String tabTitle(AccountEntryActivity home) {
        // Tab 2 is the messages tab. Its text carries the unread count in parentheses, which the
        // tests compare.
        return String.valueOf(((android.support.design.widget.TabLayout) home.findViewById(R.id.home_tabs)).getTabAt(2).getText());
    }

    /** The messages tab's page of the given kind. */
    private static <T extends Fragment> T child(AccountEntryActivity home, Class<T> kind) {
        // The page lives among the child fragments of HomeMessageFragment, not in the activity's
        // own manager. A missing page fails the test at once instead of returning null.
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

    /** Follows the forum with the member's account on it; the forum's login stores the member's id. */
    private void follow(int id, String name, String url, String user, String password, int userId,
            boolean conversations) throws Exception {
        // The forum is saved with the member's credentials and the conversation flag, then logged
        // in so the stored record receives the member id. That id is compared with userId.
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject().put("id", id).put("name", name)
                .put("url", System.getProperty(StandInServer.PROPERTY) + url).put("is_support_conversation", conversations));
        forum.setUserName(user);
        forum.setRawPassword(password);
        ForumManager.saveForum(forum);
        followed.add(forum);
        login(id, user, password);
        assertEquals(userId, new ForumManager().getForumById(RuntimeEnvironment.getApplication(), id).getUserIdInt());
    }

    private static void layout(View view) {
        // A fixed, exact 1080 by 1920 measure and layout makes the RecyclerView create and bind
        // the rows that fit. View holders can then be looked up and scrolling works.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
