package com.syledor.tapatalkpro.chat;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.TestSteps.signUp;
import static com.syledor.tapatalkpro.chat.ChatScreens.last;
import static com.syledor.tapatalkpro.chat.ChatScreens.messages;
import static com.syledor.tapatalkpro.chat.ChatScreens.openChatWith;
import static com.syledor.tapatalkpro.chat.ChatScreens.send;
import static com.syledor.tapatalkpro.chat.ChatScreens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.ShadowGoogleApiAvailability;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.inbox.InboxFragment;
import com.vbulletin.build_890.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


/** A chat room between two people: its messages, pictures and older pages, and the room list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class ChatRoomTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start("stubs/data/world.json");
    }

    @Test
    public void chatSignsInShowsPresenceAndListsTheRoomForThePartner() throws Exception {
        int anna = signUp("anna");
        int bert = signUp("bert");
        ChatRoomChatActivity toAnna = openChatWith("anna", anna);
        assertEquals("anna", String.valueOf(toAnna.getTitle()));
        send(toAnna, "hi anna");
        // The room's newest message, which the room lists show.
        await(() -> String.valueOf(ChatScreens.value("rooms/1to1/0-" + anna + "-" + bert + "/lastMessage")).contains("hi anna"));
        assertNotNull(ChatScreens.value("online_users/" + bert));

        signIn("anna");
        // anna's messages tab lists the room under bert's name, with its last line.
        ActivityController<AccountEntryActivity> home = openMessagesTab();
        await(() -> "bert: hi anna".equals(firstRow(home.get())));
        BThread room = (BThread) ChatScreens.roomIntent("0-" + anna + "-" + bert).getSerializableExtra("bthread");
        assertEquals("bert", room.getName());
        assertEquals("1to1", room.getType());

        // Her answer shows on the row at once; bert's next line when the tab opens again.
        home.pause().stop();
        send(ChatScreens.open(ChatScreens.roomIntent(room.getEntityID())), "hi bert");
        await(() -> "bert: hi bert".equals(firstRow(home.get())));
        home.destroy();
        signIn("bert");
        send(ChatScreens.open(ChatScreens.roomIntent(room.getEntityID())), "how are you?");
        signIn("anna");
        AccountEntryActivity again = openMessagesTab().get();
        await(() -> "bert: how are you?".equals(firstRow(again)));
    }

    @Test
    public void sentTextAndPictureReachThePartnerWhoPagesBackAndReadsThem() throws Exception {
        int carl = signUp("carl");
        int dora = signUp("dora");
        ChatRoomChatActivity room = openChatWith("carl", carl);
        RecyclerView dorasList = room.findViewById(R.id.chat_recyclerview);
        ChatFragment doras = (ChatFragment) room.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        for (int i = 1; i <= 21; i++) {
            send(room, "line " + i);
            if (i == 7) {
                // dora pulls to the top early, while her room holds less than a page
                ChatScreens.layout(dorasList);
                dorasList.scrollBy(0, 100);
                dorasList.scrollBy(0, -100000);
                await(() -> !doras.isLoadingMore);
            }
        }
        // Her room still shows the newest page of lines, not only the 7 it held at the pull.
        assertEquals("line 2", messages(room).getItem(0).getPictureUrl());
        // With no network the picture goes nowhere, and the message shows that it failed.
        String server = System.getProperty(StandInServer.PROPERTY);
        System.setProperty(StandInServer.PROPERTY, "http://127.0.0.1:9");
        doras.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("image", ChatScreens.picture()));
        await(() -> last(room).getType() == 2 && last(room).getDeliveryState() == 2);
        System.setProperty(StandInServer.PROPERTY, server);
        doras.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("image", ChatScreens.picture()));
        await(() -> last(room).getType() == 2 && last(room).getDeliveryState() == 0);

        signIn("carl");
        ChatRoomChatActivity carlsRoom = ChatScreens.open(ChatScreens.roomIntent("0-" + carl + "-" + dora));
        ChatAdapter shown = messages(carlsRoom);
        // The picture, then the note that dora started the chat, the last of what carl sees.
        await(() -> shown.getItemCount() > 2 && shown.getItem(shown.getItemCount() - 2).getViewType() == 3);
        assertEquals(6, last(carlsRoom).getViewType());
        assertTrue(last(carlsRoom).getPictureUrl().startsWith("dora started this chat"));

        RecyclerView list = carlsRoom.findViewById(R.id.chat_recyclerview);
        // Carl pulls to the top until the first line shows; a pull while a page loads asks for nothing.
        await(() -> {
            list.scrollBy(0, 100);
            list.scrollBy(0, -100000);
            return "line 1".equals(shown.getItem(0).getPictureUrl());
        });

        BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, "0-" + carl + "-" + dora);
        await(() -> thread.getUnReadMessages().isEmpty());
    }

    private static ActivityController<AccountEntryActivity> openMessagesTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class)
                .putExtra(AccountEntryActivity.EXTRA_TAB, 2);
        return Robolectric.buildActivity(AccountEntryActivity.class, intent).setup();
    }

    /** The first row of the home's messages tab as "heading: line"; null while there is none. */
    private static String firstRow(AccountEntryActivity home) {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof InboxFragment) {
                    RecyclerView list = page.getView().findViewById(R.id.list_view);
                    ChatScreens.layout(list);
                    View row = list.getChildCount() == 0 ? null : list.getChildAt(0);
                    TextView title = row == null ? null : row.findViewById(R.id.notificationmessage_title);
                    return title == null ? null : title.getText() + ": "
                            + ((TextView) row.findViewById(R.id.notificationmessage_content)).getText();
                }
            }
        }
        return null;
    }
}
