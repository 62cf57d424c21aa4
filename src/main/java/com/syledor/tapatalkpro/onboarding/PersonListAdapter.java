/*
 * Shows recommended people grouped under title rows and tracks which of them are selected.
 * setRecommendedPeople flattens the group map into one items list that mixes String titles with
 * UserBean entries. getItemViewType tells them apart, 0 for a person and 1 for a title.
 * PersonViewHolder's click handler edits selectedUsers directly and then calls the
 * SelectionListener, and callers read the final choice through getSelectedUsers.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.directory.search.GroupTitleHolder;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class PersonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;

    /**
     * A mixed list of String group titles and UserBean people, in display order.
     */
    ArrayList<Object> items;
    private int recommendedCount = 0;

    ArrayList<UserBean> selectedUsers; // selected users

    /**
     * Returns the adapter's own list rather than a copy, so it reflects later clicks.
     */
    public final ArrayList<UserBean> getSelectedUsers() {
        return selectedUsers;
    }

    SelectionListener selectionListener;

    public final void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public PersonListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        items = new ArrayList<>();
        selectedUsers = new ArrayList<>();
    }

    /**
     * Each group adds its title and then its users, following the map's iteration order. For
     * example, a group "A" with three users gives four rows and preselects the first two, while a
     * one-user group preselects just that user. Items are rebuilt, but selectedUsers and
     * recommendedCount are added to rather than reset.
     */
    public final void setRecommendedPeople(HashMap<String, ArrayList<UserBean>> recommendedPeople) {
        if (items == null) {
            items = new ArrayList<>();
        }

        items.clear();

        if (recommendedPeople != null) {
            for (String key : recommendedPeople.keySet()) {
                items.add(key); // title

                ArrayList<UserBean> users = recommendedPeople.get(key);
                items.addAll(users);

                // the first two users of each group start out selected
                selectedUsers.addAll(users.subList(0, users.size() > 2 ? 2 : users.size()));

                recommendedCount += users.size();
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return items.get(position) instanceof UserBean ? 0 : 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        if (itemType == 0) { // UserBean
            UserBean person = (UserBean) items.get(position);
            PersonViewHolder personHolder = (PersonViewHolder) holder;

            // Prefers the app avatar and falls back to the forum avatar when the app avatar is
            // empty.
            String avatarUrl = StringUtil.isEmpty(person.getTapaAvatarUrl()) ? person.getForumAvatarUrl() : person.getTapaAvatarUrl();

            ImageLoader.loadImage(context, avatarUrl, personHolder.avatarView, R.drawable.default_avatar);
            personHolder.nameView.setText(person.getTTUserNameOrUserName());

            // The button state comes from selection membership, so recycled rows show the correct
            // state.
            setFollowState(personHolder, selectedUsers.contains(person));

            // The VIP badge wins: a VIP shows only that badge, and otherwise the app-user badge
            // shows for app users.
            if (person.isVip()) {
                personHolder.vipIcon.setVisibility(View.VISIBLE);
                personHolder.tapaUserIcon.setVisibility(View.GONE);
            } else {
                personHolder.vipIcon.setVisibility(View.GONE);
                if (person.isTapaUser()) {
                    personHolder.tapaUserIcon.setVisibility(View.VISIBLE);
                } else {
                    personHolder.tapaUserIcon.setVisibility(View.GONE);
                }
            }
        } else {
            String title = (String) items.get(position);
            if (holder instanceof GroupTitleHolder) {
                ((GroupTitleHolder) holder).bind(position, title);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Any view type other than 0 gets the group title layout.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.layout_ob_person_item, parent, false);
            holder = new PersonViewHolder(view, this);
        } else {
            View view = inflater.inflate(R.layout.layout_group_title, parent, false);
            holder = new GroupTitleHolder(view, "tk_recommend_people");
        }

        return holder;
    }

    /**
     * Shared with PersonViewHolder so that binding and clicks set the button the same way.
     */
    static void setFollowState(PersonViewHolder holder, boolean followed) {
        holder.followButton.setFollow(followed);
    }
}
