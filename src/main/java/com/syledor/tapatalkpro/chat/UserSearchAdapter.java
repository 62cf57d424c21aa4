/*
 * Feeds a RecyclerView with user search results grouped under section headers, optionally ending
 * in a loading row. Two lists back it: items holds each row's data (a section name String, a
 * UserBean or the loading marker) and sectionTypes holds the matching type tag at the same index,
 * so every mutator changes both together. getItemViewType maps a tag to 0, 1 or 2,
 * onCreateViewHolder picks the holder for that number and onBindViewHolder fills it. Tapping a
 * user row hands that user to ChatAddPeopleFragment.addUserToThread.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public final class UserSearchAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    ChatAddPeopleFragment listener;
    /**
     * Index-aligned with sectionTypes; the tag at the same position decides how the object here is
     * cast when bound.
     */
    private List<Object> items = new ArrayList();
    private Context context;
    private List<String> sectionTypes = new ArrayList();
    private boolean forumMode = false;

    public UserSearchAdapter(Context context, ChatAddPeopleFragment listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The loading marker is the same "view_loding" string in both lists. Only removeLoadingItem
     * calls notifyDataSetChanged, so after adding rows or calling setData the caller must notify
     * the RecyclerView itself.
     */
    public final void addLoadingItem() {
        this.sectionTypes.add("view_loding");
        this.items.add("view_loding");
    }

    public final void addUser(UserBean userBean) {
        this.items.add(userBean);
        this.sectionTypes.add("view_search_user_content");
    }

    public final void addSection(String itemName) {
        this.sectionTypes.add("view_selection");
        this.items.add(itemName);
    }

    /**
     * Rebuilds both lists from scratch: for each key in the map's insertion order, a section row
     * followed by that key's users in UserBean's natural order. The sort reorders the caller's
     * lists in place. Example: {"Friends": [b, a]} with isLoading true yields four rows:
     * "Friends", the two users sorted, then the loading row. An empty map leaves at most the
     * loading row.
     */
    public final void setData(LinkedHashMap<String, ArrayList<UserBean>> userMap, boolean isLoading) {
        this.items.clear();
        this.sectionTypes.clear();
        if (userMap.size() > 0) {
            for (String key : userMap.keySet()) {
                this.sectionTypes.add("view_selection");
                this.items.add(key);
                ArrayList<UserBean> users = userMap.get(key);
                Collections.sort(users);
                for (int i = 0; i < users.size(); i++) {
                    this.sectionTypes.add("view_search_user_content");
                    this.items.add(users.get(i));
                }
            }
        }
        if (isLoading) {
            addLoadingItem();
        }
    }

    /**
     * Changes which username is shown and when the Tapatalk icon appears; takes effect at the next
     * bind.
     */
    public final void setForumMode(boolean forumMode) {
        this.forumMode = forumMode;
    }

    /**
     * Removes the loading marker only when it is the last entry, checking each list on its own. In
     * items the marker is matched through String.valueOf, which for the marker string gives
     * "view_loding".
     */
    public final void removeLoadingItem() {
        if (this.sectionTypes.size() > 0) {
            String sectionTitle = this.sectionTypes.get(this.sectionTypes.size() - 1);
            if (sectionTitle != null && "view_loding".equals(sectionTitle)) {
                this.sectionTypes.remove(this.sectionTypes.size() - 1);
            }
        }
        if (this.items.size() > 0) {
            Object itemName = this.items.get(this.items.size() - 1);
            if (itemName != null && "view_loding".equals(String.valueOf(itemName))) {
                this.items.remove(this.items.size() - 1);
            }
        }
        notifyDataSetChanged();
    }

    public final boolean isForumMode() {
        return this.forumMode;
    }

    public final void clearItems() {
        this.items.clear();
        this.sectionTypes.clear();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // "view_selection" maps to 0, "view_loding" to 2, and every other tag, including
        // "view_search_user_content", to 1 (a user row).
        return "view_selection".equals(this.sectionTypes.get(position)) ? 0 : "view_loding".equals(this.sectionTypes.get(position)) ? 2 : 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder currentHolder, int position) {
        // The light-theme default avatar; the dark theme uses default_profile_avatar_dark as the
        // placeholder instead.
        int i = R.drawable.default_profile_avatar;
        Object object = this.items.get(position);
        int viewType = getItemViewType(position);
        UserViewHolder holder;
        SectionViewHolder sectionViewHolder;
        // Loading rows (type 2) and null items bind nothing.
        if (object != null) {
            if (viewType == 1) {
                final UserBean user = (UserBean) object;
                holder = (UserViewHolder) currentHolder;
                // Users shown in Tapatalk get their Tapatalk avatar, all others their forum
                // avatar.
                if (user.isShowInTapatalk()) {
                    ImageLoader.loadImage(this.context, user.getTapaAvatarUrl(), holder.avatarView, ThemeSettings.isLightTheme(this.context) ? i : R.drawable.default_profile_avatar_dark);
                } else {
                    ImageLoader.loadImage(this.context, user.getForumAvatarUrl(), holder.avatarView, ThemeSettings.isLightTheme(this.context) ? i : R.drawable.default_profile_avatar_dark);
                }
                // A new listener is set on every bind, so a recycled holder adds the user it shows
                // now, not the one it showed before.
                holder.participatesView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (UserSearchAdapter.this.listener != null) {
                            UserSearchAdapter.this.listener.addUserToThread(user);
                        }
                    }
                });
                // Example: with forumMode true, fuid 7 and auid 3 the forum name is shown; with
                // forumMode false and auid 3 the Tapatalk name; any user with auid 0 shows the
                // forum name.
                if ((user.getFuid() == 0 || !this.forumMode) && user.getAuid() != 0) {
                    holder.nameText.setText(user.getTapaUsername());
                } else {
                    holder.nameText.setText(user.getForumUsername());
                }
                // The VIP badge needs both a positive view status and a user shown in Tapatalk.
                if (user.getViewStatus() > 0 && user.isShowInTapatalk()) {
                    holder.vipIcon.setVisibility(View.VISIBLE);
                    VipBadgeHelper.showBadge(this.context, holder.vipIcon);
                } else {
                    holder.vipIcon.setVisibility(View.GONE);
                }
                // The Tapatalk icon shows only in forum mode, for a user not shown in Tapatalk but
                // with auid above 0.
                if (!this.forumMode || user.isShowInTapatalk() || user.getAuid() <= 0) {
                    holder.tapatalkIcon.setVisibility(View.GONE);
                } else {
                    holder.tapatalkIcon.setVisibility(View.VISIBLE);
                }
                // The description needs both a forum username and a forum name. Users shown in
                // Tapatalk get "name · forum"; the rest get the forum name alone, since their
                // forum username is already the title.
                if (StringUtil.isEmpty((CharSequence) user.getForumUsername()) || StringUtil.isEmpty((CharSequence) user.getForumName())) {
                    holder.descriptionText.setVisibility(View.GONE);
                } else {
                    holder.descriptionText.setVisibility(View.VISIBLE);
                    if (user.isShowInTapatalk()) {
                        holder.descriptionText.setText(user.getForumUsername() + " \u00b7 " + user.getForumName());
                    } else {
                        holder.descriptionText.setText(user.getForumName());
                    }
                }
                holder.selectIcon.setImageResource(R.drawable.following);
                // 0 and 8 are View.VISIBLE and View.GONE, so the check mark appears only for users
                // whose isChecked is true.
                holder.selectIcon.setVisibility(user.isChecked() ? 0 : 8);
            } else if (viewType == 0) {
                String name = (String) object;
                sectionViewHolder = (SectionViewHolder) currentHolder;
                sectionViewHolder.actionText.setVisibility(View.GONE);
                sectionViewHolder.titleLayout.setVisibility(View.VISIBLE);
                sectionViewHolder.titleText.setText(name);
                sectionViewHolder.titleLayout.setBackgroundResource(ThemeUtil.getThemedResource(this.context, R.color.gray_e8, R.color.dark_bg_color));
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0 gives a section header, 2 the loading row, and anything else a user row, matching
        // getItemViewType.
        if (viewType == 0) {
            return new SectionViewHolder(this, this.inflater.inflate(R.layout.searchlist_sectiontitle_item, parent, false));
        } else if (viewType == 2) {
            return new UserSearchLoadingViewHolder(this, this.inflater.inflate(R.layout.recycler_loading_more, parent, false));
        } else {
            return new UserViewHolder(this, this.inflater.inflate(R.layout.invite_name_item, parent, false));
        }
    }
}
