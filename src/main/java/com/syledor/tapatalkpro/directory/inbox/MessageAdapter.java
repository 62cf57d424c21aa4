/*
 * Adapts a mixed list, owned by SendboxFragment, to a RecyclerView. ChatMessage entries become
 * message cards (view type 2), and any other entry, such as the "Loading" string the fragment
 * appends, becomes a spinner row (view type 1). The fragment edits the list and calls
 * notifyDataSetChanged itself. Binding fills in avatar, time, subject, HTML-rendered content,
 * forum name and participant names, and the parsed content is cached on the ChatMessage for later
 * binds.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.HtmlTagHandler;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.settings.DateFormatSettings;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.EmojiImageGetter;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

import java.util.List;

final class MessageAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * This is the same List instance the constructor received, not a copy, so the owner's changes
     * show up on the next notify.
     */
    private List<Object> items;
    /**
     * Set through setListener; SendboxFragment registers itself here.
     */
    InboxListener listener;
    private LayoutInflater inflater;

    @Override
    public int getItemViewType(int position) {
        // Only a ChatMessage gives 2, so a string or null entry gives 1 and shows the spinner.
        return (getItem(position) instanceof ChatMessage) ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        // Spinner rows (type 1) need no binding.
        if (viewType == 2) {
            NotificationMessageViewHolder msgHolder = (NotificationMessageViewHolder) holder;
            ChatMessage cm = (ChatMessage) msgHolder.adapter.getItem(position);
            // The oval avatar is reset on every bind, because a recycled holder may still carry a
            // group row's square settings.
            msgHolder.userName.setSingleLine();
            msgHolder.userIcon.setOval(true);
            msgHolder.userIcon.setCornerRadius(R.dimen.cardview_usericon_radius);
            // More than one participant marks a group conversation, which shows a fixed group
            // image with the forum-icon corner radius. Zero, one or null participants load the
            // sender's avatar instead.
            if (cm.getParticipants() != null && cm.getParticipants().size() > 1) {
                msgHolder.userIcon.setOval(false);
                msgHolder.userIcon.setCornerRadius(R.dimen.cardview_forumicon_radius);
                msgHolder.userIcon.setImageResource(ThemeUtil.getThemedResource(msgHolder.adapter.context,
                        R.drawable.group_detail_avatar,
                        R.drawable.group_detail_avatar));
            } else {
                ImageLoader.loadAvatar(cm.getPmSenderAvatar(),
                        cm.getPmFromUid(),
                        cm.getPmFromDisplayName(),
                        msgHolder.userIcon,
                        R.drawable.default_avatar);
            }

            // A failure while formatting the time is only logged, so the rest of the card still
            // binds.
            try {
                if (DateFormatSettings.isCompactTimeFormat(msgHolder.adapter.context)) {
                    msgHolder.time.setText(
                            StringUtil.formatCompactTime(
                                    msgHolder.adapter.context,
                                    (int) cm.getTimeStamp().getTime()));
                } else {
                    msgHolder.time.setText(
                            StringUtil.formatTime(
                                    msgHolder.adapter.context,
                                    (int) cm.getTimeStamp().getTime()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            msgHolder.title.setText(cm.getSubject());
            if (StringUtil.isNotEmpty(cm.getContent())) {
                // Parsing runs once per ChatMessage: emoji codes are converted, the HTML is
                // rendered with emoji images and extra tag handling, and the Spanned result is
                // stored on the message for later binds.
                if (cm.getSpannedContent() == null) {
                    // &quot; is turned into a quote mark before the emoji parsing.
                    String filter = cm.getContent().replaceAll("&quot;", "\"");
                    EmojiImageGetter imageGetter = new EmojiImageGetter(msgHolder.adapter.context);
                    Spanned sp;
                    sp = Html.fromHtml(BBcodeUtil.parseAllEmoji(BBcodeUtil.parseEmojiForNotificationMsg(filter)),
                            imageGetter,
                            new HtmlTagHandler());
                    cm.setSpannedContent(sp);
                    msgHolder.content.setText(cm.getSpannedContent());
                } else {

                    msgHolder.content.setText(cm.getSpannedContent());
                }
            }

            // The dot icon and the forum name are shown or hidden together.
            if (StringUtil.isNotEmpty(cm.getForumName())) {
                msgHolder.pointIcon.setVisibility(View.VISIBLE);
                msgHolder.forumName.setVisibility(View.VISIBLE);
                msgHolder.forumName.setText(cm.getForumName());
            } else {
                msgHolder.pointIcon.setVisibility(View.GONE);
                msgHolder.forumName.setVisibility(View.GONE);
            }
            // The formatted participant names fill the single-line user name field.
            msgHolder.userName.setText(NotificationMessageViewHolder.formatUserNames(msgHolder.adapter.context,
                    cm.getParticipants()));
        }
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 gets a TapaTalkLoading view built in code, while every other type inflates the
        // message card layout.
        if (viewType == 1) {
            holder = new LoadingViewHolder(this, new TapaTalkLoading(context));
            // Gives the code-built spinner view full width and wrap-content height.
            holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            holder = new NotificationMessageViewHolder(
                    this,
                    inflater.inflate(R.layout.notification_messagetab_layout,
                            parent,
                            false));
        }
        return holder;
    }

    MessageAdapter(Context context, List<Object> list) {
        this.context = context;
        items = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    final void setListener(InboxListener listener) {
        this.listener = listener;
    }
}
