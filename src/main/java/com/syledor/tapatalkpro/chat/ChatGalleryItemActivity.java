/*
 * Reads the room and the message from the intent, then works out from local data whether to offer
 * following the sender and whether the user already likes the picture. It shows one RecyclerView
 * whose ChatGalleryAdapter draws the items list. The likers' profiles arrive later through a
 * callback that replaces the loading row. The static helpers take the activity so rows can act on
 * its state, and they expect the message to stay at index 0 of items.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chat.api.UserInfoFetcher;
import com.syledor.tapatalkpro.chat.api.UserMapCallback;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.SyledorGalleryActivity;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The page of one picture of a chat room, opened with the room in extra "bthread" and the image
 * message's id in "message_id": the picture with its sender, and the people who liked it.
 */
public final class ChatGalleryItemActivity extends BaseActivity {
    BaseActivity context = this;
    BThread thread;
    /** The message first, then "loading" while the likers load, then one UserBean per liker. */
    List<Object> items = new ArrayList<>();
    boolean liked;
    boolean following;
    boolean showFollow;
    boolean lightTheme;
    DisplayImageOptions displayOptions;
    ChatGalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lightTheme = ThemeSettings.isLightTheme(this);
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // The room must be present because setTitle reads its name below.
        thread = (BThread) getIntent().getSerializableExtra("bthread");
        // The message must be in the local database: a null result would fail at getSender on the
        // next lines.
        BMessage message = DaoCore.fetchEntityWithEntityID(BMessage.class, getIntent().getStringExtra("message_id"));
        String me = String.valueOf(AccountManager.getInstance().getAuId());
        String sender = message.getSender().getEntityID();
        // The follow control is hidden for the user's own pictures and for guests.
        showFollow = !me.equals(sender) && !AccountManager.getInstance().isGuest();
        // Follow state comes from local preferences, not from a request.
        following = PreferenceUtil.isFollowing(this, sender, null, null);
        // The like list is a comma-separated id string that may start with a comma, so ",12,34"
        // becomes "12,34" before splitting.
        List<String> likers = StringUtil.isEmpty(message.getLikeList()) ? new ArrayList<String>()
                : StringUtil.splitToList(message.getLikeList().replaceFirst("^,", ""));
        // Both sides are strings, because the account id is turned into a String above.
        liked = likers.contains(me);
        // Stays at index 0: removeLike casts items.get(0) to BMessage.
        items.add(message);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatGalleryAdapter(this);
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        setTitle(thread.getName());
        // The loading row and the request happen only when someone has liked the picture.
        if (!likers.isEmpty()) {
            items.add("loading");
            new UserInfoFetcher(this).fetchUsers(message.getLikeList(), new UserMapCallback() {
                @Override
                public void onUsersLoaded(Map<String, UserBean> users) {
                    // Removes the placeholder by equality. With a null map the page just loses its
                    // loading row and shows no likers.
                    items.remove("loading");
                    if (users != null) {
                        items.addAll(users.values());
                    }
                    // A full refresh, since rows were removed and added at different positions.
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /** Shows the picture in the page's photo view. */
    static void loadImage(ChatGalleryItemActivity activity, ImageView view, String url) {
        ImageLoader.loadImage(activity, url, view, 0);
    }

    /** Tells a user outside the forum that only its members like pictures in its chat. */
    static void showLikeRestriction(ChatGalleryItemActivity activity) {
        new AlertDialog.Builder(activity).setMessage(R.string.chat_like_members_only)
                .setPositiveButton(R.string.post_countdown_ok, null).show();
    }

    /** Takes the user out of the picture's likers; false when the user was not among them. */
    static boolean removeLike(ChatGalleryItemActivity activity) {
        // Relies on the message staying first in items.
        BMessage message = (BMessage) activity.items.get(0);
        String me = String.valueOf(AccountManager.getInstance().getAuId());
        // The list is rebuilt without the user and stored comma-joined, so ",12,34" with the user
        // as 12 is stored as "34". remove drops only the first match.
        List<String> likers = StringUtil.splitToList(message.getLikeList().replaceFirst("^,", ""));
        likers.remove(me);
        message.setLikeList(android.text.TextUtils.join(",", likers));
        // Only the local record is updated here; no request is sent.
        DaoCore.updateEntity(message);
        // Returns right after the removal, so the loop never continues over a list it has just
        // changed.
        for (Object item : activity.items) {
            if (item instanceof UserBean && me.equals(String.valueOf(((UserBean) item).getAuid()))) {
                return activity.items.remove(item);
            }
        }
        // Also reached when the user was in the like list but their row had not loaded yet; the
        // stored list was still updated.
        return false;
    }

    /** Opens the picture full size, from its thumbnail. */
    static void openGallery(ChatGalleryItemActivity activity, String thumbnail, String source) {
        ArrayList<String> data = new ArrayList<>();
        // Falls back to the thumbnail when there is no full-size URL.
        data.add(StringUtil.isEmpty(source) ? thumbnail : source);
        Intent intent = new Intent(activity, SyledorGalleryActivity.class);
        // The gallery gets a one-entry list under "data".
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }
}
