package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.subscription.SubforumSubscribeManager;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.activity.forum.holder.SubforumHolder;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

/**
 * Lists a forum's subforums. Each row opens the subforum when tapped and subscribes or
 * unsubscribes through its action view.
 */
final class RecommendSubforumAdapter
  extends RecyclerView.Adapter
{
  TapatalkForum forum;
  private ArrayList<Subforum> subforums;
  Activity activity;
  
  public RecommendSubforumAdapter(Activity activity, TapatalkForum forum, ArrayList<Subforum> subforums)
  {
    this.activity = activity;
    this.forum = forum;
    this.subforums = subforums;
  }
  
  public Subforum getSubforum(int i) {
    if ((StringUtil.isEmpty(subforums)) || (subforums.size() <= i)) return null;
    return (Subforum)subforums.get(i);
  }
  
  /**
   * Replaces the forum and the list, then redraws every row.
   */
  public void updateSubforums(TapatalkForum forum, ArrayList<Subforum> subforums)
  {
    this.forum = forum;
    this.subforums = subforums;
    notifyDataSetChanged();
  }
  
  public int getItemCount()
  {
    return this.subforums.size();
  }
  
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    ((SubforumHolder)holder).bind(this.forum, (Subforum)this.subforums.get(position));
  }
  
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    // Rows are inflated with the application context rather than the parent's.
    final SubforumHolder holder = new SubforumHolder(LayoutInflater.from(TapatalkApp.getInstance().getApplicationContext()).inflate(R.layout.subforum_itemview, parent, false), true);
    // Selectable rows show the subscribe toggle as the action view.
    holder.setSelectable(true);
    holder.itemView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        // -1 is RecyclerView.NO_POSITION, meaning the row is no longer bound.
        if ((holder.getAdapterPosition() == -1) || (forum == null)) {
          return;
        }
        Subforum subForum = getSubforum(holder.getAdapterPosition());
        if (subForum != null)
        {
          Intent intent = new Intent(activity, SubForumActivity.class);
          // The subforum screen receives both the parent forum id and the subforum itself.
          intent.putExtra("tapatalk_forum_id", forum.getId());
          intent.putExtra("subforum", subForum);
          activity.startActivity(intent);
          StringUtil.startActivityAnimation(activity);
        }
        // The click is logged even when no subforum was found at that position.
        TapatalkTracker.getInstance().logEvent("feed_subforums_click");
      }
    });
    holder.actionView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view) {
        if (holder.getAdapterPosition() == -1) return;
        SubforumSubscribeManager subscribeManager = new SubforumSubscribeManager(activity);
        Subforum subForum = getSubforum(holder.getAdapterPosition());
        // The subforum is tagged with its forum id before subscribing. The toggle's checked state
        // then chooses between a local subscribe and an unsubscribe.
        subForum.setTapatalkForumId(String.valueOf(forum.getId()));
        if (holder.actionView.isChecked()) {
          subscribeManager.subscribeLocally(forum, subForum);
        } else {
          subscribeManager.unsubscribe(forum, subForum);
        }
      }
    });
    return holder;
  }
}
