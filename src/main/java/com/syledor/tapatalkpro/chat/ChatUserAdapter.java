/*
 * List adapter for ChatBlockListActivity that shows each BUser as an avatar and a name. It reuses
 * row views through a ChatUserViewHolder stored in each view's tag. The list passed in is held by
 * reference and setUsers swaps it; the ListView redraws only after notifyDataSetChanged is called.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

final class ChatUserAdapter extends BaseAdapter {
    private ArrayList<BUser> users = new ArrayList<>();
    private Context context;
    final ChatBlockListActivity activity;

    public ChatUserAdapter(ChatBlockListActivity activity, Context context, ArrayList<BUser> users) {
        this.activity = activity;
        this.context = context;
        this.users = users;
    }

    public void setUsers(ArrayList<BUser> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BUser user = (BUser) getItem(position);

        ChatUserViewHolder holder;
        // A new row is inflated and its child views are cached in a holder; a recycled row reuses
        // the holder from its tag instead of looking the views up again.
        if (convertView == null) {
            holder = new ChatUserViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_user_item, null);

            holder.avatarView = (RoundedImageView) convertView.findViewById(R.id.avater_bg);
            holder.nameView = (TextView) convertView.findViewById(R.id.participatesUser);

            convertView.setTag(holder);
        } else {
            holder = (ChatUserViewHolder) convertView.getTag();
        }

        // The name is set only when it is non-empty.
        if (!StringUtil.isEmpty((CharSequence) user.getName())){
            holder.nameView.setText(user.getName());
        }
        // The placeholder avatar follows the light or dark theme.
        ImageLoader.loadImage(activity, user.getPictureThumbnail(), holder.avatarView, ThemeSettings.isLightTheme(context)? R.drawable.default_avatar_trans : R.drawable.default_avatar_dark);

        return convertView;
    }
}
