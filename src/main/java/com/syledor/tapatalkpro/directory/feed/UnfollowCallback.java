/*
 * Unfollow-result listener that keeps its owning UserFollowClickListener and ignores both the
 * result and the message.
 */
package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tapatalkpro.action.follow.SimpleFollowResultListener;

final class UnfollowCallback implements SimpleFollowResultListener {
  final UserFollowClickListener parent;

  UnfollowCallback(UserFollowClickListener parent) {
    this.parent = parent;
  }

  @Override
  public final void onResult(boolean result, String message) {
  }
}
