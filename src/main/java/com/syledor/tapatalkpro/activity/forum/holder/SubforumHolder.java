/*
 * Puts a subforum's name and subscribed state on a row. The constructor decides whether the toggle
 * shows, and setRecommendMode can swap the toggle for the follow button. Each bind gives both
 * controls the same checked state.
 */
package com.syledor.tapatalkpro.activity.forum.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.vbulletin.build_890.R;

/**
 * One subforum row (subforum_itemview): its name and the toggle that subscribes to it, checked
 * while the user's copy of the forum holds the subforum as subscribed. A recommended subforum
 * offers the follow button in the toggle's place.
 */
public class SubforumHolder extends RecyclerView.ViewHolder {

    private final TextView nameView;
    /** The subscribe toggle. */
    public final CheckBox actionView;
    /** The follow button of a recommended subforum. */
    public final FollowButton followIcon;

    /** showAction: the row offers its subscribe toggle. */
    public SubforumHolder(View itemView, boolean showAction) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.subforum_item_name);
        actionView = (CheckBox) itemView.findViewById(R.id.subforum_item_action);
        followIcon = (FollowButton) itemView.findViewById(R.id.follow_icon);
        setSelectable(showAction);
    }

    /** A selectable row shows the toggle; the others only open their subforum. */
    public void setSelectable(boolean selectable) {
        actionView.setVisibility(selectable ? View.VISIBLE : View.GONE);
    }

    public void setChecked(boolean checked) {
        // Both controls carry the same state whichever one is visible, so switching modes never
        // shows an old value.
        actionView.setChecked(checked);
        followIcon.setFollow(checked);
    }

    public void setRecommendMode(boolean recommend) {
        followIcon.setVisibility(recommend ? View.VISIBLE : View.GONE);
        // Leaving recommend mode keeps the toggle hidden if recommend mode hid it, and
        // setSelectable must run again to show it; entering recommend mode always hides the
        // toggle.
        actionView.setVisibility(recommend ? View.GONE : actionView.getVisibility());
    }

    public void bind(TapatalkForum forum, Subforum subforum) {
        nameView.setText(subforum.getName());
        // With no forum copy the row shows as unsubscribed.
        setChecked(forum != null && forum.isSubscribed(subforum));
    }

    public void bind(ForumStatus forumStatus, Subforum subforum) {
        // forumStatus must not be null; its tapatalkForum may be.
        bind(forumStatus.tapatalkForum, subforum);
    }
}
