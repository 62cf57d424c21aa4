/*
 * Binds a RecyclerView to the owning activity's items list, which holds one chat image message as
 * a header, an optional loading placeholder string and one row per user who liked the image.
 * getItemViewType picks the row kind from each element's runtime type, and onCreateViewHolder and
 * onBindViewHolder follow the same numbering. The header binding wires the follow toggle, the
 * image load (with GIF and thumbnail-then-full handling), the full-screen gallery, like and
 * unlike, sharing and the sender's profile. Flags such as showFollow, following, liked and
 * lightTheme live on the activity. Like clicks change those flags and the items list, then refresh
 * through activity.adapter.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.dialogs.GuestPromptDialog;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.follow.FollowCache;
import com.syledor.tapatalkpro.action.follow.FollowRequest;
import com.syledor.tapatalkpro.action.follow.LikeAutoFollow;
import com.syledor.tapatalkpro.action.follow.SimpleFollowRequest;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.SavedUserProfile;
import com.syledor.tapatalkpro.chat.api.SilentRequester;
import com.syledor.tapatalkpro.settings.DateFormatSettings;
import com.syledor.tapatalkpro.util.FileTypeConstants;
import com.syledor.tapatalkpro.util.FileTypeUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.tk.GroupChatUtils;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.SyledorGalleryActivity;
import com.syledor.tools.http.ApiUrls;
import com.syledor.tools.imagedownload.ImageDownloadManager;
import com.vbulletin.build_890.R;

import java.io.File;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;

/**
 * Holds no list of its own; every read and write goes through the activity passed in.
 */
final class ChatGalleryAdapter extends RecyclerView.Adapter {

    /**
     * Source of the items list, theme and follow/like flags, and the context used for requests and
     * navigation.
     */
    final ChatGalleryItemActivity activity;

