/*
 * Adapts a chat thread's list of ChatItem rows to a RecyclerView. The view type of each item picks
 * a sent or received text or image holder, a system-message holder or a loading row, and holders
 * call back into the helpers here to fill avatars, names, times, text and role icons and to route
 * clicks through onClick. Resend attempts end in markMessageSent or markMessageFailed, which
 * change the row's delivery state, persist the message through DaoCore and refresh the row.
 * buildItems turns stored messages into rows, updateMessage merges a live update into an existing
 * row or appends it, and removeItem drops a row. The items list is held by reference, so the
 * caller that passed it in or read it with getItems sees every change.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braunster.chatsdk.object.BError;
import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BMessageDao;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tapatalkpro.link.Linkifier;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.FileTypeConstants;
import com.syledor.tapatalkpro.util.FileTypeUtil;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.util.EmojiImageGetter;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tapatalkpro.util.tk.GroupChatUtils;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.gallery.TKGalleryActivity;
import com.syledor.tools.imagedownload.ImageDownloadManager;
import com.syledor.tools.net.NetworkUtils;
import com.vbulletin.build_890.R;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

final class ChatAdapter
        extends RecyclerView.Adapter
{
    /**
     * Looked up by the sender entity id, not by username, to fill missing avatars and names;
     * lookups are wrapped in try blocks, so a null map or missing entry leaves the item's own
     * value.
     */
    HashMap<String, UserBean> usersByUsername;
    private LayoutInflater layoutInflater;

    /**
     * Ordered oldest first with the newest message at the end, which is why the delivery-state
     * searches walk backwards and updateMessage appends.
     */
    private List<ChatItem> items;

    BThread thread;
    BaseActivity context;

    /**
     * Compared against MEMBER in resendMessage to decide the deletion flag; null counts as not a
     * member.
     */
    ChatUserStatus userStatus;
    /**
     * Parsed from the thread's entity id; used for forum avatars, forum display names and forum
     * profile links.
     */
    int forumId;
    /**
     * Passed with dateFormat to ChatItem.fromMessage whenever messages are converted into rows.
     */
    private long threadTime = 0;
    private SimpleDateFormat dateFormat = null;
    /**
     * Upper bounds used by buildImageInfo; widths are scaled to this value and missing sizes fall
     * back to both.
     */
    private int maxImageWidth;
    private int maxImageHeight;
    private boolean isTablet;
    DisplayImageOptions imageOptions;
    int avatarWidth;
    /**
     * Stays null when no function configuration is available.
     */
    Integer imageAdultScore = null;

    /**
     * The thread's entity id must parse as a group chat id for forumId, and context must be a
     * BaseActivity because onClick binds its gallery query to that activity's lifecycle.
     */
    ChatAdapter(BaseActivity _context, BThread _thread,
                List<ChatItem> items, long threadTime, ChatUserStatus userStatus,
                HashMap<String, UserBean> usersByUsername) {
        context = _context;
        thread = _thread;

        layoutInflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Two thirds of the screen width minus one horizontal margin, e.g. a 1080 px screen with a
        // 32 px margin gives 720 - 32 = 688.
        maxImageWidth = StringUtil.getScreenSize(context)[0] * 2 / 3
                - (int)context.getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
        // One third of the screen height, e.g. 1920 px gives 640.
        maxImageHeight = StringUtil.getScreenSize(context)[1] / 3;

        isTablet = StringUtil.isTablet();

        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .build();

        this.items = items;
        // A null list becomes an empty one so getItemCount and the bounds checks never hit null.
        if (this.items == null)
            this.items = new ArrayList<>();

        avatarWidth = StringUtil.getScreenSize(context)[0] * 2 / 3
                - (int)context.getResources().getDimension(R.dimen.activity_lone_horizontal_margin);

        this.threadTime = threadTime;

        this.userStatus = userStatus;

        FunctionConfig config = FunctionConfig.getFunctionConfig(context);
        if (config != null)
            imageAdultScore = config.getImageAdultScore();

        this.usersByUsername = usersByUsername;
        forumId = GroupChatUtils.parseGroupChatId(_thread.getEntityID());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a sent text, 1 a received text, 2 a sent image, 3 a received image, 6 a system
        // message and 7 the loading-more row; each holder gets this adapter so it can call back
        // into the helpers.
        switch (viewType) {
            case 0:
                return new TextMessageViewHolder(this, layoutInflater.inflate(R.layout.layout_chat_sent_text_msg, parent, false));

            case 1:
                return new ReceivedTextMessageViewHolder(this, layoutInflater
                        .inflate(R.layout.layout_chat_received_text_msg, parent, false));

            case 2:
                return new ImageMessageViewHolder(this, layoutInflater
                        .inflate(R.layout.layout_chat_sent_image_msg, parent, false));

            case 3:
                return new ReceivedImageMessageViewHolder(this, layoutInflater
                        .inflate(R.layout.layout_chat_received_image_msg, parent, false));

            case 7:
                return new LoadingMoreViewHolder(this, layoutInflater
                        .inflate(R.layout.recycler_loading_more, parent, false));

            case 6:
                return new SystemMessageViewHolder(this, layoutInflater
                        .inflate(R.layout.layout_chat_system_msg, parent, false));
        }
        // Any other view type yields null.
        return null;
    }

    /**
     * Every holder created above extends BaseChatViewHolder, and bind reads the item at this
     * position itself.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseChatViewHolder)holder).bind(position);
    }

    /**
     * Size is taken from a "?w=..&h=.." suffix on the picture URL and scaled to maxImageWidth,
     * keeping the aspect ratio. A null picUrl gives an info with no image URL and the maximum
     * size.
     */
    ImageInfo buildImageInfo(String picUrl, String handleUrl) {
        ImageInfo info = null;

        if (picUrl == null) {
            info = new ImageInfo(null, handleUrl, maxImageWidth, maxImageHeight);
        } else {
            String regex = "\\?w=(\\d+)\\&h=(\\d+)$";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(picUrl);
            int width = maxImageWidth;
            int height = maxImageHeight;

            // Without the suffix both sides stay at the maximum; a zero or unparsable value falls
            // back to the maximum for that side only.
            if (m.find()) {
                try {
                    width = Integer.parseInt(m.group(1));
                    if (width == 0)
                        width = maxImageWidth;
                }
                catch (Exception e) {
                    width = maxImageWidth;
                }

                try {
                    height = Integer.parseInt(m.group(2));
                    if (height == 0)
                        height = maxImageHeight;
                }
                catch (Exception e) {
                    height = maxImageHeight;
                }
            }

            // Scales to the fixed width, e.g. with maxImageWidth 688, w=344 and h=200 gives height
            // 200 / 344 * 688 = 400 and width 688. When the parsed width already equals the
            // maximum, the height is kept as parsed.
            if (width != maxImageWidth) {
                height = (int)((float)height / (float)width * (float)maxImageWidth);
                width = maxImageWidth;
            }

            // Only local file URLs lose the size suffix; remote URLs keep it.
            String url = picUrl.startsWith("file") ? picUrl
                    .replaceAll("\\?w=(\\d+)\\&h=(\\d+)$", "") : picUrl;
            info = new ImageInfo(url, handleUrl, width, height);
        }
        return info;
    }

    // Shows a cached GIF as an animated drawable, otherwise the bitmap and the full image when available
    private static void setImage(ImageView imageView, Bitmap bitmap, ImageInfo imageInfo) {
        // Clears the previous drawable first so a recycled view never shows the last message's
        // image while the new one resolves.
        imageView.setImageDrawable(null);
        // The disk cache is keyed by the image's link, while loadImage looks up its label in a
        // different cache.
        File file = TapatalkApp.getInstance().diskCache.get(imageInfo.link);
        if (file != null) {
            String fileType = FileTypeUtil.getFileType(file.getPath());
            if (FileTypeConstants.GIF.equals(fileType)) {
                try {
                    imageView.setImageDrawable(TapatalkApp.getInstance().gifDrawableBuilder.from(file).build());
                    // Once the GIF drawable is set, the static bitmap is no longer shown and is
                    // recycled to free its memory.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    // If the GIF cannot be decoded, the still bitmap is shown instead, unless it
                    // is null or already recycled.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            } else {
                imageView.setImageBitmap(bitmap);
                loadImage(imageView, imageInfo);
            }
        } else {
            imageView.setImageBitmap(bitmap);
            loadImage(imageView, imageInfo);
        }
    }

    private static void loadImage(final ImageView imageView, ImageInfo imageInfo) {
        File file = ImageDownloadManager.getInstance().getDiskCache().get(imageInfo.label);
        // Loads the label image only when it is already on disk, or when the network type equals 1
        // and the label is set and differs from the link.
        if ((file != null && file.exists()) || (NetworkUtils.getNetworkType(TapatalkApp.getInstance())
                == 1 && imageInfo.label != null && !imageInfo.label.equals(imageInfo.link)))
        {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .considerExifParams(true).build();

            ImageDownloadManager.getInstance().displayImage(imageInfo.label, imageView, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Views are recycled, so the result is applied only if the view's tag
                            // still holds an ImageInfo whose label matches the URL that finished;
                            // otherwise a late download would overwrite another message's image.
                            if (view instanceof ImageView && view.getTag() instanceof ImageInfo) {
                                ImageInfo tempImageInfo = (ImageInfo)view.getTag();
                                if (tempImageInfo.label != null && tempImageInfo.label.equals(imageUri)) {
                                    ((ImageView)view).setImageBitmap(loadedImage);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The item is removed from the list once a delete or recall is chosen in the action dialog.
     */
    void showMessageActions(View view, int position) {
        // Guards against stale positions from a click that arrives after the list changed.
        if (getItemCount() != 0 && position >= 0 && position < getItemCount()) {
            ChatItem item = getItem(position);
            ChatMessageActionsDialog dialog = new ChatMessageActionsDialog(context, thread, item.getMessage());
            // The position is captured when the dialog opens, so the dismiss listener removes
            // whatever item sits at that index then.
            dialog.setListener(new RemoveItemDismissListener(this, position));
            dialog.show();
        }
    }

    /**
     * Chooses between the forum avatar loader and the plain image loader according to who sent the
     * message and whether the thread is a group chat; the placeholder follows the light or dark
     * theme.
     */
    void setAvatar(ImageView imageView, ChatItem item) {
        int placeholder = R.drawable.default_avatar;
        String avatarUrl;
        // In a group chat, unless the sender entity id is "1", the value passed to the forum
        // loader comes from getForumDisplayName.
        if (!"1".equalsIgnoreCase(item.getSenderEntityId()) && GroupChatUtils.isGroupChatId(thread.getEntityID())) {
            avatarUrl = item.getForumDisplayName(forumId);
        } else {
            avatarUrl = item.getAvatarUrl();
        }
        // The forum loader is used for senders other than "1" in a group chat, or outside one when
        // the item carries a non-empty avatar URL.
        if (!"1".equalsIgnoreCase(item.getSenderEntityId()) && (GroupChatUtils.isGroupChatId(thread.getEntityID())
                || !StringUtil.isEmpty(avatarUrl))) {
            ImageLoader.loadForumUserAvatar(forumId, avatarUrl, "", imageView,
                    !ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar_dark : placeholder);
        } else {
            // Otherwise the known user's avatar is used; if the lookup throws, avatarUrl keeps the
            // value chosen above.
            try {
                avatarUrl = usersByUsername.get(item.getSenderEntityId()).getTapaAvatarUrl();
            } catch (Exception e) {
            }
            ImageLoader.loadImage(context, avatarUrl, imageView,
                    ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar
                            : R.drawable.default_avatar_dark);
        }
    }

    /**
     * Shows a timestamp only at the start of the list or when ChatManager.isTimedOut reports
     * enough time since the previous row.
     */
    void setTimeView(TextView timeView, int position, ChatItem item) {
        // For the first row previousTime is 0; out-of-range neighbours also give 0.
        long previousTime = position - 1 >= 0 && position - 1 < getItemCount()
                ? getItem(position - 1).getDate() : 0L;
        // Parsed as (not timed out and not first) or system message, so system messages (type 6)
        // never show a time, even at position 0.
        if (!ChatManager.isTimedOut(item.getDate(), previousTime) && position != 0
                || item.getViewType() == 6) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
            // Item dates are in milliseconds and StringUtil.formatTime takes seconds, e.g.
            // 1500000000000 ms becomes 1500000000.
            timeView.setText(StringUtil.formatTime(context, (int)(item.getDate() / 1000L)));
        }
    }

    /**
     * A missing username is filled from usersByUsername and stored on the item, so the lookup
     * happens once per item.
     */
    void setUserName(TextView nameView, ChatItem item) {
        if (StringUtil.isEmpty(item.getUserName())) {
            try {
                item.setUserName(usersByUsername.get(item.getSenderEntityId()).getTapaUsername());
            } catch (Exception e) {
            }
        }
        // In a group chat a sender other than "1" is shown by forum user id, or the "unregistered"
        // string when that is empty; every other case shows the display name.
        nameView.setText(!"1".equalsIgnoreCase(item.getSenderEntityId())
                && GroupChatUtils.isGroupChatId(thread.getEntityID())
                ? StringUtil.isEmpty(item.getForumUserId()) ? context.getString(R.string.unregistered)
                : item.getForumUserId() : item.getDisplayName());
    }

    /**
     * Searches from the newest row for the same message id, stops at the first match, sets
     * delivery state 2 on both the row and the stored message, persists it and refreshes only that
     * row. If no row matches, nothing changes.
     */
    private void markMessageFailed(BMessage message, ChatItem ch) {
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (getItem(i).getMessageId() == ch.getMessageId()) {
                ch.setDeliveryState(2);
                message.setDelivered(2);
                DaoCore.updateEntity(message);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Message type 0 hides the badge, 1 shows the moderator logo and any other value the admin
     * logo.
     */
    void setRoleIcon(ChatItem item, ImageView roleView) {
        if (item.getMessageType() != 0) {
            roleView.setVisibility(View.VISIBLE);
            if (item.getMessageType() == 1) {
                roleView.setImageResource(R.drawable.moderator_logo);
            } else {
                roleView.setImageResource(R.drawable.chat_admin_logo);
            }
        } else {
            roleView.setVisibility(View.GONE);
        }
    }

    /**
     * On "yes" the row is first marked as sending (state 1) so the user sees progress, then the
     * message is resent. If the chat session is not logged in, it is initialised first: a start
     * triggers the resend and a stop marks the row failed.
     */
    void showResendDialog(final ChatItem ch) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(context.getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (int i = getItemCount() - 1; i >= 0; i--) {
                            if (getItem(i).getMessageId() == ch.getMessageId()) {
                                ch.setDeliveryState(1);
                                notifyItemChanged(i);
                                break;
                            }
                        }

                        if (!ChatManager.getInstance().isLoggedIn()) {
                            ChatManager.getInstance().init(context, false,
                                    new ChatActionListener() {
                                        @Override
                                        public void onStart() {
                                            resendMessage(ch);
                                        }

                                        @Override
                                        public void onStop() {
                                            final BMessage bMsg = ch.getMessage();
                                            markMessageFailed(bMsg, ch);
                                        }
                                    });
                        } else {
                            resendMessage(ch);
                        }
                    }
                });
        builder.setNegativeButton(context.getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setTitle(context.getString(R.string.chat_resendmessage));
        builder.create().show();
    }

    /**
     * The picture URL field is the text source here: newlines become <br/> before Html.fromHtml,
     * because HTML parsing would otherwise drop the line breaks.
     */
    void setMessageText(TextView textView, ChatItem item) {
        String text = "";
        if (StringUtil.isNotEmpty(item.getPictureUrl())) {
            text = item.getPictureUrl().replaceAll("\n", "<br/>");
        }
        // The parsed, linkified text is cached on the item, so rebinding a recycled view skips
        // emoji parsing and linkifying; later changes to the source text are not picked up.
        if (item.getSpannedText() == null) {
            item.setSpannedText(Linkifier.linkify(new SpannableString(Html.fromHtml(BBcodeUtil.parseAllEmoji(text),
                    new EmojiImageGetter(context), null)), context, "", 0));
        }
        textView.setText(item.getSpannedText());
        // Needed on every bind so the links set by Linkifier respond to taps.
        Linkifier.enableLinkClicks(textView);
    }

    /**
     * Mirror of markMessageFailed with delivery state 0: updates the row and stored message,
     * persists it and refreshes the matching row.
     */
    private void markMessageSent(BMessage message, ChatItem ch) {
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (getItem(i).getMessageId() == ch.getMessageId()) {
                ch.setDeliveryState(0);
                message.setDelivered(0);
                DaoCore.updateEntity(message);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Resends a failed message by type, ending in markMessageSent or markMessageFailed. Image rows
     * without an uploaded thumbnail or text are uploaded again; other image rows go through
     * ChatManager.deleteMessage; text rows go through the chat network.
     */
    private void resendMessage(final ChatItem ch) {
        // True when no status is known or the user is anything other than a member.
        boolean canDelete = userStatus == null || !userStatus.equals(
                ChatUserStatus.MEMBER) ? true : false;

        if (ch.getViewType() == 2) {
            final BMessage message = ch.getMessage();

            // A missing thumbnail or text means the upload never finished, so the image is sent
            // again from the local file.
            if (StringUtil.isEmpty(message.getImageThumbnail())
                    || StringUtil.isEmpty(message.getText())) {
                // Strips the size suffix added for display so the path points at the real file.
                final String dataPath = ch.getThumbnailPath().replaceAll(
                        "\\?w=(\\d+)\\&h=(\\d+)$",
                        "");

                Uri imageUri = Uri.parse(dataPath);

                final ChatImageSender imageMessageSender = new ChatImageSender(
                        context, thread, userStatus);

                // If validation fails, no callback runs and the row keeps the sending state set by
                // the resend dialog.
                if (imageMessageSender.validateImage(imageUri, dataPath)) {
                    imageMessageSender.sendImageMessage(message,
                            new ImageSendListener() {
                                @Override
                                public void onMessageUpdated(BMessage msg, BError event) {
                                    markMessageFailed(msg, ch);
                                }

                                @Override
                                public void onMessageSent(BMessage message) {
                                    markMessageSent(message, ch);
                                }
                            });
                }
            } else {
                // The listener maps an error event to failed and a message event to sent.
                ChatManager.getInstance().deleteMessage(canDelete, thread,
                        message, new MessageListener() {
                            @Override
                            public void onChatEvent(BError event) {
                                markMessageFailed(message, ch);
                            }

                            @Override
                            public void onMessageEvent(BMessage message) {
                                markMessageSent(message, ch);
                            }
                        });
            }
        } else {
            // Offline text messages fail at once: state 2 is set and persisted (persistence errors
            // are ignored), the whole list is refreshed and a network-error toast is shown.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ch.setDeliveryState(2);
                try {
                    DaoCore.updateEntity(ch.getMessage());
                } catch (Exception e) {
                }
                notifyDataSetChanged();
                Toast.makeText(context,
                        context.getString(R.string.network_error_param),
                        Toast.LENGTH_LONG).show();
            } else {
                BMessage bMsg = null;
                try {
                    bMsg = ch.getMessage();
                } catch (Exception ignore) {}
                // A row with no backing message is marked failed without persisting or refreshing
                // the view.
                if (bMsg == null) {
                    ch.setDeliveryState(2);
                } else {
                    final BMessage failedMessage = bMsg;
                    // The promise resolves with the sent message, which is what gets persisted; on
                    // failure the original message is marked instead.
                    ChatManager.getInstance().getChatNetwork()
                            .sendMessage(bMsg)
                            .then(new DoneCallback<BMessage>() {
                                @Override
                                public void onDone(BMessage result) {
                                    markMessageSent(result, ch);
                                }
                            }, new FailCallback<BError>() {
                                @Override
                                public void onFail(BError result) {
                                    markMessageFailed(failedMessage, ch);
                                }
                            });
                }
            }
        }
    }

    /**
     * Dispatches taps from holders by view id; stale positions are ignored.
     */
    final void onClick(View view, int position) {
        if (getItemCount() == 0) return;
        if (position < 0 || position >= getItemCount()) return;

        final ChatItem item = getItem(position);

        switch (view.getId()) {
            case R.id.avatar:
                // Group chats open the forum profile only when the item has a forum user id; other
                // threads open the public chat profile.
                if (GroupChatUtils.isGroupChatId(thread.getEntityID())) {
                    if (!StringUtil.isEmpty(item.getForumUserId())) {
                        OpenForumProfileBuilder builder = new OpenForumProfileBuilder(context, forumId);
                        builder.setUserId(item.getForumUserId())
                                .setUserName(item.getForumUserId())
                                .setDisplayName(item.getForumDisplayName(forumId));
                        builder.open();
                    }
                } else {
                    ChatManager.getInstance().openPublicProfile(context, item.getSenderEntityId(), item.getUserName(),
                            item.getAvatarUrl());
                }
                return;

            case R.id.send_failed:
                showResendDialog(item);
                return;

            case R.id.image: {
                // Opens the gallery only for received text rows (type 1) or rows delivered with
                // state 0, so images still sending or failed are not opened.
                if (getItemViewType(position) != 1
                        && item.getDeliveryState() != 0
                        ) {
                    return;
                }
                final String type = "channel";
                final String subtype = "message";

                TapatalkTracker.logValueEvent("chat_click_gallery_item",
                        type, subtype, TapatalkTracker.TrackerType.ALL);

                // A one-element array lets the query callback record the tapped image's index for
                // the subscriber; it stays 0 when the tapped item is not found.
                final int[] selectIndex = new int[]{0};

                // The query runs on the io scheduler and the gallery opens on the main thread; the
                // chain is bound to the activity's lifecycle so a finished activity gets no
                // callback, and errors are dropped.
                Observable.create(new Action1<Emitter<List<BMessage>>>() {
                    @Override
                    public void call(Emitter<List<BMessage>> listEmitter) {
                        QueryBuilder<BMessage> qb = DaoCore.daoSession.getBMessageDao().queryBuilder();
                        // Selects this thread's image messages (type 2) whose status is not 1,
                        // with GROUP BY on the entity id to fold duplicate rows; the thread id is
                        // bound through the ? placeholder.
                        qb.where(new WhereCondition.StringCondition(
                                BMessageDao.Properties.ThreadEntryId.columnName + " = ?"
                                        + " and " + BMessageDao.Properties.Type.columnName
                                        + " = " +
                                        "2 and " + BMessageDao.Properties.Status.columnName
                                        + "<>1"
                                        + " GROUP BY "
                                        + BMessageDao.Properties.EntityID.columnName,
                                thread.getEntityID()));
                        // Newest first, so selectIndex is the tapped image's position in
                        // descending date order.
                        qb.orderDesc(BMessageDao.Properties.Date);
                        listEmitter.onNext(qb.list());
                        listEmitter.onCompleted();
                    }
                }, Emitter.BackpressureMode.BUFFER)
                        .flatMap(new Func1<List<BMessage>, Observable<ArrayList<ChatGalleryItem>>>() {
                            @Override
                            public Observable<ArrayList<ChatGalleryItem>> call(List<BMessage> bMessages) {
                                ArrayList<ChatGalleryItem> pictureUrls = new ArrayList<ChatGalleryItem>();
                                if (!StringUtil.isEmptyList((List<?>) bMessages)) {
                                    for (int i = 0; i < bMessages.size(); i++) {
                                        // Matched case-insensitively on the entity id; if several
                                        // rows match, the last one wins.
                                        if (item.getEntityId().equalsIgnoreCase(bMessages.get(i).getEntityID()))
                                            selectIndex[0] = i;
                                        ChatGalleryItem galleryItem = new ChatGalleryItem();
                                        galleryItem.setThumbnail(bMessages.get(i).getImageThumbnail());
                                        galleryItem.setPhoto(bMessages.get(i).getOriginImageUrl());
                                        pictureUrls.add(galleryItem);
                                    }
                                }
                                return Observable.just(pictureUrls);
                            }
                        }).compose(context.bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ArrayList<ChatGalleryItem>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(ArrayList<ChatGalleryItem> list) {
                                // An empty result opens nothing.
                                if (!StringUtil.isEmptyList((List<?>) list))
                                    TKGalleryActivity.openGallery(context, list, selectIndex[0]);
                            }
                        });
                return;
            }

            default:
                return;
        }
    }

    public ChatItem getItem(int i) {
        return items.get(i);
    }

    /**
     * Returns the live list, so callers editing it must call a notify method themselves.
     */
    final List<ChatItem> getItems() {
        return items;
    }

    /**
     * Converts stored messages into rows, dropping messages with no date or that
     * ChatItem.fromMessage rejects, and keeping only the first message for each non-empty entity
     * id. For example [A, B, A2] with A and A2 sharing an id gives [A, B], which is then reversed
     * to [B, A]. Messages with an empty entity id are never treated as duplicates.
     */
    final List<ChatItem> buildItems(List<BMessage> messages) {
        Long threadTime = this.threadTime;
        Long threadId = thread.getId();
        SimpleDateFormat dateFormat = this.dateFormat;

        List<ChatItem> chatItems = new ArrayList<ChatItem>();

        ArrayList<String> entityIDs = new ArrayList<String>();

        for (BMessage message : messages) {
            final ChatItem chatItem = ChatItem.fromMessage(message, threadTime, threadId, dateFormat);
            if (chatItem == null || message.getDate() == null) continue;

            if (StringUtil.isEmpty(message.getEntityID())
                    || !entityIDs.contains(message.getEntityID())) {

                entityIDs.add(message.getEntityID());
                chatItems.add(chatItem);

                if (chatItem.getViewType() == 3) {
                    String temp[] = null;
                    if (chatItem.getPictureUrl() != null)
                        temp = chatItem.getPictureUrl().split(",");

                    if (temp == null || temp[0] == null || (!temp[0].startsWith("http") &&
                            !temp[0].startsWith("https"))) {
                        chatItem.getPictureUrl();
                    }
                } else if (chatItem.getViewType() == 2) {
                    if (!StringUtil.isEmpty(chatItem.getPictureUrl())) {
                        String defaultImageUrl = chatItem.getPictureUrl();

                        String temp[] = defaultImageUrl.split(",");

                        if (temp[0] != null) {
                            temp[0].startsWith("http");
                        }
                    } else {
                        final String dataPath = ("file:///" + chatItem.getThumbnailPath());
                    }
                }
            }
        }

        // The rows come out in the reverse of the order the messages were passed in.
        Collections.reverse(chatItems);
        return chatItems;
    }

    /**
     * Merges a live message update. A row with the same message id is updated in place and false
     * is returned; otherwise the new row is appended and true is returned. Messages without an
     * entity id are accepted only while in delivery state 1.
     */
    final boolean updateMessage(BMessage message) {
        final ChatItem chatItem = ChatItem.fromMessage(message, threadTime, thread.getId(),
                dateFormat);
        if (chatItem == null || (chatItem.getEntityId() == null && chatItem.getDeliveryState() !=
                1)) return false;

        ChatItem chatItemToRemove = null;

        // Scanning stops at the first matching row, so a type 12 row is only chosen for removal
        // when no existing row matches.
        for (ChatItem invisibleItem : items) {
            if (invisibleItem.getMessageId() == chatItem.getMessageId()) {
                invisibleItem.setEntityId(chatItem.getEntityId());
                invisibleItem.setDeliveryState(chatItem.getDeliveryState());
                invisibleItem.setResourcesPath(chatItem.getResourcesPath());
                invisibleItem.setTimeText(chatItem.getTimeText());
                notifyDataSetChanged();
                // Returns false for an update, so callers can tell an in-place change from a new
                // row.
                return false;
            }

            // the last item of type 12 gives way to the new message
            if (invisibleItem.getType() == 12) {
                chatItemToRemove = invisibleItem;
            }
        }

        // At most one type 12 row is removed, the last one seen, before the new message is
        // appended at the end.
        if (chatItemToRemove != null) items.remove(chatItemToRemove);

        // Status code 0 is cleared on the new row before it is appended.
        chatItem.clearStatusCode(0);
        items.add(chatItem);
        notifyDataSetChanged();

        return true;
    }

    /**
     * Removing the last row makes the previous row the newest, so for text and image types (0 to
     * 3) its message is passed to ForumUtil.updateLastMessage first; any error there is ignored so
     * the removal still happens.
     */
    public void removeItem(int index) {
        try {
            if (index == items.size() - 1 && index - 1 >= 0 && index - 1 < items.size() - 1) {
                ChatItem curItem = getItem(index - 1);
                switch (curItem.getViewType()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        ForumUtil.updateLastMessage(curItem.getMessage());
                        break;
                }
            }
        } catch (Exception e) {}
        // An index out of range still throws here; only the last-message update is guarded.
        items.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference, so a list obtained earlier from getItems no longer reflects the
     * adapter.
     */
    public void setItems(List<ChatItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The item's view type drives onCreateViewHolder, so each row's type must be one of the cases
     * handled there.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }
}
