package com.syledor.tapatalkpro.directory.notification;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.SubforumDisplayItemBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

/**
 * Fills the notification rows of {@link NotificationAdapter} from their {@link NotificationData}.
 * Every branch sets each view it touches, since holders are recycled between rows.
 */
public final class NotificationViewBinder {

    private final Activity activity;
    private NotificationAdapter adapter;

    public NotificationViewBinder(Activity activity) {
        this.activity = activity;
    }

    public void attachAdapter(NotificationAdapter adapter) {
        this.adapter = adapter;
    }

    public void bindMessage(NotificationMessageViewHolder holder, NotificationData data, int position) {
        holder.content.setText(describe(data));
        holder.time.setText(formatTime(data));
        bindForumName(holder.forumName, holder.point, data);
        holder.chatRedDot.setVisibility(data.isUnread() ? View.VISIBLE : View.GONE);
        loadAvatar(holder.userIcon, data);
    }

    public void bindPostStatus(NotificationPostStatusViewHolder holder, NotificationData data, int position) {
        holder.content.setText(describe(data));
        holder.time.setText(formatTime(data));
        bindForumName(holder.forumName, holder.point, data);
        holder.unreadIcon.setVisibility(data.isUnread() ? View.VISIBLE : View.GONE);
        if (holder.likedPhoto != null) {
            holder.likedPhoto.setVisibility(View.GONE);
        }
        loadAvatar(holder.userIcon, data);
    }

    /** A grouped row lists the changed topics and shows up to six of the people behind them. */
    public void bindSubscriptionGroup(NotificationSubscriptionGroupViewHolder holder, NotificationData data, int position) {
        holder.title.setText(data.getTitle());
        holder.time.setText(formatTime(data));
        bindForumName(holder.forumName, holder.point, data);
        bindState(holder.muteIcon, holder.mutePoint, holder.unreadTag, holder.unreadIcon, data);
        ImageLoader.loadImage(activity, data.getForumIconUrl(), holder.forumIcon, ThemeSettings.isLightTheme(activity)
                ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark);
        holder.displayItemLayout.removeAllViews();
        for (SubforumDisplayItemBean item : data.getDisplayItemList()) {
            TextView topic = new TextView(activity);
            topic.setText(item.getTopicTitle());
            holder.displayItemLayout.addView(topic);
        }
        ImageView[] icons = {holder.userIcon1, holder.userIcon2, holder.userIcon3, holder.userIcon4,
                holder.userIcon5, holder.userIcon6};
        for (int i = 0; i < icons.length; i++) {
            if (i < data.getUserList().size()) {
                icons[i].setVisibility(View.VISIBLE);
                ImageLoader.loadImage(activity, data.getUserList().get(i).getUserAvatarUrl(), icons[i], R.drawable.default_avatar);
            } else {
                icons[i].setVisibility(View.GONE);
            }
        }
        // Authors beyond the six avatars are only counted.
        int more = Math.max(data.getAuthorCount(), data.getUserList().size()) - icons.length;
        holder.userNumber.setVisibility(more > 0 ? View.VISIBLE : View.GONE);
        holder.userNumber.setText("+" + more);
    }

    public void bindSubscription(NotificationSubscriptionViewHolder holder, NotificationData data) {
        holder.title.setText(data.getTitle());
        holder.time.setText(formatTime(data));
        holder.forumName.setText(data.getForumName());
        bindState(holder.muteIcon, holder.mutePoint, holder.unreadTag, holder.unreadIcon, data);
        ImageLoader.loadImage(activity, data.getForumIconUrl(), holder.forumIcon, ThemeSettings.isLightTheme(activity)
                ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark);
    }

    /** The server's sentence when it sent one, else the quoted content, else the topic title. */
    private static String describe(NotificationData data) {
        if (!StringUtil.isEmpty(data.getMsg())) {
            return data.getMsg();
        }
        return StringUtil.isEmpty(data.getContent()) ? data.getTitle() : data.getContent();
    }

    private static CharSequence formatTime(NotificationData data) {
        return data.getTime() <= 0 ? "" : DateUtils.getRelativeTimeSpanString(data.getTime() * 1000L);
    }

    /** The dot separates time and forum name, so it goes away with an empty name. */
    private static void bindForumName(TextView forumName, ImageView point, NotificationData data) {
        forumName.setText(data.getForumName());
        point.setVisibility(StringUtil.isEmpty(data.getForumName()) ? View.GONE : View.VISIBLE);
    }

    private static void bindState(ImageView muteIcon, ImageView mutePoint, View unreadTag, ImageView unreadIcon,
                                  NotificationData data) {
        muteIcon.setVisibility(data.isMuteStatus() ? View.VISIBLE : View.GONE);
        mutePoint.setVisibility(data.isMuteStatus() ? View.VISIBLE : View.GONE);
        unreadTag.setVisibility(data.isUnread() ? View.VISIBLE : View.GONE);
        unreadIcon.setVisibility(data.isUnread() ? View.VISIBLE : View.GONE);
    }

    private void loadAvatar(ImageView view, NotificationData data) {
        UserInfo user = data.getUserList().isEmpty() ? null : data.getUserList().get(0);
        ImageLoader.loadImage(activity, user == null ? null : user.getUserAvatarUrl(), view, R.drawable.default_avatar);
    }
}
