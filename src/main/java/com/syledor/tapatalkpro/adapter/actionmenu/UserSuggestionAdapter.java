/*
 * Supplies user name suggestions for a token autocomplete field, keeping users whose display name
 * or user name starts with the typed text, ignoring case. Each row shows that name and the user's
 * avatar for the given forum, reusing recycled rows through a SuggestionViewHolder kept in the
 * view tag.
 */
package com.syledor.tapatalkpro.adapter.actionmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tokenautocomplete.FilteredArrayAdapter;
import com.vbulletin.build_890.R;

import java.util.List;

public final class UserSuggestionAdapter extends FilteredArrayAdapter {

  private Context context;

  private int forumId;

  public UserSuggestionAdapter(Context context, List<UserBean> users, int forumId) {
    super(context, R.layout.auto_complete_item, users);
    this.context = context;
    this.forumId = forumId;
  }

  @Override
  protected final boolean keepObject(Object object, String keyword) {
    // Every item is cast to UserBean; only the start of the name is matched, so the keyword "jo"
    // keeps "John" but not "Bjorn".
    UserBean user = (UserBean) object;
    // Convert to lower case.
    keyword = keyword.toLowerCase();
    String name = user.getUserDisplayNameOrUserName();
    return name.toLowerCase().startsWith(keyword);
  }

  @Override
  public final View getView(int pos, View convertView, ViewGroup parent) {
    UserBean user = (UserBean) getItem(pos);
    SuggestionViewHolder holder;

    // A row is inflated and its views cached in a new holder only when no recycled view is given;
    // recycled rows reuse the holder from their tag.
    if (convertView == null) {
      holder = new SuggestionViewHolder(this);
      convertView =
          LayoutInflater.from(context).inflate(R.layout.auto_complete_item, parent, false);

      holder.nameView = (TextView) convertView.findViewById(R.id.text1);
      holder.avatarView = (RoundedImageView) convertView.findViewById(R.id.avatar);
      convertView.setTag(holder);
    } else {
      holder = (SuggestionViewHolder) convertView.getTag();
    }

    holder.nameView.setText(user.getUserDisplayNameOrUserName());
    // The fallback avatar follows the light or dark theme.
    ImageLoader.loadAvatar(
        forumId,
        String.valueOf(user.getFuid()),
        user.getForumAvatarUrl(),
        holder.avatarView,
        ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
    return convertView;
  }
}
