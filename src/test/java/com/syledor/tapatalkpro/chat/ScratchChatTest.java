package com.syledor.tapatalkpro.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.ShadowGoogleApiAvailability;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.ics.tapatalkid.SignInResultCallback;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.vbulletin.build_890.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class ScratchChatTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start("stubs/data/world.json");
    }

    static void await(java.util.concurrent.Callable<Boolean> c) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!c.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    static int signUp(String name) throws Exception {
        final Boolean[] done = new Boolean[1];
        new TapatalkIdSignHelper(RuntimeEnvironment.getApplication()).startAuSignUp(name, name + "@mail.example",
                "pw-" + name, null, new SignInResultCallback() {
                    @Override
                    public void onResult(boolean success, ApiResponse response) {
                        done[0] = success;
                    }
                });
        await(() -> done[0] != null);
        AccountManager.getInstance().setBoolean(AccountManager.CHAT_DATA_CONSENT, true);
        return AccountManager.getInstance().getAuId();
    }

    @Test
    public void scratch() throws Exception {
        int ann = signUp("chatann");
        int ben = signUp("chatben");
        ChatManager.getInstance().getChatNetwork();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatManager.getInstance().startChatWithForumUser(host, new TapaTalkToChatBean(true, "", "chatann", "chatann", String.valueOf(ann), true));
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        System.out.println("NEXT " + next[0]);
        ChatRoomChatActivity room = Robolectric.buildActivity(ChatRoomChatActivity.class, next[0]).setup().get();
        View send = room.findViewById(R.id.chat_send);
        await(() -> send.isEnabled());
        System.out.println("SEND ENABLED " + send.isEnabled());
        ((EditText) room.findViewById(R.id.chat_input)).setText("hello ann");
        send.performClick();
        RecyclerView list = room.findViewById(R.id.chat_recyclerview);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && ((ChatAdapter) list.getAdapter()).getItem(list.getAdapter().getItemCount()-1).getDeliveryState() == 0);
        ChatAdapter a = (ChatAdapter) list.getAdapter();
        System.out.println("ITEMS " + a.getItemCount());
        for (int i = 0; i < a.getItemCount(); i++) System.out.println("  " + a.getItem(i).getViewType() + " " + a.getItem(i).getPictureUrl() + " d=" + a.getItem(i).getDeliveryState());
        room.finish();
        final Boolean[] done = new Boolean[1];
        new TapatalkIdSignHelper(RuntimeEnvironment.getApplication()).startNormalSignIn("chatann", "chatann@mail.example", "pw-chatann", (ok, r) -> done[0] = ok);
        await(() -> done[0] != null);
        System.out.println("ANN " + AccountManager.getInstance().getAuId());
        final Boolean[] rooms = new Boolean[1];
        new com.syledor.tapatalkpro.chat.api.ChatRoomFetcher(RuntimeEnvironment.getApplication()).requestRooms(
            com.syledor.tools.http.ApiUrls.getListRoomUrl(RuntimeEnvironment.getApplication(), null), new com.syledor.tapatalkpro.chat.api.RoomsListener() {
                public void onRoomsLoaded(java.util.HashMap m) { rooms[0] = true; System.out.println("ROOMS " + m); }
            });
        await(() -> rooms[0] != null);
        com.braunster.chatsdk.dao.BThread t = com.braunster.chatsdk.dao.core.DaoCore.fetchEntityWithEntityID(com.braunster.chatsdk.dao.BThread.class, "0-" + ann + "-" + ben);
        System.out.println("THREAD " + t + " " + (t == null ? "" : t.getName() + " " + t.getType()));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatRoomChatActivity.class).putExtra("bthread", t);
        ChatRoomChatActivity room2 = Robolectric.buildActivity(ChatRoomChatActivity.class, open).setup().get();
        RecyclerView list2 = room2.findViewById(R.id.chat_recyclerview);
        await(() -> list2.getAdapter() != null && list2.getAdapter().getItemCount() > 0 && ((ChatAdapter) list2.getAdapter()).getItem(0).getPictureUrl() != null);
        ChatAdapter a2 = (ChatAdapter) list2.getAdapter();
        for (int i = 0; i < a2.getItemCount(); i++) System.out.println("  ANN " + a2.getItem(i).getViewType() + " " + a2.getItem(i).getPictureUrl() + " d=" + a2.getItem(i).getDeliveryState());
        // image
        java.io.File png = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) { bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("PNG " + png.length());
        Intent pick = new Intent().putExtra("image", new com.syledor.tapatalkpro.photo_selector.bean.Image(png.getPath(), "pic.png", 0, "image/png"));
        android.support.v4.app.Fragment f = room2.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        f.onActivityResult(1000, Activity.RESULT_OK, pick);
        await(() -> { ChatItem last = a2.getItem(a2.getItemCount()-1); return last.getType() == 2 && last.getDeliveryState() == 0; });
        for (int i = 0; i < a2.getItemCount(); i++) System.out.println("  IMG " + a2.getItem(i).getViewType() + " " + a2.getItem(i).getPictureUrl() + " d=" + a2.getItem(i).getDeliveryState() + " thumb=" + a2.getItem(i).getThumbnailPath());
    }
}
