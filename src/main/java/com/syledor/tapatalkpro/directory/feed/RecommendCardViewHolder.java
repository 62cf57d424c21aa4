/*
 * A RecyclerView card listing recommended subforums of one forum in a nested vertical list. The
 * constructor sets the default header text and wires the see-more button and the more-actions
 * icon, so each tap reports a card action with the holder's current adapter position. It also
 * applies the accent color to the see-more text in night mode. bindSubforums retitles the card for
 * the given forum. The first bind creates the nested adapter; later binds on the same holder reuse
 * it through updateSubforums.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.byo.ByoUtils;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class RecommendCardViewHolder
  extends RecyclerView.ViewHolder
{
  private TapatalkForum forum;
  private String forumIdString;
  private CardActionListener cardListener;
  private Context context;
  private Activity activity;
  private TextView titleText;
  private TextView selectAllButton;
  private ImageView moreActionIcon;
  private RecyclerView recyclerView;
  private RecommendSubforumAdapter adapter;
  /**
   * Captured once at construction; a later theme change does not update it.
   */
  private boolean nightMode;
  
  public RecommendCardViewHolder(View view, CardActionListener listener)
  {
    super(view);
    this.cardListener = listener;
    this.context = view.getContext();
    this.titleText = ((TextView)view.findViewById(R.id.layout_recommend_card_view_title));
    this.selectAllButton = ((TtfTypeTextView)view.findViewById(R.id.layout_recommend_card_view_selectall_btn));
    this.moreActionIcon = ((ImageView)view.findViewById(R.id.layout_recommend_card_view_moreaction_icon));
    this.recyclerView = ((RecyclerView)view.findViewById(R.id.layout_recommend_card_view_recyclerview));
    // Placeholder title, replaced with the forum-specific title on each successful bind.
    this.titleText.setText(this.context.getString(R.string.recommended_forums).toUpperCase());
    this.moreActionIcon.setVisibility(View.VISIBLE);
    this.nightMode = ThemeSettings.isNightMode(this.context);
    // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
    this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context, 1, false));
    this.selectAllButton.setVisibility(View.VISIBLE);
    this.selectAllButton.setText(this.context.getString(R.string.see_more).toUpperCase());
    this.selectAllButton.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        StringUtil.dispatchCardAction(RecommendCardViewHolder.this.cardListener, RecommendCardViewHolder.this.getAdapterPosition(), CardActionName.ForumFeedRecommendSubforumCard_SeeMoreAction);
      }
    });
    this.moreActionIcon.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        StringUtil.dispatchCardAction(RecommendCardViewHolder.this.cardListener, RecommendCardViewHolder.this.getAdapterPosition(), CardActionName.FeedSubForumCard_MoreAction);
      }
    });
    StringUtil.initTheme();
    if (ThemeSettings.isNightMode(view.getContext())) {
      this.selectAllButton.setTextColor(ByoUtils.getAccentColor(view.getContext()));
    }
  }
  
  public final void bindSubforums(Activity activity, TapatalkForum tapatalkForum, ArrayList<Subforum> subforums)
  {
    // A null forum or list returns before any change, so the card keeps whatever the previous bind
    // showed.
    if ((tapatalkForum == null) || (subforums == null)) {
      return;
    }
    this.activity = activity;
    if (tapatalkForum != null)
    {
      this.forum = tapatalkForum;
      this.forumIdString = String.valueOf(tapatalkForum.getId());
      // For a forum named "Cars", the title becomes the top_forums_in string formatted with
      // "CARS".
      this.titleText.setText(this.context.getString(R.string.top_forums_in, new Object[] { tapatalkForum.getName().toUpperCase() }));
    }
    // The first bind creates the adapter with the data and attaches it, then returns. Later binds
    // push the new forum and list into the existing adapter instead.
    if (this.adapter == null)
    {
      this.adapter = new RecommendSubforumAdapter(this.activity, tapatalkForum, subforums);
      this.recyclerView.setAdapter(this.adapter);
      return;
    }
    this.adapter.updateSubforums(tapatalkForum, subforums);
  }
}
