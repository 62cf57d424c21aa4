/*
 * Supplies the rows of a feed card's action dialog. A caller sets the feed type, plus any forum id
 * or author id that type needs, and then calls buildActions. buildActions turns the feed type into
 * an ordered list of action keys. getView maps each key to a label and a drawable pair, and
 * getAction lets the caller read back which key sits at a tapped position.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class MoreActionAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Action keys in display order; positions in getView, getItem and getAction index into this
     * list.
     */
    private ArrayList<String> actions = new ArrayList<>();
    private ForumManager subscribeHelper = new ForumManager();
    private String feedType = "", topicId = "", tagName = "", forumId = "", subjectName = "";
    private ArrayList<TopicReplyInfoBean> replyInfos;
    private int authorId = 0;

    public MoreActionAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Appends to actions without clearing it, so call it once per adapter, after the setters; a
     * second call repeats every key. Four follow feed types get exactly un_follow_user and ignore.
     * Every other type starts with share and may add one more key.
     */
    public void buildActions() {
        // For example, follows_forum_feed yields [un_follow_user, ignore], while subscribe_topic
        // yields [share, un_subscribe_topic].
        if ("follows_subforum_feed".equals(feedType) || "follows_forum_feed".equals(feedType) || "follows_like_chat_photo".equals(feedType) || "follows_chat_photo".equals(feedType) ) {
            actions.add("un_follow_user");
            actions.add("ignore");
        } else {
            actions.add("share");
            if ("subscribe_forum".equals(feedType)) {
                StringUtil.init();
                // forumId must hold a decimal integer here, since Integer.parseInt throws
                // NumberFormatException on anything else, including the empty default.
                // un_subscribe_subforum is added only when ForumManager reports the forum as a
                // favorite.
                if (subscribeHelper.isFavoriteForum(activity, Integer.parseInt(forumId))) {
                    actions.add("un_subscribe_subforum");
                }
            } else if ("subscribe_topic".equals(feedType)) {
                StringUtil.init();
                actions.add("un_subscribe_topic");
            } else if ("follows_feed".equals(feedType) || "follows_feed_crossed".equals(feedType) || "follows_tt_topic".equals(feedType)) {
                StringUtil.init();
                // The unfollow option is left out when the card's author id equals the signed-in
                // account's id, so follows_feed on the user's own post gives just [share].
                // authorId stays 0 if setAuthorId was never called.
                if (this.authorId != AccountManager.getInstance().getAuId()) {
                    actions.add("un_follow_user");
                }
            } else if ("blog".equals(feedType)) {
                actions.add("ignore_this_blog");
            } else if ("tag".equals(feedType) || "tag_blog".equals(feedType)) {
                // This branch, the like/thank branch and the final one add no key, so tag, like,
                // thank and any unlisted type show only share. seemore_blog and seemore_trending
                // also show only share but skip StringUtil.init.
                StringUtil.init();
            } else if ("like_post".equals(feedType) || "like_blog".equals(feedType) || "thank_post".equals(feedType)) {
                StringUtil.init();
            } else if (!"seemore_blog".equals(feedType) && !"seemore_trending".equals(feedType)) {
                StringUtil.init();
            }
        }
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public void setReplyInfos(ArrayList<TopicReplyInfoBean> replyInfos) {
        this.replyInfos = replyInfos;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1, as
     * ArrayList.get does.
     */
    public String getAction(int position) {
        return actions.get(position);
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public void setTopicId(String topId) {
        this.topicId = topId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Object getItem(int position) {
        return getAction(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while actions is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. A new row is inflated and its MoreActionHolder is stored as the view
        // tag. A recycled row gets its holder back from that tag, so the lookups are not repeated.
        MoreActionHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(R.layout.feedcard_moreaction_dialogitem_layout, parent, false);
            holder = new MoreActionHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (MoreActionHolder) convertView.getTag();
        }

        // holder.adapter is always this adapter, because each holder is created with this above.
        String action = holder.adapter.actions.get(position);
        String labelText;
        // Both ids stay 0 when the key is null or unknown, and the label is then empty.
        int iconId = 0, reverseId = 0;
        if (action != null) {
            switch(action) {
                // Several keys share a label and drawables. The unfollow variants use
                // feedcard_dialog_unfollow with the bubble_unfollow pair. un_subscribe_tags builds
                // its label from that string, a space and the name passed to setTagName.
                case "un_follow_user":
                    labelText = holder.adapter.activity.getString(R.string.feedcard_dialog_unfollow);
                    iconId = R.drawable.bubble_unfollow;
                    reverseId = R.drawable.bubble_unfollow_dark;
                    break;
                case "ignore_this_post":
                    labelText = holder.adapter.activity.getString(R.string.feedcard_dialog_ignore_this_post);
                    iconId = R.drawable.longpress_dislikeicon;
                    reverseId = R.drawable.longpress_dislikeicon_dark;
                    break;
                case "un_subscribe_tags":
                    labelText = holder.adapter.activity.getString(R.string.feedcard_dialog_unfollow) + " " + holder.adapter.tagName;
                    iconId = R.drawable.bubble_unfollow;
                    reverseId = R.drawable.bubble_unfollow_dark;
                    break;
                case "ignore_tags":
                    labelText = holder.adapter.activity.getString(R.string.feedcard_dialog_ignore_tags);
                    iconId = R.drawable.longpress_dislikeicon;
                    reverseId = R.drawable.longpress_dislikeicon_dark;
                    break;
                case "un_subscribe_topic":
                    labelText = holder.adapter.activity.getString(R.string.feedcard_dialog_unfollow);
                    iconId = R.drawable.bubble_unfollow;
                    reverseId = R.drawable.bubble_unfollow_dark;
                    break;
                case "un_subscribe_subforum":
                    labelText = holder.adapter.activity.getString(R.string.feedcard_dialog_unfollow);
                    iconId = R.drawable.bubble_unfollow;
                    reverseId = R.drawable.bubble_unfollow_dark;
                    break;
                case "ignore_discussion":
                    labelText = holder.adapter.activity.getString(R.string.feedcard_dialog_ignore_discussion);
                    iconId = R.drawable.longpress_dislikeicon;
                    reverseId = R.drawable.longpress_dislikeicon_dark;
                    break;
                case "un_follow_tag":
                    labelText = holder.adapter.activity.getString(R.string.feedcard_dialog_unfollow);
                    iconId = R.drawable.bubble_unfollow;
                    reverseId = R.drawable.bubble_unfollow_dark;
                    break;
                case "feed_settings":
                    labelText = holder.adapter.activity.getString(R.string.favforum_dialog_feed_settings);
                    iconId = R.drawable.ic_menu_feed_settings;
                    reverseId = R.drawable.ic_menu_feed_settings_dark;
                    break;
                case "share":
                    labelText = holder.adapter.activity.getString(R.string.share);
                    iconId = R.drawable.carddialog_share;
                    reverseId = R.drawable.carddialog_share_dark;
                    break;
                case "hide_tag":
                    labelText = holder.adapter.activity.getString(R.string.hide);
                    iconId = R.drawable.carddialog_hide;
                    reverseId = R.drawable.carddialog_hide_dark;
                    break;
                case "ignore_this_blog":
                    labelText = holder.adapter.activity.getString(R.string.feedcard_dialog_ignore_this_blog);
                    iconId = R.drawable.longpress_dislikeicon;
                    reverseId = R.drawable.longpress_dislikeicon_dark;
                    break;
                case "un_subscribe_blog":
                    labelText = holder.adapter.activity.getString(R.string.feedcard_dialog_disable_blog);
                    iconId = R.drawable.bubble_unfollow;
                    reverseId = R.drawable.bubble_unfollow_dark;
                    break;
                case "ignore":
                    labelText = holder.adapter.activity.getString(R.string.ignore);
                    iconId = R.drawable.longpress_dislikeicon;
                    reverseId = R.drawable.longpress_dislikeicon_dark;
                    break;
                // The three ignore_reply_user keys render identically, with the ignore label and
                // the bubble_unfollow drawables.
                case "ignore_reply_user1":
                    labelText = holder.adapter.activity.getString(R.string.ignore);
                    iconId = R.drawable.bubble_unfollow;
                    reverseId = R.drawable.bubble_unfollow_dark;
                    break;
                case "ignore_reply_user2":
                    labelText = holder.adapter.activity.getString(R.string.ignore);
                    iconId = R.drawable.bubble_unfollow;
                    reverseId = R.drawable.bubble_unfollow_dark;
                    break;
                case "ignore_reply_user3":
                    labelText = holder.adapter.activity.getString(R.string.ignore);
                    iconId = R.drawable.bubble_unfollow;
                    reverseId = R.drawable.bubble_unfollow_dark;
                    break;
                default:
                    labelText = "";
                    break;

            }
        } else {
            labelText = "";
        }

        holder.label.setText(labelText);
        // The plain drawable and its _dark counterpart go to ThemeUtil.getThemedResource together
        // with the activity, and the result is set on the icon.
        holder.icon.setImageResource(ThemeUtil.getThemedResource(holder.adapter.activity, iconId, reverseId));
        return convertView;
    }
}
