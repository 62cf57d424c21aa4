/*
 * Rebuilds its rows from the account every time it resumes, and gets clicks back through
 * ProfileActionListener. The follower and following areas open the follow lists, and the invite
 * row opens e-mail invites. The sign-up card opens joining, and the profile row opens a dialog for
 * picking a forum. The adapter is made in onCreateView, and refresh writes straight into its items
 * list, so refresh must not run before the view exists.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.directory.ActivationResender;
import com.syledor.tapatalkpro.adapter.directory.EntryProfileItem;
import com.syledor.tapatalkpro.adapter.directory.FavForumAdapter;
import com.syledor.tapatalkpro.adapter.directory.ProfileActionListener;
import com.syledor.tapatalkpro.adapter.directory.ProfileAdapter;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.SavedUserProfile;
import com.syledor.tapatalkpro.email_invate.EmailInviteActivity;
import com.syledor.tapatalkpro.follow.FollowListActivity;
import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.vbulletin.build_890.R;

/**
 * The home's account page: the account's picture and name (with the e-mail confirmation notice
 * while the e-mail waits to be confirmed), follower and following counts, inviting friends and the
 * app's version; a device account gets the sign-up card instead. The picture opens the list of
 * forums the user is signed in to, each leading to the user's own profile there.
 */
public class EntryProfileFragment extends BaseDirectoryFragment implements ProfileActionListener {

    /**
     * Owns the row list that refresh clears and fills again; each row carries only an item type.
     */
    private ProfileAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.entry_profile_layout, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ProfileAdapter(getActivity(), this);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means a sign-in, sign-up or e-mail confirmation done on
        // another screen shows when the user comes back.
        refresh();
    }

    /** The rows as the account stands now. */
    @Override
    public void refresh() {
        AccountManager account = AccountManager.getInstance();
        // Cleared first so that repeated refreshes never add the same rows twice.
        adapter.items.clear();
        // For example, a signed-in account still waiting on confirmation gets UnConfirmEmail,
        // FollowList, Space, TellFriends, DividerOuter, AppVersion. A device account gets
        // SilentTid and SilentTidCard in place of the first two.
        if (account.isSilentLogin()) {
            add(EntryProfileItem.ItemType.SilentTid);
            add(EntryProfileItem.ItemType.SilentTidCard);
        } else {
            add(account.isActivationPending() ? EntryProfileItem.ItemType.UnConfirmEmail : EntryProfileItem.ItemType.Profile);
            add(EntryProfileItem.ItemType.FollowList);
        }
        add(EntryProfileItem.ItemType.Space);
        add(EntryProfileItem.ItemType.TellFriends);
        add(EntryProfileItem.ItemType.DividerOuter);
        add(EntryProfileItem.ItemType.AppVersion);
        // One full redraw, since any row of the list may have changed.
        adapter.notifyDataSetChanged();
    }

    private void add(EntryProfileItem.ItemType type) {
        adapter.items.add(new EntryProfileItem(type));
    }

    @Override
    public void onFollowerAreaClick() {
        // The counts come from the saved profile, not from a fresh request, and are passed along
        // with the account id.
        FollowListActivity.startAuidFollowers(getActivity(), AccountManager.getInstance().getAuId(),
                SavedUserProfile.getInstance(getActivity()).getFollowerCount());
    }

    @Override
    public void onFollowingAreaClick() {
        FollowListActivity.startAuidFollowing(getActivity(), AccountManager.getInstance().getAuId(),
                SavedUserProfile.getInstance(getActivity()).getFollowingCount());
    }

    @Override
    public void onResendEmailClick() {
        ActivationResender.resendActivationEmail(getActivity());
        // The toast comes straight after the call; nothing here checks whether the resend went
        // through.
        Toast.makeText(getActivity(), R.string.activation_email_sent, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(View view, int position, EntryProfileItem item) {
        Activity activity = getActivity();
        if (item == null) {
            // The sign-up card's button.
            ObJoinActivity.start(activity, "data_from_entry_profile");
        } else if (item.getType() == EntryProfileItem.ItemType.TellFriends) {
            startActivity(new Intent(activity, EmailInviteActivity.class));
        } else if (item.getType() == EntryProfileItem.ItemType.Profile
                || item.getType() == EntryProfileItem.ItemType.UnConfirmEmail) {
            // The profile row and the confirmation notice row both open the forum picker; every
            // other row does nothing here.
            showForumProfiles(activity);
        }
    }

    /** The forums the user is signed in to; one picked opens the user's own profile there. */
    private void showForumProfiles(final Activity activity) {
        final FavForumAdapter forums = new FavForumAdapter(activity, true);
        // With no signed-in forums no dialog opens, and the click does nothing.
        if (forums.getCount() == 0) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(R.string.profile_forum_accounts)
                .setAdapter(forums, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position of the picked row in the adapter, so the item is
                        // that forum. Its id, the user's id and name there, and the forum itself
                        // go to the profile builder.
                        TapatalkForum forum = (TapatalkForum) forums.getItem(which);
                        new OpenForumProfileBuilder(activity, forum.getId()).setUserId(forum.getUserId())
                                .setUserName(forum.getUserName()).setForum(forum).open();
                    }
                }).show();
    }
}
