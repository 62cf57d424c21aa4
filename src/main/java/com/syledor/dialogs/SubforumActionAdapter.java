/*
 * Builds two parallel lists once, in the constructor: the action keys and their display strings,
 * in the order the rows appear. The list view reads the labels through getItem and getView, and
 * the click handler maps a position back to its key with getAction. Which rows exist depends on
 * sign-in, the subforum's subscribe flags and whether the launcher can pin shortcuts. The lists
 * never change after construction.
 */
package com.syledor.dialogs;

import android.app.Activity;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

/**
 * The rows of a subforum's long-press menu. Each row stands for an action key that the menu's
 * click handler switches on ("follow", "unfollow", "mardread", "Share", "create_shortcut").
 */
public class SubforumActionAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * actions and labels always have the same length and order, because add() is the only method
     * that writes to them.
     */
    private final ArrayList<String> actions = new ArrayList<String>();
    private final ArrayList<String> labels = new ArrayList<String>();

    /** Following and marking read need a member of the forum; without a status only sharing is offered. */
    public SubforumActionAdapter(Activity activity, Subforum subforum, ForumStatus forumStatus) {
        this.activity = activity;
        if (forumStatus != null && forumStatus.isLogin()) {
            // Boolean.TRUE.equals treats a null flag as false, so a subforum whose state is
            // unknown offers neither follow nor unfollow.
            if (Boolean.TRUE.equals(subforum.isSubscribe())) {
                add("unfollow", R.string.unfollow);
            } else if (Boolean.TRUE.equals(subforum.canSubscribe())) {
                add("follow", R.string.follow);
            }
            add("mardread", R.string.mark_read);
        }
        add("Share", R.string.share);
        // The shortcut row needs a forum status even when the user is not signed in.
        if (forumStatus != null && ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            add("create_shortcut", R.string.create_shortcut);
        }
    }

    private void add(String action, int labelRes) {
        actions.add(action);
        labels.add(activity.getString(labelRes));
    }

    public String getAction(int position) {
        return actions.get(position);
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(labels.get(position));
        return convertView;
    }
}
