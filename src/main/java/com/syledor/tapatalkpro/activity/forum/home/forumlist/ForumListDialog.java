/*
 * Builds a dialog of three items for the topic set by configure, acts on the pick, then tells the
 * listener. A pick of ignore removes the topic through onItemChanged; any other pick only redraws
 * through onDataChanged. configure must run before show.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.syledor.tapatalkpro.action.subscription.TopicSubscriber;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tools.ItemChangeListener;
import com.vbulletin.build_890.R;

/**
 * The actions on one topic card of a forum's list: mark it read, follow or unfollow it, or take
 * it out of the list it shows in; the list is told so it redraws.
 */
public class ForumListDialog {

    private final Activity activity;
    private final ForumStatus forumStatus;
    /**
     * Optional; when it is null the dialog still acts, but nothing redraws.
     */
    private ItemChangeListener listener;
    private Topic topic;

    public ForumListDialog(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /**
     * type is one of TaskDialog's topic kinds; a subforum's card and a home card are both taken
     * out of the list that shows them, so neither changes the actions offered.
     */
    public ForumListDialog configure(ItemChangeListener listener, Topic topic, int type, boolean subForumCard) {
        this.listener = listener;
        this.topic = topic;
        return this;
    }

    public void show() {
        // Read once when the dialog opens, so the label of the second item and its action agree
        // even if the topic changes before the pick.
        final boolean following = topic.isSubscribe();
        CharSequence[] actions = {activity.getString(R.string.mark_topic_read),
                activity.getString(following ? R.string.unfollow : R.string.follow), activity.getString(R.string.ignore)};
        new AlertDialog.Builder(activity)
                .setTitle(topic.getTitle())
                .setItems(actions, (dialog, which) -> {
                    // Item positions: 0 marks the topic read and clears its new-post flag at once,
                    // 1 follows or unfollows, and 2 only removes the card here, with no forum
                    // call.
                    if (which == 0) {
                        new TopicActionPresenter(forumStatus, activity).markTopicRead(topic.getId());
                        topic.setNewPost(false);
                    } else if (which == 1 && following) {
                        new TopicSubscriber(activity).unsubscribe(forumStatus, topic);
                    } else if (which == 1) {
                        new TopicSubscriber(activity).subscribe(forumStatus, topic);
                    }
                    if (listener != null) {
                        if (which == 2) {
                            listener.onItemChanged(topic);
                        } else {
                            listener.onDataChanged();
                        }
                    }
                })
                .show();
    }
}
