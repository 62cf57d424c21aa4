package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tools.ItemChangeListener;
import com.vbulletin.build_890.R;

/**
 * The actions on one topic card of a forum's list: a card can be taken out of the list it shows
 * in, and the list is told so it redraws.
 */
public class ForumListDialog {

    private final Activity activity;
    private ItemChangeListener listener;
    private Topic topic;

    /** The forum's session is not needed to take a card out of a list. */
    public ForumListDialog(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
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
        new AlertDialog.Builder(activity)
                .setTitle(topic.getTitle())
                .setItems(new CharSequence[]{activity.getString(R.string.ignore)}, (dialog, which) -> {
                    if (listener != null) {
                        listener.onItemChanged(topic);
                    }
                })
                .show();
    }
}
