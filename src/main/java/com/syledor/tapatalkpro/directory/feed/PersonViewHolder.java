/*
 * Holds one row of the recommended-user list. It looks up the row's views once, starts with the
 * follow button and the Tapatalk-user badge hidden, colours the row from the owning card's
 * isDarkTheme flag, and attaches a profile-open listener to the content area and a follow listener
 * to the button. RecommendUserAdapter fills the package-visible fields on each bind and uses
 * avatarPlaceholder as the avatar placeholder.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

final class PersonViewHolder extends RecyclerView.ViewHolder {
  /**
   * The owning card supplies the context, the theme flag and the shared users list that the
   * listeners index into.
   */
  final UserCardViewHolder feed;

  RelativeLayout contentLayout;
  ImageView avatarView, vipImage, tapaUserImage;
  /**
   * Drawable resource id passed to the image loader as the avatar placeholder, chosen below to
   * match the row theme.
   */
  int avatarPlaceholder;
  FollowButton followButton;
  TextView usernameView;
  TextView forumNameView;
  View divider;

  public PersonViewHolder(UserCardViewHolder feed, View view) {
    super(view);
    this.feed = feed;

    contentLayout = (RelativeLayout) view.findViewById(R.id.person_item_content);
    avatarView = (ImageView) view.findViewById(R.id.person_item_avatar);
    followButton = (FollowButton) view.findViewById(R.id.person_item_follow);
    usernameView = (TextView) view.findViewById(R.id.person_item_username);
    vipImage = (ImageView) view.findViewById(R.id.person_item_vip_img);
    forumNameView = (TextView) view.findViewById(R.id.person_item_forum_name);
    tapaUserImage = (ImageView) view.findViewById(R.id.person_item_tapauser_img);
    divider = view.findViewById(R.id.person_item_divider);

    StringUtil.init();

    // These are defaults before any bind. The adapter toggles tapaUserImage for each user and sets
    // the follow state, but never changes followButton's visibility.
    followButton.setVisibility(View.GONE);
    tapaUserImage.setVisibility(View.GONE);

    // When isDarkTheme is false the row gets the light colours (white background, dark text), and
    // the dark colours go to the else branch. Keep the placeholder drawable matched to the
    // background chosen in the same branch.
    if (!this.feed.isDarkTheme) {
      view.setBackgroundColor(this.feed.context.getResources().getColor(R.color.text_white));
      usernameView.setTextColor(this.feed.context.getResources().getColor(R.color.black_2c2e));
      divider.setBackgroundColor(this.feed.context.getResources().getColor(R.color.grey_dcdc));
      avatarPlaceholder = R.drawable.default_avatar;
    } else {
      view.setBackgroundColor(this.feed.context.getResources().getColor(R.color.black_2c2e));
      usernameView.setTextColor(this.feed.context.getResources().getColor(R.color.text_white));
      divider.setBackgroundColor(this.feed.context.getResources().getColor(R.color.background_black_3e));
      avatarPlaceholder = R.drawable.default_avatar_dark;
    }

    // Both listeners keep this holder and read its adapter position at click time, so one pair
    // serves every user the recycled holder shows.
    contentLayout.setOnClickListener(new ProfileClickListener(this, feed));
    followButton.setOnClickListener(new UserFollowClickListener(this, feed));
  }
}