    ChatGalleryAdapter(ChatGalleryItemActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the raw element; callers cast it according to getItemViewType.
     */
    private Object getItem(int position) {
        return activity.items.get(position);
    }

    @Override
    public final int getItemCount() {
        // Reads the activity's list each time, so code that adds or removes items must notify the
        // adapter afterwards.
        return activity.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // A BMessage maps to 0 (header) and a String to 1 (loading). Anything else maps to 2 and
        // is later cast to UserBean, so the list may hold only these three kinds.
        if (getItem(position) instanceof BMessage)
            return 0;
        else if (getItem(position) instanceof String)
            return 1;
        else
            return 2;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 1 (loading) needs no binding, so only types 0 and 2 are handled.
        if (getItemViewType(position) == 0) {
            final BMessage message = (BMessage) getItem(position);
            final GalleryImageViewHolder imageHolder = (GalleryImageViewHolder) holder;
            // When the header is the only item, the divider's bottom margin is set to zero so no
            // gap is left below it.
            if (getItemCount() == 1 && imageHolder.dividerView.getLayoutParams() instanceof
                    ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) imageHolder.dividerView.getLayoutParams()).bottomMargin = 0;
            }
            // The icon is shown only when the activity allows following; its drawable reflects the
            // current following flag.
            if (activity.showFollow) {
                imageHolder.followIcon.setVisibility(View.VISIBLE);
                imageHolder.followIcon.setImageResource(
                        activity.following ? R.drawable.feedcard_blue_followtag : R
                                .drawable.cardview_followicon);
            } else
                imageHolder.followIcon.setVisibility(View.GONE);
            // The shared flag is flipped first, and the request sent below depends on the new
            // value: true sends a follow, false sends a simple unfollow.
            imageHolder.followIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.following = !activity.following;
                    imageHolder.followIcon.setImageResource(
                            activity.following ? R.drawable.feedcard_blue_followtag : R
                                    .drawable.cardview_followicon);
                    if (activity.following) {
                        // The follow request carries the sender's entity ID, the thread name and
                        // the current account's username.
                        new FollowRequest(activity.context).sendFollowRequest("", "",
                                message.getSender().getEntityID(), activity.thread.getName(), 0,
                                AccountManager.getInstance().getUsername(), false, null);
                    } else {
                        // The unfollow sends a simple request for the sender ID, then caches the
                        // sender's ID (converted with StringUtil.toInt) and name in FollowCache.
                        new SimpleFollowRequest(activity.context).sendSimpleFollowRequest(null,
                                null, message.getSender().getEntityID() + "", null);
                        FollowCache.cacheTapaUser(activity.context,
                                StringUtil.toInt(message.getSender().getEntityID()),
                                message.getSender().getName());
                    }
                }
            });
            ImageLoader.loadImage(activity, message.getSender().getPictureThumbnail(), imageHolder
                    .avatarView, activity.lightTheme ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
            imageHolder.nameView.setText(ChatManager.getInstance().getSenderDisplayName(message));
            // Message dates are in milliseconds and the formatters take whole seconds as int, e.g.
            // 1500000000123 ms becomes 1500000000. The 24-hour setting picks formatDateTime;
            // otherwise formatTime is used.
            String timeString = DateFormatSettings.is24HourFormat(
                    activity.context) ? StringUtil
                    .formatDateTime(activity.context, (int) (message.getDate().getTime() / 1000))
                    : StringUtil.formatTime(activity.context, (int) (message.getDate().getTime() /
                    1000));
            imageHolder.timeView.setText(timeString);
            final String imageSource;
            if (StringUtil.isEmpty(message.getText())) {
                imageSource = "file:///" + message.getResourcesPath();
            } else {
                String[] array = message.getText().split(",");
                if (array[0] != null && array[0].startsWith("http")) {
                    imageSource = array[0];
                } else {
                    imageSource = "";
                }
            }
            // A missing thumbnail falls back to imageSource, so the loads below always have a URI.
            // The message object is changed in memory only.
            if (StringUtil.isEmpty(message.getImageThumbnail()))
                message.setImageThumbnail(imageSource);
            ChatGalleryItemActivity.loadImage(activity, imageHolder.photoView, message
                    .getImageThumbnail());
            // Displays the thumbnail first; the completion listener either swaps in an animated
            // GIF or upgrades to the full imageSource.
            ImageDownloadManager.getInstance().displayImage(message.getImageThumbnail(), imageHolder
                    .photoView, activity.displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Sets a theme-dependent placeholder background while the image is loading.
                    imageHolder.photoView.setBackgroundColor(activity.lightTheme ? activity
                            .getResources().getColor(R.color
                            .background_topic_img_l) : activity
                            .getResources().getColor(R.color.background_topic_img_d));
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Checks the disk-cached file for the loaded URI. If its type is GIF, it is
                    // rebuilt as an animated drawable, and any failure falls back to the decoded
                    // bitmap if that bitmap is not recycled.
                    File diskFile = ImageDownloadManager.getInstance().getDiskCache().get
                            (imageUri);
                    if (diskFile != null && FileTypeConstants.GIF.equals(FileTypeUtil
                            .getFileType(diskFile.getPath()))) {
                        GifDrawableBuilder builder;
                        try {
                            builder = TapatalkApp.getInstance().gifDrawableBuilder
                                    .from(diskFile);
                            GifDrawable gifDrawable = builder.build();
                            imageHolder.photoView.setImageDrawable(gifDrawable);
                        } catch (Exception e) {
                            if (loadedImage != null && !loadedImage.isRecycled()) {
                                imageHolder.photoView.setImageBitmap(loadedImage);
                            }
                        }
                    } else if (!message.getImageThumbnail().equals(imageSource)) {
                        // Runs when the thumbnail differs from the full source: the thumbnail
                        // bitmap stays visible while the full image loads and then replaces it.
                        // When the two are equal, the first load already shows the final image.
                        if (loadedImage != null && !loadedImage.isRecycled()) {
                            imageHolder.photoView.setImageBitmap(loadedImage);
                        }

                        // This second load sets a plain bitmap only; it does no GIF check.
                        ImageDownloadManager.getInstance().displayImage(imageSource, imageHolder
                                .photoView, activity.displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap
                                    loadedImage) {
                                if (loadedImage != null && !loadedImage.isRecycled()) {
                                    imageHolder.photoView.setImageBitmap(loadedImage);
                                }
                            }
                        });
                    }
                }
            });

            // Opens the gallery screen with one-element source and thumbnail lists and marks it as
            // coming from chat.
            imageHolder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> sourceList = new ArrayList<>();
                    sourceList.add(imageSource);
                    ArrayList<String> thumnailList = new ArrayList<>();
                    thumnailList.add(message.getImageThumbnail());
                    Intent intent = new Intent(activity.context, SyledorGalleryActivity.class);
                    intent.putExtra("is_from_chat", true);
                    intent.putExtra("chat_thumbnail_list", thumnailList);
                    intent.putExtra("data", sourceList);
                    activity.startActivity(intent);
                }
            });

            // Both icons depend on the theme; the like icon's liked state overrides the theme
            // choice.
            imageHolder.shareIcon.setImageResource(activity.lightTheme ? R.drawable.share :
                    R.drawable.share_dark);
            imageHolder.likeIcon.setImageResource(activity.liked ? R.drawable.liked : activity
                    .lightTheme ? R.drawable.like : R.drawable.like_dark);
            // An empty like list shows a grey label with no count. Otherwise the comma-separated
            // entries are counted, skipping a leading empty field. For example, appending to an
            // empty list gives ",12" and then ",12,34", which split into ["", "12", "34"] and
            // count 2, while "12,34" also counts 2.
            if (StringUtil.isEmpty(message.getLikeList())) {
                imageHolder.likeText.setText(activity.getString(R.string.uppercase_like));
                imageHolder.likeText.setTextColor(Color.parseColor("#a8a8a8"));
            } else {
                imageHolder.likeText.setTextColor(activity.getResources().getColor(R
                        .color.text_blue_14B6DA));
                String[] array = message.getLikeList().split(",");
                int count = 0;
                if (array.length != 0) {
                    if (StringUtil.isEmpty(array[0]))
                        count = array.length - 1;
                    else
                        count = array.length;
                }
                imageHolder.likeText.setText(count + " " + activity.getResources().getString(R
                        .string.uppercase_like));
            }
            imageHolder.likeRegion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guests get a sign-in prompt instead of liking.
                    if (AccountManager.getInstance().isGuest()) {
                        new GuestPromptDialog(activity, "data_from_chat").show();
                    } else {
                        // The event is logged before the ownership and restriction checks, so it
                        // is recorded even when the like is then refused.
                        TapatalkTracker.logValueEvent("chat_like", "channel",
                        "gallery",
                       TapatalkTracker.TrackerType.ALL);
                        // Liking one's own image does nothing: the current account ID, as a
                        // string, is compared with the sender's entity ID.
                        if (!((""+AccountManager.getInstance().getAuId()).equals(message.getSender().getEntityID()))){
                            // Room option 2 on a group chat blocks likes from non-members with a
                            // restriction notice. Members who are banned from that forum's sign-on
                            // get no response at all.
                            if (activity.thread.getRoomOption() == 2 && GroupChatUtils.isGroupChatId(activity.thread.getEntityID())&& !GroupChatUtils.isForumMember(activity, activity.thread.getEntityID())) {
                                ChatGalleryItemActivity.showLikeRestriction(activity);
                            } else if (GroupChatUtils.isGroupChatId(activity.thread.getEntityID())&& GroupChatUtils.isForumMember(activity, activity.thread.getEntityID())&& GroupChatUtils.isSsoBanned(activity, activity.thread.getEntityID())){
                                //don't do anything if banned from sso forum
                            } else {
                                // Like path: optionally auto-follow the sender, update the flag
                                // and icon, record the like on the message, notify the server and
                                // add a like row.
                                if (!activity.liked) {
                                    // Auto-follow fires only when the sender is not already
                                    // followed and the auto-follow-on-like setting is enabled.
                                    if (!PreferenceUtil.isFollowing(activity,message.getSender().getEntityID(),null,null)){
                                        if (AutoFollowSettingsFragment.isAutoFollowWhenLiked(activity)){
                                            LikeAutoFollow.autoFollowOnLike(activity,message.getSender().getEntityID(),message.getSender().getName(),null);
                                        }
                                    }

                                    activity.liked = true;
                                    imageHolder.likeIcon.setImageResource(R.drawable.liked);
                                    // A null list becomes just the account ID; otherwise ",ID" is
                                    // appended. An empty (non-null) list therefore gains a leading
                                    // comma, which the count above skips. The change is persisted
                                    // through DaoCore.
                                    message.setLikeList(message.getLikeList() == null ? ""
                                            + AccountManager.getInstance().getAuId() :
                                            message.getLikeList() + "," + AccountManager
                                                    .getInstance().getAuId());
                                    DaoCore.updateEntity(message);

                                    // Sends the like to the server without waiting for a result.
                                    new SilentRequester(activity.context).requestSilent(ApiUrls
                                            .getLikeMessageUrl(activity.context, activity.thread
                                                    .getEntityID(), message.getEntityID()), null);
                                    // Builds a like row for the current user from the saved
                                    // profile avatar and the account's ID and username.
                                    UserBean userBean = new UserBean();
                                    userBean.setTapaAvatarUrl(SavedUserProfile.getInstance(activity.context)
                                            .getAvatarUrl());
                                    userBean.setAuid(AccountManager.getInstance().getAuId());
                                    userBean.setTapaUsername(AccountManager.getInstance()
                                            .getUsername());
                                    // If the list holds only the header, or contains the "loading"
                                    // placeholder, the row is appended at the end. Otherwise it
                                    // goes at index 1, directly under the header.
                                    if (activity.items.size() == 1 || activity.items.contains
                                            ("loading"))
                                        activity.items.add(userBean);
                                    else
                                        activity.items.add(1, userBean);
                                    // A full refresh also rebinds the header, so the like count
                                    // and icon are redrawn from the updated message.
                                    activity.adapter.notifyDataSetChanged();
                                } else {
                                    activity.liked = false;
                                    imageHolder.likeIcon.setImageResource(activity.lightTheme ?
                                            R.drawable.like : R.drawable.like_dark);
                                    // Unlike calls the same like URL that the like path uses, here
                                    // through requestSilentWithResult.
                                    String likeUrl = ApiUrls.getLikeMessageUrl(activity.context,
                                            activity.thread.getEntityID(), message
                                                    .getEntityID());
                                    new SilentRequester(activity.context).requestSilentWithResult
                                            (likeUrl, null);
                                    // Refreshes only when removeLike reports that the list
                                    // changed.
                                    if (ChatGalleryItemActivity.removeLike(activity))
                                        activity.adapter.notifyDataSetChanged();
                                }
                            }
                        }

                    }
                }
            });
            imageHolder.shareRegion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Share passes both the thumbnail and the full source to the gallery helper.
                    ChatGalleryItemActivity.openGallery(activity, message.getImageThumbnail(),
                            imageSource);
                }
            });
            imageHolder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the sender's name opens their public profile by entity ID.
                    PublicProfilesActivity.openProfile(activity.context, message.getSender()
                            .getEntityID() + "", null);
                }
            });
        } else if (getItemViewType(position) == 2) {
            // Type 2 elements are like rows, built here and in the like path.
            final UserBean bean = (UserBean) getItem(position);
            LikeViewHolder likeViewHolder = (LikeViewHolder) holder;
            // The username is shown in orange through Html.fromHtml, followed by the localized
            // "liked photo" text.
            likeViewHolder.likeText.setText(Html.fromHtml("<font color = \"#f1642c\">" + bean
                    .getTapaUsername() + "</font> " + activity.getString(R.string
                    .like_photo)));
            // The fallback avatar follows the theme.
            ImageLoader.loadImage(activity, bean.getTapaAvatarUrl(), likeViewHolder.avatarView,
                    !activity.lightTheme ? R.drawable.default_avatar_dark : R.drawable
                    .default_avatar);
            likeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row opens the liker's profile by account ID.
                    PublicProfilesActivity.openProfile(activity.context, bean.getAuid() + "", null);
                }
            });
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These view types must match the numbers returned by getItemViewType.
        if (viewType == 0) {
            View itemView = activity.getLayoutInflater().inflate(R.layout
                    .layout_chat_gallery_item_header, parent, false);
            return new GalleryImageViewHolder(activity, itemView);
        } else if (viewType == 1) {
            // The loading row is created in code and fills the list width, with height wrapping
            // its content.
            TapaTalkLoading loading = new TapaTalkLoading(activity.context);
            loading.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ChatGalleryLoadingViewHolder(activity, loading);
        } else {
            // Every other type gets the liker row layout.
            View itemView = activity.getLayoutInflater().inflate(R.layout
                    .layout_chat_gallery_item_likeuser, parent, false);
            return new LikeViewHolder(activity, itemView);
        }
    }
}
