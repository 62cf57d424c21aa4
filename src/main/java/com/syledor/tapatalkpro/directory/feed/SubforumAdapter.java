/*
 * Lists the subforums of one forum inside the subforum card, binding each row through
 * SubforumHolder along with the forum status. Every row is created checked, and taps on the row or
 * its action view go to listeners. Those listeners read this adapter's activity, forumStatus and
 * getSubforum, so these fields are state shared with them. setData swaps the status and the list
 * and redraws everything.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.activity.forum.holder.SubforumHolder;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

final class SubforumAdapter extends RecyclerView.Adapter {

    public SubforumAdapter(Activity activity, ForumStatus forumStatus, ArrayList<Subforum> subforums) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.subforums = subforums;
    }

    private ArrayList<Subforum> subforums;

    public final Subforum getSubforum(int position) {
        // Returns null for an empty or null list, or for a position outside the list.
        if (!StringUtil.isEmpty(subforums) && position >= 0 && subforums.size() > position) {
            return subforums.get(position);
        } else {
            return null;
        }
    }

    /**
     * The list reference is replaced, not copied, and the full refresh rebinds every row against
     * the new status.
     */
    public final void setData(ForumStatus forumStatus, ArrayList<Subforum> subforums) {
        this.forumStatus = forumStatus;
        this.subforums = subforums;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // The list must not be null here; the card holder only builds or updates this adapter
        // after checking that the list is not null.
        return subforums.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SubforumHolder) holder).bind(forumStatus, subforums.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(TapatalkApp.getInstance().getApplicationContext()).inflate(R.layout.subforum_itemview, parent, false);
        SubforumHolder subforumHolder = new SubforumHolder(view, true);
        subforumHolder.setChecked(true);
        // Listeners are attached once per created holder and resolve the position at tap time, so
        // rebinding a row needs no new listeners.
        subforumHolder.itemView.setOnClickListener(new SubforumClickListener(this, subforumHolder));
        subforumHolder.actionView.setOnClickListener(new SubforumFollowListener(this, subforumHolder));

        return subforumHolder;
    }


    Activity activity;
    ForumStatus forumStatus;
}
