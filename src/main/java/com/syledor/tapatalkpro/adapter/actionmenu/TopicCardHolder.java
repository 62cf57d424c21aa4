/*
 * Holds the title, subtitle and avatar views of one topic card, along with the ProfileAdapter it
 * belongs to.
 */
package com.syledor.tapatalkpro.adapter.actionmenu;

import android.widget.ImageView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;

public final class TopicCardHolder {
  public TtfTypeTextView titleView;
  public TtfTypeTextView subtitleView;
  public ImageView avatarView;

  final ProfileAdapter parent;

  public TopicCardHolder(ProfileAdapter parent) {
    this.parent = parent;
  }
}
