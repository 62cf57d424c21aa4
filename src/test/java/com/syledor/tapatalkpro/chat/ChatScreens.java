/*
 * Helpers the chat tests use to act as a user: join, sign in, open a chat, find views, press
 * dialogs, send messages and read the chat database. Most of them start something asynchronous and
 * record its answer in a one-slot array from a callback. They then wait through await until that
 * slot is filled. Screens an activity starts are read from its Robolectric shadow, one intent at a
 * time.
 */
package com.syledor.tapatalkpro.chat;

import static com.syledor.tapatalkpro.TestSteps.await;
import static com.syledor.tapatalkpro.TestSteps.signUp;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chat.api.ChatRoomFetcher;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.onboarding.OnboardingStore;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tools.http.ApiUrls;
import com.vbulletin.build_890.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Drives the chat screens as a user does, for the chat tests. */
final class ChatScreens {

    private ChatScreens() {
    }

    /** Joins as onboarding does, following the people, then signs up as name; returns its id. */
    static int signUpFollowing(String name, int... followees) throws Exception {
        // The join runs first so the followees and device id are in place before signUp.
        joinAsGuest(name, followees);
        return signUp(name);
    }

    /** Joins as onboarding does on the named phone, following the people, without signing up. */
    static void joinAsGuest(String phone, int... followees) throws Exception {
        ArrayList<UserBean> people = new ArrayList<>();
        for (int auId : followees) {
            UserBean person = new UserBean();
            person.setAuid(auId);
            people.add(person);
        }
        OnboardingStore.saveFolloweeIds(people);
        // The device id becomes phone- plus the name, so each named phone joins as a separate
        // device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-" + phone);
        // The callback sets joined whether or not the join succeeded, so the wait ends either way.
        final Boolean[] joined = new Boolean[1];
        new TapatalkIdSignHelper(RuntimeEnvironment.getApplication()).silentJoin(null, (ok, response) -> joined[0] = ok);
        await(() -> joined[0] != null);
    }

    /** Signs in again as name, an account signed up before; returns the account's id. */
    static int signIn(String name) throws Exception {
        final Boolean[] done = new Boolean[1];
        // The email and password are built from the name alone.
        new TapatalkIdSignHelper(RuntimeEnvironment.getApplication()).startNormalSignIn(name, name + "@mail.example",
                "pw-" + name, (success, response) -> done[0] = success);
        await(() -> done[0] != null);
        return AccountManager.getInstance().getAuId();
    }

    /** Starts a 1-to-1 chat with the user as a profile does, agreeing to the chat data notice. */
    static ChatRoomChatActivity openChatWith(String name, int auId) throws Exception {
        // A bare activity starts the chat, so the intent it starts can be read from its shadow.
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        TapaTalkToChatBean bean = new TapaTalkToChatBean(true, "", name, name, String.valueOf(auId), true);
        ChatManager.getInstance().startChatWithForumUser(profile, bean);
        // When the account still owes data consent, the first call shows the notice; after
        // agreeing, the chat is started again.
        if (AccountManager.getInstance().needsDataConsent()) {
            agree();
            ChatManager.getInstance().startChatWithForumUser(profile, bean);
        }
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(profile).getNextStartedActivity()) != null);
        return open(next[0]);
    }

    /** The first view of the type on the screen. */
    static <T extends View> T find(Activity activity, Class<T> type) {
        // The search is breadth-first from the decor view, so the shallowest match wins, and among
        // equals the earlier child.
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.poll();
            if (type.isInstance(view)) {
                return type.cast(view);
            }
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lays the list out on a phone's screen, so its rows are made. */
    static void layout(RecyclerView list) {
        // Exact 1080 by 1920 specs give the list an area to lay rows into; without measure and
        // layout it makes no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The next screen of the type the activity started. */
    static Intent next(Activity from, Class<? extends Activity> type) throws Exception {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so intents of other types met
        // along the way are dropped.
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && type.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** The screen the activity started, open. */
    @SuppressWarnings("unchecked")
    static Activity started(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // The activity class is loaded by name from the intent and built with that same intent.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Presses the positive button of the latest dialog. */
    static void agree() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog may be a support or a framework AlertDialog; both are pressed through
        // BUTTON_POSITIVE.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Idling the main looper runs what the click posted before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    /** The room as the user's room list (synced from the chat service) gives it to the chat screen. */
    static Intent roomIntent(String roomId) throws Exception {
        final Boolean[] listed = new Boolean[1];
        new ChatRoomFetcher(RuntimeEnvironment.getApplication()).requestRooms(
                ApiUrls.getListRoomUrl(RuntimeEnvironment.getApplication(), null), rooms -> listed[0] = true);
        // listed is set on any answer to the list request, and only then is the room fetched from
        // the local database by id.
        await(() -> listed[0] != null);
        return new Intent(RuntimeEnvironment.getApplication(), ChatRoomChatActivity.class)
                .putExtra("bthread", DaoCore.fetchEntityWithEntityID(BThread.class, roomId));
    }

    static ChatRoomChatActivity open(Intent intent) throws Exception {
        ChatRoomChatActivity room = Robolectric.buildActivity(ChatRoomChatActivity.class, intent).setup().get();
        // The wait ends only once the send button is enabled.
        await(() -> room.findViewById(R.id.chat_send).isEnabled());
        return room;
    }

    static ChatAdapter messages(Activity room) {
        return (ChatAdapter) ((RecyclerView) room.findViewById(R.id.chat_recyclerview)).getAdapter();
    }

    /** Writes and sends the text, and waits until it is delivered. */
    static void send(Activity room, String text) throws Exception {
        ((EditText) room.findViewById(R.id.chat_input)).setText(text);
        room.findViewById(R.id.chat_send).performClick();
        // The wait ends when the last item carries the text, held in its getPictureUrl field, and
        // has delivery state 0.
        await(() -> last(room).getDeliveryState() == 0 && text.equals(last(room).getPictureUrl()));
    }

    static ChatItem last(Activity room) {
        ChatAdapter adapter = messages(room);
        // An empty item stands for no adapter or no messages, so callers can read its fields
        // without a null check.
        return adapter == null || adapter.getItemCount() == 0 ? ChatItem.newEmpty() : adapter.getItem(adapter.getItemCount() - 1);
    }

    /** Picks the labelled action of the latest list dialog. */
    static void pick(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.chat_dialoglist);
        for (int i = 0; i < list.getCount(); i++) {
            if (label.equals(list.getItemAtPosition(i))) {
                // Both the position and the id passed are i.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no action " + label);
    }

    /** A small picture on the device, as the picture picker gives it. */
    static Image picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sunset.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The 40 by 30 bitmap is written as PNG, which is lossless, so the quality of 100 has
            // no effect.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Image(file.getPath(), file.getName(), 0, "image/png");
    }

    /** What the chat database holds at the path under the app's root. */
    static Object value(String path) {
        final Object[] value = new Object[1];
        // The single-value listener reads the path once.
        FirebaseDatabase.getInstance().getReferenceFromUrl("https://chat-db.example/production/" + path)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        value[0] = snapshot.getValue();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        // Returns whatever the listener has set by now, null if it has not fired yet, so callers
        // poll through await.
        return value[0];
    }
}
