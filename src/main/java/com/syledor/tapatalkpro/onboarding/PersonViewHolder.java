/*
 * Holds one person row's views and toggles that person's selection on click. The handler looks up
 * the item at the clicked position in the adapter, then adds it to or removes it from
 * selectedUsers. It sets the follow button from the new membership and only then calls the
 * selection listener, so the listener sees the updated list.
 */
package com.syledor.tapatalkpro.onboarding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.vbulletin.build_890.R;

public final class PersonViewHolder extends RecyclerView.ViewHolder {
    PersonListAdapter adapter;

    ImageView avatarView;
    TextView nameView;
    FollowButton followButton;
    ImageView vipIcon;
    ImageView tapaUserIcon;

    public PersonViewHolder(View itemView, PersonListAdapter adapter) {
        super(itemView);

        this.adapter = adapter;

        avatarView = itemView.findViewById(R.id.person_item_avatar);
        nameView = itemView.findViewById(R.id.person_item_username);
        followButton = itemView.findViewById(R.id.person_item_follow);
        vipIcon = itemView.findViewById(R.id.person_item_vip_img);
        tapaUserIcon = itemView.findViewById(R.id.person_item_tapauser_img);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int position = getAdapterPosition();
                PersonListAdapter adapter = PersonViewHolder.this.adapter;
                // Ignores clicks on rows no longer in the adapter and on any item that is not a
                // person.
                if (position == RecyclerView.NO_POSITION || adapter == null) {
                    return;
                }
                Object item = adapter.items.get(position);
                if (!(item instanceof UserBean)) {
                    return;
                }
                UserBean user = (UserBean) item;
                if (adapter.selectedUsers.contains(user)) {
                    adapter.selectedUsers.remove(user);
                } else {
                    adapter.selectedUsers.add(user);
                }
                PersonListAdapter.setFollowState(PersonViewHolder.this, adapter.selectedUsers.contains(user));

                if (adapter.selectionListener != null) {
                    adapter.selectionListener.onSelectionChanged();
                }
            }
        });
    }
}
