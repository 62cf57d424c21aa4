/*
 * Shows a forum member's profile only once a session for that forum exists. The session is found
 * in one of three ways: an open status from ConversationManager, a status loaded from the forum
 * passed in the params, or the forum fetched by its id and then loaded. Each path ends in
 * showProfile, which needs params and forumStatus set and adds ProfileFragment just once.
 * Afterwards the activity passes its own request results on to that fragment, and prepareForum
 * puts the forum's name in the toolbar once forumStatus exists.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.action.OnForumLoaded;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder.ProfileParams;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import rx.functions.Action1;

/**
 * A member's profile inside one forum, as OpenForumProfileBuilder describes it in the
 * "forum_profile" extra. The forum's session is opened first (the forum is looked up by its id
 * when the caller did not pass it), then ProfileFragment shows the profile and the member's posts.
 */
public class ProfilesActivity extends BaseActivity {

    /** The screen the profile was opened from, in the profile's arguments. */
    public static final String EXTRA_SOURCE = "source";

    /**
     * Stays null until a session is found; showProfile reads it, so every path sets it before
     * calling showProfile.
     */
    public ForumStatus forumStatus;
    private ProfileParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profiles_layout);
        setToolbar(findViewById(R.id.toolbar));
        params = getIntent().getParcelableExtra("forum_profile");
        // Without params there is no forum or member to show, so the activity closes and none of
        // the steps below run.
        if (params == null) {
            finish();
            return;
        }
        // The display name is the one the forum shows; the login name stands in when there is none.
        setTitle(StringUtil.isEmpty(params.displayName) ? params.userName : params.displayName);
        // A session that is already open is reused, so no forum lookup or status request is made.
        forumStatus = ConversationManager.getInstance().getForumStatus(params.forumId);
        if (forumStatus != null) {
            showProfile();
        } else if (params.forum != null) {
            openSession(params.forum);
        } else {
            // The loader takes the forum id as a string, so the int id from the params is
            // converted.
            new ForumFetcher(this).loadForum(String.valueOf(params.forumId), new OnForumLoaded() {
                @Override
                public void onForumLoaded(TapatalkForum forum) {
                    // If no forum is found, no session starts and the container stays empty.
                    if (forum != null) {
                        openSession(forum);
                    }
                }
            });
        }
    }

    private void openSession(TapatalkForum forum) {
        // bindToLifecycle ties the subscription to this activity, so a status that arrives after
        // the activity ends is not delivered to showProfile.
        ConversationManager.getInstance().loadStatus(this, forum).compose(this.<ForumStatus>bindToLifecycle())
                .subscribe(new Action1<ForumStatus>() {
                    @Override
                    public void call(ForumStatus status) {
                        forumStatus = status;
                        showProfile();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        // A failed session only shows the error's message; the screen stays up
                        // without a profile.
                        Toast.makeText(ProfilesActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void showProfile() {
        // When the activity is recreated, the FragmentManager restores the fragment itself, so
        // this check keeps a second profile from being added to the same container.
        if (isFinishing() || getSupportFragmentManager().findFragmentById(R.id.profile_container) != null) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt("tapatalk_forum_id", params.forumId);
        args.putString("iconusername", params.userName);
        args.putString("userid", params.userId);
        // Both callers set forumStatus first, so its forum is available here.
        args.putSerializable("forum", forumStatus.tapatalkForum);
        args.putString("usericon", params.avatarUrl);
        args.putString(EXTRA_SOURCE, getIntent().getStringExtra(EXTRA_SOURCE));
        // The session is open, so the profile needs no forum config of its own.
        args.putBoolean("need_get_config", false);
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        // showProfile can run from an asynchronous callback after the state is saved, where a
        // plain commit would throw IllegalStateException.
        getSupportFragmentManager().beginTransaction().add(R.id.profile_container, fragment).commitAllowingStateLoss();
    }

    /**
     * The profile starts its pickers and lists from this activity (the avatar's source, followers,
     * a ban); their answers go on to it. Answers to its fragments' own requests are theirs already.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment profile = getSupportFragmentManager().findFragmentById(R.id.profile_container);
        // The support FragmentActivity puts requests started by fragments in the upper 16 bits,
        // for example 0x10005, and sends those results to the fragment itself. Only requests with
        // those bits clear, such as 5, were started here and are passed on.
        if (profile != null && (requestCode & 0xffff0000) == 0) {
            profile.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The forum the profile belongs to shows under the member's name. */
    public void prepareForum() {
        // There is no action bar without a toolbar, and no forum name before the session is found,
        // so either case leaves the subtitle unset.
        if (getSupportActionBar() != null && forumStatus != null) {
            getSupportActionBar().setSubtitle(forumStatus.tapatalkForum.getName());
        }
    }
}
