/*
 * Caches the name and avatar views of one suggestion row so UserSuggestionAdapter can reuse a
 * recycled row without looking them up again.
 */
package com.syledor.tapatalkpro.adapter.actionmenu;

import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;

final class SuggestionViewHolder {
  TextView nameView;
  RoundedImageView avatarView;

  final UserSuggestionAdapter adapter;

  SuggestionViewHolder(UserSuggestionAdapter adapter) {
    this.adapter = adapter;
  }
}
