/*
 * Opens a subforum screen for a tapped row. It looks up the subforum at the holder's adapter
 * position and starts SubForumActivity with the parent forum's id and the subforum as extras. It
 * then plays the start animation and logs a tracker event.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.activity.forum.holder.SubforumHolder;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;

final class SubforumClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        int position = holder.getAdapterPosition();
        // NO_POSITION means the holder is not bound to a current item, so the tap is ignored with
        // no launch and no event.
        if (position != RecyclerView.NO_POSITION) {

            // getSubforum returns null for an out-of-range position, which skips the launch but
            // still logs the event below.
            Subforum forum = adapter.getSubforum(holder.getAdapterPosition());
            if (forum != null) {
                Intent intent = new Intent(adapter.activity, SubForumActivity.class);
                // The receiving screen reads these under the keys tapatalk_forum_id and subforum,
                // so renaming a key breaks that lookup.
                intent.putExtra("tapatalk_forum_id", adapter.forumStatus.getId());
                intent.putExtra("subforum", forum);
                adapter.activity.startActivity(intent);
                StringUtil.startActivityAnimation(adapter.activity);
            }

            TapatalkTracker.getInstance().logEvent("forum_feed_click_recommend_subforum");
        }
    }

    SubforumClickListener(SubforumAdapter adapter, SubforumHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    final SubforumAdapter adapter;
    final SubforumHolder holder;
}
