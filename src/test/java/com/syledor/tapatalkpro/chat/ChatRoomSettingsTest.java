/*
 * Drives the chat room settings screen under Robolectric against a server started once from
 * world.json. Each test opens a one-to-one chat and reaches its settings through settingsOf, then
 * acts on the settings fragment's ListView. In that list, member rows and action rows are both
 * BUser items, so row, click and longPress find them by entity id rather than by position. Results
 * are checked on screen through members, which reloads page one of the fragment, or in the local
 * store through stored. Asynchronous work is waited on by await, which polls a condition.
 */
package com.syledor.tapatalkpro.chat;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.TestSteps.signUp;
import static com.syledor.tapatalkpro.chat.ChatScreens.openChatWith;
import static com.syledor.tapatalkpro.chat.ChatScreens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.ShadowGoogleApiAvailability;
import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.vbulletin.build_890.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** A room's settings: adding people makes a group, which its owner renames, pictures and trims. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class ChatRoomSettingsTest {

    /**
     * Runs once for the whole class, so all tests share one server and its data; each test
     * therefore signs up names that no other test uses.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start("stubs/data/world.json");
    }

    @Test
    public void theOwnerMakesAGroupRenamesAndPicturesItAndRemovesSomeone() throws Exception {
        // signUp returns the new account's numeric id; String.valueOf of that id is the entity id
        // that member rows carry, which is what the later membership checks compare with.
        int ida = signUp("ida");
        int jon = signUp("jon");
        ChatScreens.signUpFollowing("kai", jon);

        // Starts from a one-to-one chat with the first account; adding a person from its settings
        // is what turns the chat into a group.
        ChatRoomInfoActivity settings = settingsOf(openChatWith("ida", ida));
        addPerson(settings, "jon");
        // Adding a person starts a new chat activity; its intent carries the resulting room as the
        // bthread extra, and that room's type must now be invitegroup.
        ChatRoomChatActivity group = ChatScreens.open(ChatScreens.next(settings, ChatRoomChatActivity.class));
        BThread room = (BThread) group.getIntent().getSerializableExtra("bthread");
        assertEquals("invitegroup", room.getType());

        ChatRoomInfoActivity groupSettings = settingsOf(group);
        // After the menu click, the latest dialog's customize field takes the new name and agree
        // confirms it; the name is then read from the store rather than from the screen.
        shadowOf(groupSettings).clickMenuItem(18);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.customize)).setText("Garden club");
        ChatScreens.agree();
        await(() -> "Garden club".equals(stored(room).getName()));
        // A second ask while the first page loads is skipped, and the next page is still the second.
        ChatRoomSettingsFragment people = fragment(groupSettings);
        // Resetting to page 1 first makes the expected value exact: one finished load moves the
        // page from 1 to 2, as asserted below.
        people.pageNumber = 1;
        people.loadMembers();
        people.loadMembers();
        await(() -> !people.loadingMore);
        assertEquals(2, people.pageNumber);

        // Storage permission is granted before the menu click; the list of sources is then read
        // from the latest dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(groupSettings).clickMenuItem(17);
        ListView sources = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicking the first source must start a request for result whose action is ACTION_PICK,
        // as the next assertion checks.
        sources.performItemClick(null, 0, 0);
        // The gallery answers with the picture's Uri.
        Intent pick = shadowOf(groupSettings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.fromFile(new File(ChatScreens.picture().getPath()));
        // receiveResult answers the exact intent that was started for result, delivering RESULT_OK
        // with a file Uri of the test picture as its data.
        shadowOf(groupSettings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Waits until the room's stored logo is set and contains /chatimage/, which shows the
        // result reached the saved room and not only the screen.
        await(() -> stored(room).getLogo() != null && stored(room).getLogo().contains("/chatimage/"));

        // The owner removes jon: his long press offers it, and jon is no member any more.
        longPress(groupSettings, String.valueOf(jon));
        // The long press offers a list of actions; pick selects the one titled with the
        // remove_from_chatroom string, and agree confirms it.
        ChatScreens.pick(groupSettings.getString(R.string.remove_from_chatroom));
        ChatScreens.agree();
        // members reloads page one on each poll, so the wait ends as soon as a fresh list no
        // longer holds the removed id.
        await(() -> !members(groupSettings).contains(String.valueOf(jon)));
    }

    @Test
    public void theOwnersListOfPeopleToRemoveOutlivesATurnOfThePhone() throws Exception {
        int sam = signUp("sam");
        int tia = signUp("tia");
        ChatScreens.signUpFollowing("ugo", tia);
        ChatRoomInfoActivity settings = settingsOf(openChatWith("sam", sam));
        addPerson(settings, "tia");
        ChatRoomChatActivity group = ChatScreens.open(ChatScreens.next(settings, ChatRoomChatActivity.class));
        // This is the same menu click that settingsOf uses, but here the settings activity is
        // built through an ActivityController so that it can be recreated later.
        shadowOf(group).clickMenuItem(2);
        ActivityController<ChatRoomInfoActivity> info = Robolectric.buildActivity(ChatRoomInfoActivity.class,
                ChatScreens.next(group, ChatRoomInfoActivity.class)).setup();
        // Pending fragment transactions are run so that the settings fragment and its list exist
        // before members reads them.
        info.get().getSupportFragmentManager().executePendingTransactions();
        await(() -> members(info.get()).contains(String.valueOf(tia)));
        // Picks the remove_people action row; after the recreate, the last row of the rebuilt
        // ListView must still be the member offered for removal.
        click(info.get(), "remove_people");

        // recreate destroys the activity and rebuilds it from saved state, as a configuration
        // change does; info.get() then returns the new instance.
        info.recreate();
        ListView people = ChatScreens.find(info.get(), ListView.class);
        // The ListView is looked up again because the earlier one belonged to the destroyed
        // instance.
        assertEquals(String.valueOf(tia), ((BUser) people.getAdapter().getItem(people.getCount() - 1)).getEntityID());
    }

    @Test
    public void aMemberWhoIsNotTheOwnerCannotRemoveSomeone() throws Exception {
        int lea = signUp("lea");
        int max = signUp("max");
        ChatScreens.signUpFollowing("noor", max);
        ChatRoomInfoActivity settings = settingsOf(openChatWith("lea", lea));
        addPerson(settings, "max");
        BThread room = (BThread) ChatScreens.next(settings, ChatRoomChatActivity.class).getSerializableExtra("bthread");

        // Another account signs in and opens the same group by its entity id, so it sees the room
        // as a member rather than as the account that made the group.
        signIn("lea");
        ChatRoomInfoActivity leasSettings = settingsOf(ChatScreens.open(ChatScreens.roomIntent(room.getEntityID())));
        await(() -> members(leasSettings).contains(String.valueOf(max)));
        // Keeping the latest dialog lets the test show that the long press opened none: the same
        // object must still be the latest one afterwards.
        Dialog before = ShadowDialog.getLatestDialog();
        longPress(leasSettings, String.valueOf(max));
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(members(leasSettings).contains(String.valueOf(max)));
    }

    @Test
    public void theOwnerInvitesSomeoneAndAMemberLeaves() throws Exception {
        int oda = signUp("oda");
        int pim = signUp("pim");
        int quin = signUp("quin");
        ChatScreens.signUpFollowing("rex", pim, quin);
        ChatRoomInfoActivity settings = settingsOf(openChatWith("oda", oda));
        addPerson(settings, "pim");
        BThread room = (BThread) ChatScreens.next(settings, ChatRoomChatActivity.class).getSerializableExtra("bthread");

        // The owner's settings are opened again from the room id, to add a third account to the
        // existing group.
        ChatRoomInfoActivity groupSettings = settingsOf(ChatScreens.open(ChatScreens.roomIntent(room.getEntityID())));
        addPerson(groupSettings, "quin");
        await(() -> members(groupSettings).contains(String.valueOf(quin)));

        // quin leaves the group: the room is gone from the screen and from the service's members.
        signIn("quin");
        ChatRoomInfoActivity quinsSettings = settingsOf(ChatScreens.open(ChatScreens.roomIntent(room.getEntityID())));
        // Leaving is confirmed with agree; afterwards the screen reports result code 1 and is
        // finishing.
        shadowOf(quinsSettings).clickMenuItem(12);
        ChatScreens.agree();
        assertEquals(1, shadowOf(quinsSettings).getResultCode());
        assertTrue(quinsSettings.isFinishing());
        // Signs back in as the account that built groupSettings before members reloads that
        // screen's list.
        signIn("rex");
        await(() -> !members(groupSettings).contains(String.valueOf(quin)));
    }

    @Test
    public void someoneFoundBySearchIsAddedToTheChat() throws Exception {
        int uli = signUp("uli");
        signUp("vlad");
        ChatScreens.signUpFollowing("wim", uli);
        ChatRoomInfoActivity settings = settingsOf(openChatWith("uli", uli));
        // add_people opens the picker; the typed text is then given 300 ms of wall-clock time and
        // 300 ms of main-looper time before choose looks for the matching row.
        click(settings, "add_people");
        ((EditText) settings.findViewById(R.id.exploresearch_edittext)).setText("vla");
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        choose(settings, "vlad");
        BThread group = (BThread) ChatScreens.next(settings, ChatRoomChatActivity.class).getSerializableExtra("bthread");
        // The name is compared after sorting its parts, so any order of the three names passes.
        assertEquals("uli, vlad, wim", sorted(group.getName()));
    }

    @Test
    public void aGuestIsAskedToSignUpBeforeAddingPeople() throws Exception {
        int ola = signUp("ola");
        // Joining as a guest makes the current session a guest; the add action then asks the user
        // to sign up, and agreeing starts ObJoinActivity.
        ChatScreens.joinAsGuest("guest-phone");
        ChatRoomInfoActivity settings = settingsOf(openChatWith("ola", ola));
        click(settings, "add_people");
        ChatScreens.agree();
        assertEquals(ObJoinActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the room's people picker and adds the named person. */
    private static void addPerson(ChatRoomInfoActivity settings, String name) throws Exception {
        click(settings, "add_people");
        choose(settings, name);
    }

    /** Adds the named person of the people picker, once listed. */
    private static void choose(ChatRoomInfoActivity settings, String name) throws Exception {
        RecyclerView people = ChatScreens.find(settings, RecyclerView.class);
        // A one-element array holds the match because the await lambda can only capture
        // effectively final locals.
        View[] row = new View[1];
        await(() -> {
            // The list is laid out again on each poll so that rows added since the last try get
            // view holders; findViewHolderForAdapterPosition returns null for rows that are not
            // laid out, and those rows are skipped.
            ChatScreens.layout(people);
            for (int i = 0; i < people.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = people.findViewHolderForAdapterPosition(i);
                if (holder != null && hasText(holder.itemView, name)) {
                    row[0] = holder.itemView;
                }
            }
            // Polling ends once a row showing the name has been found.
            return row[0] != null;
        });
        // Clicking the participates view in the row adds the person; the fragment transactions
        // this queues are run so the next screen's intent is ready.
        row[0].findViewById(R.id.participates).performClick();
        settings.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Splits on a comma followed by a space, sorts the parts and joins them the same way; for
     * example, vlad, uli, wim gives uli, vlad, wim.
     */
    private static String sorted(String names) {
        String[] each = names.split(", ");
        java.util.Arrays.sort(each);
        return String.join(", ", each);
    }

    private static boolean hasText(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches every view under view whose text contains the string,
        // ignoring case.
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static ChatRoomInfoActivity settingsOf(ChatRoomChatActivity room) throws Exception {
        // The menu click starts the settings activity, and ChatScreens.started returns that new
        // instance.
        shadowOf(room).clickMenuItem(2);
        ChatRoomInfoActivity settings = (ChatRoomInfoActivity) ChatScreens.started(room);
        settings.getSupportFragmentManager().executePendingTransactions();
        // Waits for more than two rows in the list before any test looks up a member row or an
        // action row by id.
        await(() -> listView(settings).getAdapter() != null && listView(settings).getAdapter().getCount() > 2);
        return settings;
    }

    private static ChatRoomSettingsFragment fragment(ChatRoomInfoActivity settings) {
        // The settings fragment is whichever fragment sits in content_frame; the cast fails if
        // another fragment holds that frame.
        return (ChatRoomSettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static ListView listView(ChatRoomInfoActivity settings) {
        return fragment(settings).listView;
    }

    /** The list position of the member or action row with the entity id. */
    private static int row(ChatRoomInfoActivity settings, String entityId) {
        ListView list = listView(settings);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Action rows are BUser items too, keyed by names such as add_people, so one lookup by
            // entity id serves both kinds of row; the first match wins.
            if (item instanceof BUser && entityId.equals(((BUser) item).getEntityID())) {
                return i;
            }
        }
        // Failing here stops a test from acting on a row that is not listed.
        throw new AssertionError("no row " + entityId);
    }

    private static void longPress(ChatRoomInfoActivity settings, String entityId) {
        ListView list = listView(settings);
        // The listener is called directly with the row's position, a null view and id 0, so the
        // step depends only on the position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(settings, entityId), 0);
    }

    private static void click(ChatRoomInfoActivity settings, String entityId) {
        // performItemClick goes through the list's click listener; running the pending
        // transactions lets any fragment the click shows appear before the next step.
        listView(settings).performItemClick(null, row(settings, entityId), 0);
        settings.getSupportFragmentManager().executePendingTransactions();
    }

    private static ArrayList<String> members(ChatRoomInfoActivity settings) throws Exception {
        ChatRoomSettingsFragment fragment = fragment(settings);
        // Resetting to page one makes the reload rebuild items from the start, and the wait ends
        // when that load finishes.
        fragment.pageNumber = 1;
        fragment.loadMembers();
        await(() -> !fragment.loadingMore);
        ArrayList<String> ids = new ArrayList<>();
        // Action rows are BUser items as well, so their keys are added to ids alongside the
        // members; checks that use numeric ids are unaffected.
        for (Object item : fragment.items) {
            if (item instanceof BUser) {
                ids.add(((BUser) item).getEntityID());
            }
        }
        return ids;
    }

    private static BThread stored(BThread room) {
        // Reads the room from the local store by entity id, so checks see what was saved after the
        // room object was taken from its intent.
        return DaoCore.fetchEntityWithEntityID(BThread.class, room.getEntityID());
    }
}
