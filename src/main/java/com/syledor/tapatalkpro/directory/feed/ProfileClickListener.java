/*
 * Opens the forum profile of the user in the clicked recommended-user row, then logs an event that
 * depends on the card's layout. The position is read at click time, ignored when it is
 * NO_POSITION, and used to index the card's users list, the same list RecommendUserAdapter binds
 * from.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;

final class ProfileClickListener implements android.view.View.OnClickListener {
  final PersonViewHolder holder;
  final UserCardViewHolder feed;

  ProfileClickListener(PersonViewHolder holder, UserCardViewHolder feed) {
    this.holder = holder;
    this.feed = feed;
  }

  @Override
  public final void onClick(View view) {
    final int position = this.holder.getAdapterPosition();
    if (RecyclerView.NO_POSITION != position) {
      final UserBean bean = this.holder.feed.users.get(position);
      // The profile opens with fid, with fuid converted to a string, and with the forum username
      // as both the user name and the display name, and it shows a follow button.
      OpenForumProfileBuilder builder = new OpenForumProfileBuilder((Activity) this.holder.feed.context, bean.getFid());
      builder.setUserId(String.valueOf(bean.getFuid()))
        .setUserName(bean.getForumUsername())
        .setDisplayName(bean.getForumUsername())
        .setShowFollowButton(true);
      builder.open();
      // Non-compact cards log feed_click_recommend_user, and compact cards log
      // forum_feed_click_recommend_user.
      if (false == this.holder.feed.isCompact) {
        TapatalkTracker.getInstance().logEvent("feed_click_recommend_user");
      } else {
        TapatalkTracker.getInstance().logEvent("forum_feed_click_recommend_user");
      }
    }
  }
}
