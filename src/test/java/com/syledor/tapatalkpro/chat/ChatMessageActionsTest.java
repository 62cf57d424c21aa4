package com.syledor.tapatalkpro.chat;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.TestSteps.signUp;
import static com.syledor.tapatalkpro.chat.ChatScreens.last;
import static com.syledor.tapatalkpro.chat.ChatScreens.messages;
import static com.syledor.tapatalkpro.chat.ChatScreens.openChatWith;
import static com.syledor.tapatalkpro.chat.ChatScreens.pick;
import static com.syledor.tapatalkpro.chat.ChatScreens.send;
import static com.syledor.tapatalkpro.chat.ChatScreens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.ShadowGoogleApiAvailability;
import com.syledor.tools.text.LinkClickMovementMethod;
import com.vbulletin.build_890.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * What a message offers: its actions, its links, sending it again; liking a room's picture; and
 * blocking a stranger from the note in their room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class ChatMessageActionsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; each test signs up its own members.
        StandInServer.start("stubs/data/world.json");
    }

    @Test
    public void copyDeleteAndOpenALinkOfAMessage() throws Exception {
        int gus = signUp("gus");
        signUp("hana");
        ChatRoomChatActivity room = openChatWith("gus", gus);
        // Three messages at positions 0, 1 and 2, in the order sent.
        send(room, "copy me");
        send(room, "see https://garden.example/roses");
        send(room, "delete me");
        ChatAdapter shown = messages(room);

        message(room, 0).performLongClick();
        pick(room.getString(R.string.copy_text));
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The id is read before the delete, since the item leaves the adapter afterwards.
        String deleted = shown.getItem(2).getEntityId();
        message(room, 2).performLongClick();
        pick(room.getString(R.string.delete_reason_dialog_title));
        // Waits until the stored message is flagged as deleted; Boolean.TRUE.equals is false while
        // the flag is missing.
        await(() -> Boolean.TRUE.equals(stored(room, deleted).get("deleted")));
        // Three messages less the deleted one.
        assertEquals(2, shown.getItemCount());

        TextView link = message(room, 1);
        ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0].onClick(link);
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = shadowOf(room).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("https://garden.example/roses", opened[0].getDataString());
    }

    @Test
    public void aMessageThatFailedIsSentAgain() throws Exception {
        int ivo = signUp("ivo");
        signUp("jude");
        ChatRoomChatActivity room = openChatWith("ivo", ivo);
        String server = System.getProperty(StandInServer.PROPERTY);
        // The server address is swapped so the send that follows fails.
        System.setProperty(StandInServer.PROPERTY, "http://127.0.0.1:1");
        try {
            ((EditText) room.findViewById(R.id.chat_input)).setText("are you there");
            room.findViewById(R.id.chat_send).performClick();
            // Polls until the last message's delivery state is 2, with the address still swapped.
            await(() -> last(room).getDeliveryState() == 2);
        } finally {
            // Restored in finally so the retry, and any later test, reaches the real server.
            System.setProperty(StandInServer.PROPERTY, server);
        }
        // The retry control is on the last message, the one that failed.
        View retry = holder(room, messages(room).getItemCount() - 1).itemView.findViewById(R.id.send_failed);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        // Confirms the dialog the retry opens, which does the resend.
        ChatScreens.agree();
        await(() -> last(room).getDeliveryState() == 0);
        // The resent message is stored with its original text.
        assertEquals("are you there", stored(room, last(room).getEntityId()).get("text"));
    }

    @Test
    public void thePartnerLikesAPictureFromTheRoomsPhotos() throws Exception {
        int kim = signUp("kim");
        int lou = signUp("lou");
        ChatRoomChatActivity room = openChatWith("kim", kim);
        // Delivers a picture to the chat fragment as if a picker returned it with request code
        // 1000.
        room.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("image", ChatScreens.picture()));
        // Polls until the last message has type 2 and delivery state 0, after which its id is
        // kept.
        await(() -> last(room).getType() == 2 && last(room).getDeliveryState() == 0);
        String picture = last(room).getEntityId();

        signIn("kim");
        ChatRoomChatActivity kimsRoom = ChatScreens.open(ChatScreens.roomIntent("0-" + kim + "-" + lou));
        // Menu item 1 opens the room's photos in the content frame; the pending transaction is run
        // so the fragment's view exists below.
        shadowOf(kimsRoom).clickMenuItem(1);
        kimsRoom.getSupportFragmentManager().executePendingTransactions();
        RecyclerView photos = (RecyclerView) kimsRoom.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        await(() -> photos.findViewHolderForAdapterPosition(0) != null);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        Activity gallery = ChatScreens.started(kimsRoom);
        ChatScreens.find(gallery, ViewPager.class).getChildAt(0).performClick();
        ChatGalleryItemActivity page = (ChatGalleryItemActivity) ChatScreens.started(gallery);
        RecyclerView likes = ChatScreens.find(page, RecyclerView.class);
        ChatScreens.layout(likes);
        View header = likes.findViewHolderForAdapterPosition(0).itemView;
        header.findViewById(R.id.like_region).performClick();
        ChatScreens.layout(likes);
        // The header is fetched again after the second layout, since the like click can rebind it
        // to a new view.
        header = likes.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1 " + page.getString(R.string.uppercase_like), ((TextView) header.findViewById(R.id.like_text)).getText().toString());
        // The stored picture must list kim's id as its like, written by the server in the
        // background.
        await(() -> String.valueOf(kim).equals(stored(kimsRoom, picture).get("likes")));
    }

    @Test
    public void aStrangerIsBlockedFromTheRoomsNoteAndUnblocked() throws Exception {
        int kit = signUp("kit");
        int lev = signUp("lev");
        // lev writes first, so kit's room with lev holds a message kit never answered.
        send(openChatWith("kit", kit), "hello, I sell cars");

        // kit has not written to lev: the room ends with a note, whose link leaves and blocks.
        signIn("kit");
        ChatRoomChatActivity room = ChatScreens.open(ChatScreens.roomIntent("0-" + kit + "-" + lev));
        // Polls until the room's last item has type 12, the note this test clicks.
        await(() -> last(room).getType() == 12);
        TextView note = message(room, messages(room).getItemCount() - 1);
        ((LinkClickMovementMethod) note.getMovementMethod()).onClick(note, "chat://leave");
        ChatScreens.agree();
        // After the confirm the room sets result code 1.
        assertEquals(1, shadowOf(room).getResultCode());

        // kit's blocked people list lev, who is unblocked from there.
        ChatBlockListActivity blocked = Robolectric.buildActivity(ChatBlockListActivity.class).setup().get();
        ListView people = ChatScreens.find(blocked, ListView.class);
        // lev is the only blocked member.
        assertEquals(1, people.getCount());
        people.performItemClick(null, 0, 0);
        ChatScreens.agree();
        // After the confirm the list drops lev and is empty.
        assertEquals(0, people.getCount());
    }

    private static TextView message(Activity room, int position) {
        // The message view must be a TextView, or the cast throws.
        return (TextView) holder(room, position).itemView.findViewById(R.id.message);
    }

    private static RecyclerView.ViewHolder holder(Activity room, int position) {
        RecyclerView list = room.findViewById(R.id.chat_recyclerview);
        // Scrolls first, so a position below the screen is bound after the layout.
        list.scrollToPosition(position);
        // Without this pass the holder does not exist and the lookup returns null.
        ChatScreens.layout(list);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The message as the chat database holds it. */
    private static Map<?, ?> stored(ChatRoomChatActivity room, String messageId) {
        // The room's thread comes from the intent that opened it; its entity id is part of the
        // database path.
        BThread thread = (BThread) room.getIntent().getSerializableExtra("bthread");
        return (Map<?, ?>) ChatScreens.value("rooms/1to1/" + thread.getEntityID() + "/messages/" + messageId);
    }
}
