/*
 * Adapter for the recommended-user list of a UserCardViewHolder. Its count and its items come
 * straight from that card's users list, so the list must change only alongside a notification to
 * this adapter. It has one view type and builds PersonViewHolder rows from layout_person_item. On
 * bind it loads the avatar with the row's theme placeholder, then sets the name, forum name,
 * badges and follow state.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

final class RecommendUserAdapter extends RecyclerView.Adapter {
  final UserCardViewHolder feed;

  private RecommendUserAdapter(UserCardViewHolder feed) {
    super();
    this.feed = feed;
  }

  /**
   * Package-visible entry point that delegates to the private constructor.
   */
  RecommendUserAdapter(UserCardViewHolder feed, byte marker) {
    this(feed);
  }

  @Override
  public final int getItemCount() {
    return this.feed.users.size();
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final PersonViewHolder personHolder = (PersonViewHolder) holder;
    final UserBean bean = this.feed.users.get(position);
    // Loads the avatar with the application context and the theme-matched placeholder taken from
    // the holder.
    ImageLoader.loadImage(TapatalkApp.getInstance().getApplicationContext(), bean.getForumAvatarUrl(), personHolder.avatarView, personHolder.avatarPlaceholder);
    personHolder.usernameView.setText(bean.getForumUsername());
    // The forum name shows only on global, non-compact cards. Otherwise it is hidden, so a
    // recycled row never keeps an earlier user's forum.
    if (personHolder.feed.isGlobal && !personHolder.feed.isCompact) {
      personHolder.forumNameView.setVisibility(View.VISIBLE);
      personHolder.forumNameView.setText(bean.getForumName());
    } else {
      personHolder.forumNameView.setVisibility(View.GONE);
    }
    // Every branch sets both badge views, so recycled rows never carry a stale badge. A user who
    // is both a VIP and a Tapatalk user shows only the VIP badge.
    if (bean.isVip()) {
      personHolder.vipImage.setVisibility(View.VISIBLE);
      personHolder.tapaUserImage.setVisibility(View.GONE);
      VipBadgeHelper.showBadge(personHolder.feed.context, personHolder.vipImage);
    } else {
      personHolder.vipImage.setVisibility(View.GONE);
      if (bean.isTapaUser()) {
        personHolder.tapaUserImage.setVisibility(View.VISIBLE);
      } else {
        personHolder.tapaUserImage.setVisibility(View.GONE);
      }
    }
    personHolder.followButton.setFollow(bean.isFollowing());
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflated with the application context and not attached to parent. The row colours come from
    // PersonViewHolder rather than from the theme.
    return new PersonViewHolder(this.feed, LayoutInflater.from(TapatalkApp.getInstance().getApplicationContext()).inflate(R.layout.layout_person_item, parent, false));
  }
}
