/*
 * Binds chat rows of four kinds (text, sent or received image, picture and tip) into a
 * ChatItemViews holder, and handles the actions those rows offer: resending a failed message,
 * opening the gallery, opening a profile or forum conversation, and leaving or blocking the
 * thread. Image rows go through createImageInfo, which turns a link into a display box sized to
 * the screen; the result is cached on the ChatItem and set as the image view's tag. Loads then
 * report to ImageProgressListener or PictureProgressListener, which compare that tag with the
 * loaded address and may call loadImageInto to swap in the full image. Delivery states 0, 1 and 2
 * on each ChatItem drive the spinner, the resend icon and the resend flow.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.link.Linkifier;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.EmojiImageGetter;
import com.syledor.tapatalkpro.util.SizedImageViewAware;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;
import com.syledor.tools.imagedownload.ImageDownloadManager;
import com.syledor.tools.net.NetworkUtils;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.ui.ClickableLinkMovementMethod;
import com.vbulletin.build_890.R;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.ProgressCallback;

@Deprecated
public final class ChatImageMessageHelper {
    // The image box, as ChatAdapter sizes it: two thirds of the screen's width less one margin,
    // and a third of its height.
    private int defaultWidth = StringUtil.getScreenSize(TapatalkApp.getInstance())[0] * 2 / 3
            - (int) TapatalkApp.getInstance().getResources().getDimension(R.dimen.activity_lone_horizontal_margin),
            defaultHeight = StringUtil.getScreenSize(TapatalkApp.getInstance())[1] / 3;
    /**
     * Chat service that tip actions use to block the thread, leave it and find its other member.
     */
    ChatManager chatManager;
    /**
     * Thread the rows belong to; its name, type and entity id feed the leave dialog, the tip
     * actions and the gallery.
     */
    BThread thread;
    /**
     * Hosts every dialog and started screen, and is finished with result 1 after the thread is
     * left.
     */
    BaseActivity activity;
    /**
     * Refreshed after each delivery-state change so the row redraws with its new spinner or resend
     * icon.
     */
    BaseAdapter adapter;
    /**
     * Options passed to every image and picture load started by the bind methods.
     */
    private DisplayImageOptions displayOptions;

    /**
     * Works out the box an image is shown in. A null link gets the default box. Otherwise a
     * ?w=..&h=.. suffix is read: a missing suffix, a zero height, or a number too large for int
     * (parseInt throws) falls back to the default, and a zero width takes the default width. Any
     * width other than the default is then scaled to it, keeping the aspect ratio. For example,
     * with a default width of 600, ?w=1200&h=900 gives height 900 / 1200 * 600 = 450 and width
     * 600.
     */
    private ImageInfo createImageInfo(String link, String hint) {
        ImageInfo linkInfo;
        if (link == null) {
            linkInfo = new ImageInfo(link, hint, defaultWidth, defaultHeight);
        } else {
            int width = 0;
            int height = 0;
            // Links may carry their size as a trailing ?w=..&h=.. suffix
            Pattern pattern = Pattern.compile("\\?w=(\\d+)&h=(\\d+)$");
            Matcher matcher = pattern.matcher(link);
            if (matcher.find()) {
                try {
                    width = Integer.parseInt(matcher.group(1));
                    if (width == 0) {
                        width = defaultWidth;
                    }
                } catch (Exception e) {
                    width = defaultWidth;
                }
                try {
                    height = Integer.parseInt(matcher.group(2));
                    if (height == 0) {
                        width = defaultWidth;
                        height = defaultHeight;
                    }
                } catch (Exception e) {
                    height = defaultHeight;
                }
            } else {
                width = defaultWidth;
                height = defaultHeight;
            }
            // A width already equal to the default keeps its parsed height unscaled, so
            // ?w=600&h=2000 stays 600 by 2000.
            if (width != defaultWidth) {
                height = (int) (height / (float) width * defaultWidth);
                width = defaultWidth;
            }

            // Only file links lose the size suffix; other links keep it as part of the address.
            String s = link.startsWith("file") ? link.replaceAll("\\?w=(\\d+)&h=(\\d+)$", "") : link;
            linkInfo = new ImageInfo(s, hint, width, height);
        }
        return linkInfo;
    }

    /**
     * Because && binds before ||, the load runs when a cached file exists for originalLink, or
     * when the network type is 1 and originalLink is set and differs from link.
     */
    static void loadImageInto(ImageView imageView, ImageInfo linkInfo) {
        File file = ImageDownloadManager.getInstance().getDiskCache().get(linkInfo.originalLink);
        // Replace the thumbnail with the full image when it is cached or the network type allows it
        if (file != null && file.exists()
                || NetworkUtils.getNetworkType(TapatalkApp.getInstance()) == 1 && linkInfo.originalLink != null
                && !linkInfo.originalLink.equals(linkInfo.link)) {
            // Built fresh on each call, with memory and disk caching and EXACTLY scaling.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true).build();
            ImageDownloadManager.getInstance().displayImage(linkInfo.originalLink, imageView, options,
                    new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            // The view may have been rebound to another message while loading, so
                            // the bitmap is set only if the view's tag still names this
                            // originalLink.
                            if (view instanceof ImageView && view.getTag() instanceof ImageInfo) {
                                ImageInfo tag = (ImageInfo) view.getTag();
                                if (tag.originalLink != null && tag.originalLink.equals(imageUri)) {
                                    ((ImageView) view).setImageBitmap(bitmap);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Asks before leaving the thread. With block true, the message names the thread and agreeing
     * also blocks it; otherwise only the leave message is shown. Cancel just dismisses the dialog.
     */
    private void showLeaveDialog(final boolean block) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (block) {
            builder.setMessage(activity.getResources().getString(R.string.leave_and_block_someone, thread.getName()));
        } else {
            builder.setMessage(activity.getResources().getString(R.string.chat_delete_and_leave_msg));
        }
        builder.setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(activity.getResources().getString(R.string.agree), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // On agree, the block (when asked for) runs before leaveThread; the activity then
                // ends with result code 1 for its caller.
                dialog.dismiss();
                if (block) {
                    chatManager.blockUser(thread);
                }
                chatManager.leaveThread(thread, true);
                activity.setResult(1);
                activity.finish();
            }
        });
        AlertDialog dialog = builder.create();
        // The title bar is dropped before show, as window features must be requested before the
        // dialog's content is installed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Sends a stored message again and records the outcome in the item's delivery state. The state
     * becomes 2 when offline, when the stored message can't be read, or when sending fails, and 0
     * when the network adapter reports success. Each outcome except the unreadable one refreshes
     * the adapter.
     */
    private void resendMessage(final ChatItem item) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            item.setDeliveryState(2);
            try {
                // Errors from DaoCore.c are ignored so the refresh and the offline toast still
                // happen.
                DaoCore.c(item.getBMessage());
            } catch (Exception e) {
            }
            adapter.notifyDataSetChanged();
            Toast.makeText(activity, activity.getString(R.string.network_error_param), Toast.LENGTH_LONG).show();
        } else {
            BMessage message = null;
            try {
                message = item.getBMessage();
            } catch (Exception e) {
            }
            if (message == null) {
                item.setDeliveryState(2);
            } else {
                final BMessage sentMessage = message;
                // sendMessage returns a deferred promise. The done callback stores the BMessage it
                // is given, the fail callback stores the original kept in sentMessage, and
                // progress is ignored.
                ChatManager.getInstance().getNetworkAdapter().sendMessage(message).then(new DoneCallback() {
                    @Override
                    public final void onDone(Object result) {
                        // The result is cast to BMessage, so the network adapter must resolve with
                        // one.
                        BMessage delivered = (BMessage) result;
                        item.setDeliveryState(0);
                        delivered.setDelivered(0);
                        DaoCore.c(delivered);
                        adapter.notifyDataSetChanged();
                    }
                }, new FailCallback() {
                    @Override
                    public final void onFail(Object result) {
                        item.setDeliveryState(2);
                        sentMessage.setDelivered(0);
                        DaoCore.c(sentMessage);
                        adapter.notifyDataSetChanged();
                    }
                }, new ProgressCallback() {
                    @Override
                    public final void onProgress(Object progress) {
                    }
                });
            }
        }
    }

    /**
     * Shows a text row. The text view is shown, and the avatar, left divider and image progress
     * are hidden, so a holder last used for an image row displays correctly. The text comes from
     * getPictureUrl.
     */
    public final void bindTextMessage(final ChatItemViews holder, ChatItem message) {
        holder.nameText.setVisibility(View.VISIBLE);
        holder.avatarImage.setVisibility(View.GONE);
        holder.leftDivider.setVisibility(View.GONE);
        holder.imageProgressBar.setVisibility(View.GONE);

        holder.rightDivider.setVisibility(View.VISIBLE);
        // Newlines become <br/> because Html.fromHtml treats plain newlines as spaces; a null or
        // empty value gives empty text.
        final String text = (!StringUtil.isEmpty((CharSequence) message.getPictureUrl())) ? message.getPictureUrl().replaceAll("\n", "<br/>") : "";
        // Built once per item and cached on it: emoji codes are parsed, the HTML is rendered with
        // emoji images, and links are added in white.
        if (message.getSpannedText() == null) {
            SpannableString spannedText = new SpannableString(Html.fromHtml(BBcodeUtil.parseAllEmoji(text), new EmojiImageGetter(activity), null));
            message.setSpannedText(Linkifier.linkify(spannedText, activity, "", activity.getResources().getColor(R.color.all_white)));

        }

        holder.nameText.setText(message.getSpannedText());
        Linkifier.enableLinkClicks(holder.nameText);
        holder.nameText.setOnClickListener(null);
        // State 0 hides both the spinner and the resend icon, state 1 shows the spinner while
        // sending, and state 2 shows the resend icon.
        if (message.getDeliveryState() == 0) {
            holder.loadingSpinner.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.GONE);
        } else if (message.getDeliveryState() == 1) {
            holder.loadingSpinner.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.GONE);
        } else if (message.getDeliveryState() == 2) {
            holder.loadingSpinner.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.VISIBLE);
            final ChatItem item = message;
            // Only failed messages get the resend dialog. The listener is cleared for other
            // states, so a recycled view does not keep it.
            holder.nameText.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {

                        public final void onClick(DialogInterface dialog, int which) {
                            // Yes marks the item as sending at once and refreshes, then resends.
                            // If the chat manager isn't logged in, it is initialised first:
                            // onStart resends, and onStop marks the item failed again.
                            item.setDeliveryState(1);
                            adapter.notifyDataSetChanged();
                            if (!ChatManager.getInstance().isLoggedIn()) {
                                ChatManager.getInstance().init(activity, false, new ChatActionListener() {
                                    @Override
                                    public final void onStart() {
                                        resendMessage(item);
                                    }

                                    @Override
                                    public final void onStop() {
                                        item.setDeliveryState(2);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                resendMessage(item);
                            }
                        }
                    });
                    // No leaves the item in its failed state.
                    builder.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {

                        public final void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder.setTitle(activity.getString(R.string.chat_resendmessage));
                    builder.create().show();
                }
            });
        }
    }

    /**
     * Shows an image row in avatarImage. When both the thumbnail path and the picture URL are
     * null, only the visibility changes happen.
     */
    public final void bindImageMessage(final ChatItemViews holder, final ChatItem message) {
        holder.loadingSpinner.setVisibility(View.GONE);
        holder.nameText.setVisibility(View.GONE);
        holder.avatarImage.setVisibility(View.VISIBLE);
        holder.leftDivider.setVisibility(View.VISIBLE);
        holder.rightDivider.setVisibility(View.GONE);
        String url = "";
        if (message.getThumbnailPath() != null || message.getPictureUrl() != null) {
            if (StringUtil.isEmpty((CharSequence) message.getPictureUrl()) && message.getThumbnailPath() != null) {
                if (message.getThumbnailPath().startsWith("content://com.google")) {
                    url = message.getThumbnailPath().replaceAll("\\?w=(\\d+)&h=(\\d+)$", "");
                } else if (!message.getThumbnailPath().startsWith("file://")) {
                    url = "file://" + message.getThumbnailPath();
                } else {
                    url = message.getThumbnailPath();
                }
            } else {
                // Otherwise the first comma-separated entry of the picture URL is used when it
                // starts with http; any other entry leaves url empty.
                String[] giflinks = message.getPictureUrl().split(",");
                if (giflinks[0] != null && giflinks[0].startsWith("http")) {
                    url = giflinks[0];

                }
            }

            String u;
            if (url == null) {
                url = "";
            }

            // A non-empty getSenderColor value is loaded in place of url, while url is still
            // passed to createImageInfo as its second argument.
            if (!StringUtil.isEmpty((CharSequence) message.getSenderColor())) {
                u = message.getSenderColor();
            } else {
                u = url;
            }

            // The box is worked out once and cached on the item, so rebinding the row does not
            // reparse the link.
            ImageInfo linkInfo = message.getLinkInfo();
            if (linkInfo == null) {
                linkInfo = createImageInfo(u, url);
                message.setLinkInfo(linkInfo);
            }
            // linkInfo.start and linkInfo.end serve as width and height; the broken icon shares
            // the same params so it covers the image exactly.
            final FrameLayout.LayoutParams avatarLayoutParams = new FrameLayout.LayoutParams(linkInfo.start, linkInfo.end);
            holder.avatarImage.setLayoutParams(avatarLayoutParams);

            holder.brokenIcon.setLayoutParams(avatarLayoutParams);
            // The tag lets the load listeners check that this view still shows this image after
            // being recycled.
            holder.avatarImage.setTag(linkInfo);
            holder.brokenIcon.setVisibility(View.VISIBLE);

            // u still carries any size suffix, since createImageInfo strips only its own copy.
            // File addresses report to ImageProgressListener, which also reads the item's delivery
            // state and upload percent.
            if (u != null && u.startsWith("file")) {
                u = u.replaceAll("\\?w=(\\d+)&h=(\\d+)$", "");
                ImageDownloadManager.getInstance().displayImage(u, new SizedImageViewAware(holder.avatarImage, linkInfo.start, linkInfo.end), displayOptions, new ImageProgressListener(holder, message));
            } else {
                // Other addresses use ImageLoadListener and ImageLoadProgressListener.
                ImageDownloadManager.getInstance().displayImage(u, new SizedImageViewAware(holder.avatarImage, linkInfo.start, linkInfo.end), displayOptions, new ImageLoadListener(holder), new ImageLoadProgressListener(holder));
            }
            holder.avatarImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    // Each tap is logged before the gallery opens at this message.
                    TapatalkTracker.getInstance();
                    TapatalkTracker.logValueEvent("chat_click_gallery_item", "channel", "message", TrackerType.ALL);
                    ChatGalleryLauncher.startGallery(activity, thread, message.getEntityId());

                }
            });
        }
    }

    /**
     * Shows a tip row: only the footer is visible, and its tip text is rendered from the HTML in
     * getPictureUrl. Types 10, 11 and 12 make links in the tip clickable: 10 opens the public
     * profile of the thread's other user, 11 opens the forum conversation, and 12 offers to leave
     * the thread.
     */
    public final void bindTipMessage(ChatItemViews holder, ChatItem message) {
        holder.footerView.setVisibility(View.VISIBLE);
        holder.bottomLayout.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.GONE);
        TextView tip = (TextView) holder.footerView.findViewById(R.id.tip);
        tip.setText(Html.fromHtml(message.getPictureUrl()));
        if (message.getType() == 10) {
            tip.setMovementMethod(new ClickableLinkMovementMethod() {
                @Override
                public final void onClick(TextView tv, String url) {
                    // The clicked url is not used; the target is the other member of this thread.
                    String targetAuid = chatManager.getOtherUserId(thread.getEntityID());
                    TapatalkTracker.getInstance();
                    TapatalkTracker.logSimpleEvent("Viewed Tapatalk Profile", TrackerType.ALL);
                    Intent intent = new Intent(activity, PublicProfilesActivity.class);
                    intent.putExtra("intent_data_targetauid", targetAuid);
                    activity.startActivity(intent);
                }
            });
        } else if (message.getType() == 11) {
            tip.setMovementMethod(new ClickableLinkMovementMethod() {
                @Override
                public final void onClick(TextView tv, String url) {
                    // Only a ChatRoomChatActivity host has a forum to open; in any other host the
                    // tap does nothing.
                    if (activity instanceof ChatRoomChatActivity) {
                        ChatManager.openForumConversation(activity, ((ChatRoomChatActivity) activity).getForum());
                    }
                }
            });
        } else if (message.getType() == 12) {
            tip.setMovementMethod(new ClickableLinkMovementMethod() {
                @Override
                public final void onClick(TextView tv, String url) {
                    // A 1to1 thread is left with blocking and a group thread without; any other
                    // thread type ignores the tap.
                    if ("1to1".equals(thread.getType())) {
                        showLeaveDialog(true);
                    } else if ("group".equals(thread.getType())) {
                        showLeaveDialog(false);
                    }
                }
            });
        }

    }

    /**
     * Shows a picture row in gifImage and hides the time text. The first comma-separated entry of
     * the picture URL is used when it starts with http; otherwise the whole value is used, which
     * may be null and then gets the default box from createImageInfo.
     */
    public final void bindPictureMessage(final ChatItemViews holder, final ChatItem message) {
        holder.timeText.setVisibility(View.GONE);
        holder.gifImage.setVisibility(View.VISIBLE);
        String[] giflinks = null;
        if (message.getPictureUrl() != null) {
            giflinks = message.getPictureUrl().split(",");
        }
        String url;
        if (giflinks != null && giflinks[0] != null && giflinks[0].startsWith("http")) {
            String gifUrl = giflinks[0];

            url = gifUrl;

        } else {
            url = message.getPictureUrl();
        }

        String u;
        if (!StringUtil.isEmpty((CharSequence) message.getSenderColor())) {
            u = message.getSenderColor();
        } else {
            u = url;
        }

        // Cached as in bindImageMessage, so the size is worked out once per item.
        ImageInfo linkInfo = message.getLinkInfo();
        if (linkInfo == null) {
            linkInfo = createImageInfo(u, url);
            message.setLinkInfo(linkInfo);
        }

        int w = linkInfo.start;
        int h = linkInfo.end;
        holder.gifImage.setTag(linkInfo);

        final FrameLayout.LayoutParams avatarLayoutParams = new FrameLayout.LayoutParams(w, h);
        holder.gifImage.setLayoutParams(avatarLayoutParams);
        // The retry icon is sized like the picture and made visible before the load begins.
        holder.retryIcon.setLayoutParams(avatarLayoutParams);
        holder.retryIcon.setVisibility(View.VISIBLE);
        // Progress and the result go to PictureProgressListener and PictureLoadProgressListener.
        ImageDownloadManager.getInstance().displayImage(u, new SizedImageViewAware(holder.gifImage, w, h), displayOptions, new PictureProgressListener(holder), new PictureLoadProgressListener(holder));
        holder.gifImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // Unlike image rows, tapping a picture opens the gallery without logging an event.
                ChatGalleryLauncher.startGallery(activity, thread, message.getEntityId());
            }
        });
    }

}
