/*
 * Lists the found accounts under one title row: position 0 is the title and user i sits at
 * position i + 1, which is why every user lookup subtracts one. Follow state lives on each
 * UserBean and is flipped as soon as a request is made, so the button changes at once.
 */
package com.syledor.tapatalkpro.email_invate;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.action.follow.FollowRequest;
import com.syledor.tapatalkpro.action.follow.SimpleFollowRequest;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

/**
 * The invite screen's list: under a title, the people whose e-mails already belong to app
 * accounts, each with a button to follow them.
 */
public final class InviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final ArrayList<UserBean> users = new ArrayList<>();

    public InviteAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setUsers(ArrayList<UserBean> found) {
        users.clear();
        if (found != null) {
            users.addAll(found);
        }
        notifyDataSetChanged();
    }

    /** Follows the person of the row, or unfollows one already followed. */
    public void onFollowButtonClick(int position) {
        // position is the adapter position. The title at 0 would give index -1, so only person
        // rows may call this.
        UserBean user = users.get(position - 1);
        String auid = String.valueOf(user.getAuid());
        if (user.isFollowing()) {
            // Both requests identify the user by auid as a string; the remaining arguments are
            // empty, zero or null.
            new SimpleFollowRequest(activity).sendSimpleFollowRequest("", "", auid, null);
        } else {
            new FollowRequest(activity).sendFollowRequest("", "", auid, user.getUserName(), 0,
                    AccountManager.getInstance().getUsername(), false, null);
        }
        // The flag flips whatever the request's outcome, and notifyItemChanged redraws only this
        // row.
        user.setIsFollowing(!user.isFollowing());
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // No users means no rows at all, not even the title; three users give four rows.
        return users.isEmpty() ? 0 : users.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the title and type 1 a person; PersonInviteViewHolder receives the type as
        // well.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new TitleViewHolder(this, activity.getLayoutInflater().inflate(R.layout.people_online_title, parent, false));
        }
        return new PersonInviteViewHolder(activity.getLayoutInflater().inflate(R.layout.layout_person_item, parent, false),
                viewType, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).titleText.setText(R.string.email_invite_on_app);
            return;
        }
        PersonInviteViewHolder person = (PersonInviteViewHolder) holder;
        UserBean user = users.get(position - 1);
        person.usernameText.setText(user.getUserName());
        person.forumNameText.setText(user.getEmail());
        // The VIP and app-user badges are always hidden in this list, and the e-mail shows where
        // the forum name would go.
        person.vipImage.setVisibility(View.GONE);
        person.tapatalkUserImage.setVisibility(View.GONE);
        person.followButton.setFollow(user.isFollowing());
        // The default avatar stands in for users without a picture URL.
        ImageLoader.loadImage(activity, user.getTapaAvatarUrl(), person.avatarImage, R.drawable.default_avatar);
    }
}
