/*
 * Backs a list that mixes chat participants and section titles: BUser items render as user rows
 * and every other item is read as a String title row. The constructor uses the chat id to decide
 * whether rows show forum account names and avatars (group chats) or chat profile names and
 * pictures, and keeps the parsed forum id for avatar loading. Each row type keeps its views in a
 * holder stored as the view's tag, so recycled rows are rebound without new lookups. Entries with
 * the entity ids "add_people", "mod_people" and "remove_people" are action rows that get a themed
 * icon instead of an avatar.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.GroupChatUtils;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class ChatInfoAdapter extends BaseAdapter {

    /**
     * Holds BUser rows and title strings in display order; the constructor and setItems keep the
     * caller's list by reference.
     */
    private ArrayList<Object> items = new ArrayList<>();

    /**
     * True for group chat ids; switches names to forum user names and avatars to forum avatars
     * looked up by forumId.
     */
    private boolean useForumName;

    private int forumId;

    private Context context;

    public ChatInfoAdapter(Context c, ArrayList<Object> items, String groupChatId) {
        context = c;
        this.items = items;
        useForumName = GroupChatUtils.isGroupChatId(groupChatId);
        forumId = GroupChatUtils.parseGroupChatId(groupChatId);
    }

    /**
     * Only swaps the reference; it does not call notifyDataSetChanged, so the list view redraws
     * only when the caller triggers it.
     */
    public final void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int i) {
        return items.get(i);
    }

    public final long getItemId(int i) {
        return 0;
    }

    /**
     * Two types, matching the 0 and 1 returned by getItemViewType, so a recycled view is only
     * handed back to a row of the same kind.
     */
    public final int getViewTypeCount() {
        return 2;
    }

    /**
     * BUser gives type 0, anything else type 1; for example, a String header at position 0 is type
     * 1.
     */
    public final int getItemViewType(int i) {
        int type = 1;
        if (getItem(i) instanceof BUser)
            type = 0;
        return type;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        int pos = i;
        if (getItemViewType(pos) == 0) {
            BUser user = (BUser) getItem(pos);
            UserHolder holder;
            // A recycled view here comes from a type-0 row, so its tag is a UserHolder.
            if (view != null) {
                holder = (UserHolder) view.getTag();
            } else {
                holder = new UserHolder(this);
                view = LayoutInflater.from(this.context).inflate(R.layout.chat_info_useritem, null);
                holder.avatarView = ((RoundedImageView) view.findViewById(R.id.avater_bg));
                holder.nameView = ((TextView) view.findViewById(R.id.participatesUser));
                holder.adminLogo = ((ImageView) view.findViewById(R.id.admin_logo));
                holder.vipLogo = ((ImageView) view.findViewById(R.id.vip_logo));
                // The VIP badge image is set once when the row is created; each bind only changes
                // its visibility.
                VipBadgeHelper.showBadge(this.context, holder.vipLogo);
                holder.msgCountView = ((TextView) view.findViewById(R.id.msg_count));
                view.setTag(holder);
            }
            // Direct chats show getName when it is non-empty; group chats, or an empty name, fall
            // back to the forum user name, and if that is empty too the "unregistered" string is
            // shown.
            if ((!useForumName) && (!StringUtil.isEmpty((CharSequence) user.getName()))) {
                holder.nameView.setText(user.getName());
            } else {
                holder.nameView.setText(StringUtil.isEmpty((CharSequence) user.getForumUserName()) ? this.context.getString(R.string.unregistered) : user.getForumUserName());
            }

            // Visibility is set on every bind because a recycled row may still show the previous
            // user's badge.
            if (user.isVip()) {
                holder.vipLogo.setVisibility(View.VISIBLE);
            } else {
                holder.vipLogo.setVisibility(View.GONE);
            }
            // Role 1 shows the moderator icon, any role above 1 the admin icon, and 0 or below
            // hides the icon.
            if (user.getRole() > 0) {
                holder.adminLogo.setVisibility(View.VISIBLE);
                if (user.getRole() == 1) {
                    holder.adminLogo.setImageResource(R.drawable.moderator_logo);
                } else {
                    holder.adminLogo.setImageResource(R.drawable.chat_admin_logo);
                }
            } else {
                holder.adminLogo.setVisibility(View.GONE);
            }
            // These ids mark action rows rather than real users, so they get a light or dark
            // themed icon instead of an avatar.
            if (("add_people".equals(user.getEntityID())) || ("mod_people".equals(user.getEntityID()))) {
                holder.avatarView.setImageResource(ThemeUtil.getThemedResource(context, R.drawable.chat_add_people, R.drawable.chat_add_people_dark));
            } else if ("remove_people".equals(user.getEntityID())) {
                holder.avatarView.setImageResource(ThemeUtil.getThemedResource(context, R.drawable.chat_remove_people, R.drawable.chat_remove_people_dark));
            } else {
                // Group chats load the avatar by forum id and forum user id; other chats load the
                // stored thumbnail URL, and both use a placeholder chosen by the light or dark
                // theme.
                if (useForumName) {
                    ImageLoader.loadForumUserAvatar(forumId, String.valueOf(user.getFuid()), "", holder.avatarView, ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar_trans : R.drawable.default_avatar_dark);
                } else {
                    ImageLoader.loadImage(context, user.getPictureThumbnail(), holder.avatarView, ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar_trans : R.drawable.default_avatar_dark);
                }

            }
            holder.msgCountView.setVisibility(View.GONE);

        } else {
            TitleHolder holder;
            // The tag type is checked before reuse, so a header row is always bound to a
            // TitleHolder.
            if ((view != null) && ((view.getTag() instanceof TitleHolder))) {
                holder = (TitleHolder) view.getTag();
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.chat_userlist_title, viewGroup, false);
                holder = new TitleHolder(this, view);
                view.setTag(holder);
            }
            // Non-BUser items must be Strings, since the cast fails on anything else.
            String title = (String) holder.adapter.getItem(pos);
            holder.titleView.setText(title);
        }
        return view;
    }

}
