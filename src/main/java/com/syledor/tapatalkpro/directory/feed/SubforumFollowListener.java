/*
 * Changes a subforum's subscription from a row's action view. It first attaches the parent forum
 * id to the subforum at the tapped position. A checked view calls subscribe when logged in and
 * always calls subscribeLocally. An unchecked view calls subscribeForum when logged in and always
 * calls unsubscribe.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.activity.forum.holder.SubforumHolder;
import com.syledor.tapatalkpro.action.subscription.SubforumSubscribeManager;
import com.syledor.tapatalkpro.bean.Subforum;

final class SubforumFollowListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            SubforumSubscribeManager manager = new SubforumSubscribeManager(adapter.activity);
            Subforum subforum = adapter.getSubforum(holder.getAdapterPosition());
            // The forum id must be set before the manager calls below, which receive this
            // subforum.
            subforum.setTapatalkForumId(adapter.forumStatus.getForumId());
            if (holder.actionView.isChecked()) {
                // The server-side call needs a logged-in forum status, while the local update runs
                // either way.
                if (adapter.forumStatus.isLogin()) {
                    manager.subscribe(adapter.forumStatus, subforum);
                }
                manager.subscribeLocally(adapter.forumStatus.tapatalkForum, subforum);
            } else {
                if (adapter.forumStatus.isLogin()) {
                    manager.subscribeForum(adapter.forumStatus, subforum);
                }
                manager.unsubscribe(adapter.forumStatus.tapatalkForum, subforum);
            }
        }
    }

    SubforumFollowListener(SubforumAdapter adapter, SubforumHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    final SubforumAdapter adapter;
    final SubforumHolder holder;
}
