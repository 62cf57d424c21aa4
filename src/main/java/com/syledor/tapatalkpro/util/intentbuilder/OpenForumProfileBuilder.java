package com.syledor.tapatalkpro.util.intentbuilder;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Collects the profile screen's options into one parcelable and launches ProfilesActivity with it
 * under the "forum_profile" extra.
 */
public final class OpenForumProfileBuilder
{
    private Intent intent;
    private Activity activity;
    private OpenForumProfileBuilder$ProfileParams params;


    public OpenForumProfileBuilder(Activity activity, int forumId) {
        super();
        this.params = new OpenForumProfileBuilder$ProfileParams((byte) 0);
        this.activity = activity;
        this.intent = new Intent(activity, ProfilesActivity.class);
        this.params.forumId = forumId;
    }

    public final OpenForumProfileBuilder setUserId(int userId) {
        this.params.userId = String.valueOf(userId);
        return this;
    }

    public final OpenForumProfileBuilder setForum(TapatalkForum forum) {
        this.params.forum = forum;
        return this;
    }

    public final OpenForumProfileBuilder setUserName(String userName) {
        this.params.userName = userName;
        return this;
    }

    public final OpenForumProfileBuilder setShowFollowButton(boolean showFollowButton) {
        this.params.showFollowButton = showFollowButton;
        return this;
    }

    /**
     * The params object is put into the intent only here, so setters called after open() have no
     * effect on the launched screen.
     */
    public final void open() {
        this.intent.putExtra("forum_profile", this.params);
        // A request code of 0 means no result is wanted; any other value starts the screen for a
        // result.
        if (this.params.requestCode != 0) {
            this.activity.startActivityForResult(this.intent, this.params.requestCode);
        }
        else {
            this.activity.startActivity(this.intent);
        }
    }

    /** A profile opened not for a result takes no request code. */
    public final OpenForumProfileBuilder setForResult(boolean forResult) {
        if (!forResult) {
            this.params.requestCode = 0;
        }
        return this;
    }

    public final OpenForumProfileBuilder setRequestCode(int requestCode) {
        this.params.requestCode = requestCode;
        return this;
    }

    public final OpenForumProfileBuilder setUserId(String userId) {
        this.params.userId = userId;
        return this;
    }

    /**
     * The argument is not used: the flag is always stored as 1.
     */
    public final OpenForumProfileBuilder setFlag(int flag) {
        this.params.flag = 1;
        return this;
    }

    public final OpenForumProfileBuilder setDisplayName(String displayName) {
        this.params.displayName = displayName;
        return this;
    }

    public final OpenForumProfileBuilder setPosition(int position) {
        this.params.position = position;
        return this;
    }

    public final OpenForumProfileBuilder setAvatarUrl(String avatarUrl) {
        this.params.avatarUrl = avatarUrl;
        return this;
    }

}
