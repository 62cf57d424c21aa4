/*
 * Holds one forum account from a public profile and builds its list row. A parser sets the fields
 * one by one, and only uid can be read back. getView reuses the adapter's recycled row when one is
 * given, inflating the item layout only when convertView is null. It then sets the picture, name
 * and forum on every call, so a recycled row never keeps the previous account's values.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

/**
 * One of the forum accounts a member shows on their public profile ("also known as"): the forum,
 * the member's user there, and the user's role (1 moderator, 2 administrator).
 */
public class PublicProfilesForumAccount {

    private String fid;
    private String uid;
    private String displayName;
    private String forumName;
    /**
     * The member's app account id as a string, beside uid, which is the member's id on this forum.
     */
    private String auid;
    private String username;
    private String avatar;
    private int userIdentity;

    /** The account's row: its picture, its name and the forum it is on. */
    public static View getView(View convertView, PublicProfilesForumAccount account, LayoutInflater inflater,
                               int position, ViewGroup parent, Context context) {
        // Inflated against the parent for layout parameters but not attached to it (attachToRoot
        // false), as an adapter row must be returned unattached.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.public_profiles_account_item, parent, false);
        }
        // The name shown is the display name, or the username when the display name is null or
        // empty. For example, displayName "" with username "member1" shows "member1".
        ImageLoader.loadImage(context, account.avatar, (ImageView) convertView.findViewById(R.id.account_avatar),
                R.drawable.default_avatar);
        ((TextView) convertView.findViewById(R.id.account_name)).setText(
                account.displayName == null || account.displayName.isEmpty() ? account.username : account.displayName);
        ((TextView) convertView.findViewById(R.id.account_forum_name)).setText(account.forumName);
        // The same View comes back, either the recycled one or the new one, so the adapter can
        // recycle it again.
        return convertView;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public void setAuid(String auid) {
        this.auid = auid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserIdentity(int userIdentity) {
        this.userIdentity = userIdentity;
    }
}
