/*
 * Shows the app-wide profile of the member whose au_id is in the intent. Both openers log a
 * tracker event and put only the au_id in the intent. onCreate adds the header to the list and
 * fetches the profile, and every reply binds the header again. The adapter is built from the first
 * reply only and updated after that. A follow tap changes the stored profile at once, sends a
 * follow or unfollow request, and records the new state as the activity's result for whoever
 * opened it.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.PublicProfileCallback;
import com.syledor.tapatalkpro.action.UserProfileRequest;
import com.syledor.tapatalkpro.action.follow.FollowRequest;
import com.syledor.tapatalkpro.action.follow.SimpleFollowRequest;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.PublicProfilesBean;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.TapaTalkToChatBean;
import com.syledor.tapatalkpro.follow.FollowListActivity;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

/**
 * The public profile of an app member (by au_id): the header (picture, name, VIP badge, follower
 * and following counts, follow and message buttons) over the forums and forum accounts the member
 * shows. A screen that opened it for a result learns whether the member is followed now.
 */
public class PublicProfilesActivity extends BaseActivity implements ProfileActionListener {

    /**
     * The member's au_id as a string. isOwnProfile compares it with the user's own id in text
     * form.
     */
    private String auid;
    private ListView listView;
    private ProfileViewHolder header;
    private PublicProfilesAdapter adapter;
    /**
     * Null until the first reply arrives. The follow and message taps do nothing while it is null.
     */
    private PublicProfilesBean profile;

    /** Opens the profile of the member with this au_id; dataFrom names the screen it came from. */
    public static void openProfile(Context context, String auid, String dataFrom) {
        TapatalkTracker.logValueEvent("Viewed Tapatalk Profile", "From", dataFrom, TapatalkTracker.TrackerType.ALL);
        Intent intent = new Intent(context, PublicProfilesActivity.class);
        // Only the au_id is passed, so onCreate's name extra is empty and the title comes from the
        // reply.
        intent.putExtra("intent_data_targetauid", auid);
        context.startActivity(intent);
    }

    /** As openProfile, for a result under requestCode. */
    public static void start(Activity activity, String auid, String dataFrom, int requestCode) {
        TapatalkTracker.logValueEvent("Viewed Tapatalk Profile", "From", dataFrom, TapatalkTracker.TrackerType.ALL);
        Intent intent = new Intent(activity, PublicProfilesActivity.class);
        intent.putExtra("intent_data_targetauid", auid);
        // The opener gets a result only if the user tapped follow; see onFollowClick.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_profiles_layout);
        setToolbar(findViewById(R.id.toolbar));
        auid = getIntent().getStringExtra("intent_data_targetauid");
        setTitle(getIntent().getStringExtra("intent_data_targetname"));
        listView = findViewById(R.id.public_profiles_list);
        // Inflating with the list as parent but without attaching it gives the view the list's
        // layout params; addHeaderView adds it below.
        View headerView = getLayoutInflater().inflate(R.layout.profile_header, listView, false);
        header = new ProfileViewHolder(headerView, isOwnProfile(), this);
        // The header is added before any adapter is set on the list, which happens on the first
        // reply; passing false makes the header unselectable.
        listView.addHeaderView(headerView, null, false);
        refreshProfile();
    }

    private boolean isOwnProfile() {
        // The user's id is turned into text before comparing, so id 42 matches the au_id "42", and
        // a null au_id never matches.
        return String.valueOf(AccountManager.getInstance().getAuId()).equals(auid);
    }

    @Override
    public void refreshProfile() {
        new UserProfileRequest(this).fetchPublicProfile(StringUtil.toInt(auid), new PublicProfileCallback() {
            @Override
            public void onPublicProfile(boolean result, String error, PublicProfilesBean bean) {
                // A reply that arrives after the screen closed does not touch any views.
                if (isFinishing()) {
                    return;
                }
                // The bean is kept and the header is bound whatever the result; only the list
                // below depends on result.
                profile = bean;
                setTitle(bean.getUserName());
                header.bindPublicProfile(bean, isOwnProfile());
                // The header starts with its follow button and count rows hidden.
                header.followAcView.setVisibility(isOwnProfile() ? View.GONE : View.VISIBLE);
                header.followersLayout.setVisibility(View.VISIBLE);
                header.followingLayout.setVisibility(View.VISIBLE);
                // Built on the first reply only. Later refreshes reuse the adapter through
                // setProfile or showMessage.
                if (adapter == null) {
                    adapter = new PublicProfilesAdapter(PublicProfilesActivity.this, PublicProfilesActivity.this,
                            null, null, bean);
                    listView.setAdapter(adapter);
                }
                // A refused profile says why in the reply's description.
                if (result) {
                    adapter.setProfile(bean);
                } else {
                    adapter.showMessage(error);
                }
                // Runs after either branch, so the list redraws after a success and after a
                // refusal.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onFollowClick() {
        if (profile == null) {
            return;
        }
        // Toggles the stored state: a member not yet followed is followed, one already followed is
        // unfollowed.
        boolean follow = !profile.isFollowing();
        if (follow) {
            new FollowRequest(this).sendFollowRequest("", "", auid, profile.getUserName(), 0,
                    AccountManager.getInstance().getUsername(), false, null);
        } else {
            new SimpleFollowRequest(this).sendSimpleFollowRequest("", "", auid, null);
        }
        // The profile changes at once, without waiting for the request's answer.
        profile.setIsFollowing(follow);
        // The count moves by one and never drops below zero. For example, 3 becomes 4 on a follow,
        // while 0 stays 0 on an unfollow.
        profile.setFollowerCount(Math.max(0, profile.getFollowerCount() + (follow ? 1 : -1)));
        header.bindPublicProfile(profile, isOwnProfile());
        // The list that opened this profile updates its row from this.
        setResult(RESULT_OK, new Intent().putExtra("tag_user_isfollow", follow).putExtra("tag_block_auid", auid));
    }

    @Override
    public void onFollowersClick() {
        // The known count goes along with the member's id to the follower list.
        FollowListActivity.startAuidFollowers(this, StringUtil.toInt(auid), profile.getFollowerCount());
    }

    @Override
    public void onFollowingClick() {
        FollowListActivity.startAuidFollowing(this, StringUtil.toInt(auid), profile.getFollowingCount());
    }

    @Override
    public void onMessageClick() {
        if (profile != null) {
            // The member's name is passed twice, and the au_id identifies the chat partner.
            ChatManager.getInstance().startChatWithForumUser(this, new TapaTalkToChatBean(true, profile.getAvatar(),
                    profile.getUserName(), profile.getUserName(), auid, false));
        }
    }

    /**
     * A tap on the avatar does nothing on a public profile; the listener interface still requires
     * the method.
     */
    @Override
    public void onAvatarClick() {
    }

    /**
     * A public profile has no posts list, so this tap does nothing.
     */
    @Override
    public void onPostsClick() {
    }
}
