/*
 * Holds the profile header views for a RecyclerView row and fills them from one of two sources.
 * bindForumUser takes a forum user plus follow-check data, and bindPublicProfile takes a public
 * profile bean. The constructor looks up every view, starts the follow button and the
 * follower/following rows hidden, and forwards each tap to a ProfileActionListener. The bind
 * methods set texts, colors, badges and visibility. Several steps set the action row's visibility
 * more than once, so the last assignment in each method decides what is shown.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.vip.PurchaseVipActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.PublicProfilesBean;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.NumberFormatUtils;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.vbulletin.build_890.R;

public final class ProfileViewHolder extends RecyclerView.ViewHolder {
    /**
     * Receives every header tap. The fragment or activity that owns the row decides what each tap
     * does.
     */
    ProfileActionListener actionListener;
    Context context;
    private RoundedImageView avatarView;
    private ImageView cameraIcon;
    private TtfTypeTextView usernameView;
    private TextView descriptionView;
    private ImageView statusIcon;
    private ImageView moderatorLogo;
    private ImageView adminLogo;

    private View actionLayout;
    View followAcView;
    private ImageView followBtnIcon;
    private TextView followBtnText;
    View messageAcView;

    View followersLayout;
    View followingLayout;

    private View postLayout;
    private View contentLayout;

    private TtfTypeTextView followerCountView;
    private TtfTypeTextView followingCountView;
    TtfTypeTextView postCountView;
    /**
     * Set from ThemeSettings.isLightTheme in the constructor, so true picks the black text and the
     * light grey for zero counts in the bind methods below.
     */
    private boolean isDarkTheme;

    private boolean isOwnProfile;

    public ProfileViewHolder(View contentView, boolean isOwnProfile, ProfileActionListener actionListener) {
        super(contentView);
        context = contentView.getContext();
        isDarkTheme = ThemeSettings.isLightTheme(context);
        this.isOwnProfile = isOwnProfile;
        this.actionListener = actionListener;
        avatarView = (RoundedImageView) contentView.findViewById(R.id.avatar);
        cameraIcon = (ImageView) contentView.findViewById(R.id.camera);
        usernameView = (TtfTypeTextView) contentView.findViewById(R.id.profile_tv_username);
        descriptionView = (TtfTypeTextView) contentView.findViewById(R.id.description);
        statusIcon = (ImageView) contentView.findViewById(R.id.profile_user_status);
        moderatorLogo = (ImageView) contentView.findViewById(R.id.moderator_logo);
        adminLogo = (ImageView) contentView.findViewById(R.id.admin_logo);
        actionLayout = contentView.findViewById(R.id.action_lay);
        followAcView = contentView.findViewById(R.id.profile_follow_ac);
        followBtnIcon = (ImageView) contentView.findViewById(R.id.follow_btn_icon);
        followBtnText = (TextView) contentView.findViewById(R.id.follow_btn_text);
        messageAcView = contentView.findViewById(R.id.profile_message_ac);
        followersLayout = contentView.findViewById(R.id.followers_lay);
        followingLayout = contentView.findViewById(R.id.followering_lay);
        postLayout = contentView.findViewById(R.id.post_lay);
        contentLayout = contentView.findViewById(R.id.content_lay);
        followerCountView = (TtfTypeTextView) contentView.findViewById(R.id.follower_count);
        followingCountView = (TtfTypeTextView) contentView.findViewById(R.id.followering_count);
        postCountView = (TtfTypeTextView) contentView.findViewById(R.id.post_count);

        StringUtil.isRtl();

        // The follow button and the follower/following rows start hidden. The bind methods here
        // only enable or disable the rows and never make any of them visible.
        followAcView.setVisibility(View.GONE);
        followersLayout.setVisibility(View.GONE);
        followingLayout.setVisibility(View.GONE);
        // The message button's background comes from ThemeUtil for the view's own context rather
        // than from the layout.
        messageAcView.setBackground(ThemeUtil.getActionButtonBackground(messageAcView.getContext()));

        // Each click handler forwards straight to actionListener with no checks. The same listener
        // gets follow, avatar, message, followers, following and posts taps.
        followAcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ProfileViewHolder.this.actionListener.onFollowClick();
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileViewHolder.this.actionListener.onAvatarClick();
            }
        });

        messageAcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileViewHolder.this.actionListener.onMessageClick();
            }
        });

        followersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileViewHolder.this.actionListener.onFollowersClick();
            }
        });

        followingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileViewHolder.this.actionListener.onFollowingClick();
            }
        });

        postLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileViewHolder.this.actionListener.onPostsClick();
            }
        });
    }

    /**
     * forumUser must be non-null, since its name is read first. A null followBean leaves the
     * follow button, counts, block state and status icon untouched. forumStatus is read only when
     * isOwnProfile is false.
     */
    public void bindForumUser(ForumUser forumUser, ProfilesCheckFollowBean followBean, boolean isOwnProfile, ForumStatus forumStatus) {
        usernameView.setText(forumUser.getName());
        // The description is shown only for non-empty text. Otherwise its visibility is left as it
        // was.
        if (!StringUtil.isEmpty(forumUser.getDisplayText())) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(forumUser.getDisplayText());

        }
        postLayout.setVisibility(View.VISIBLE);
        // A positive post count is shown in normal text color. Zero or less shows "N/A" in grey;
        // for example, 0 posts gives "N/A" and 12 gives "12".
        if (forumUser.getPostCount() > 0) {
            postCountView.setTextColor(isDarkTheme ? context.getResources().getColor(R.color.text_black)
                    : context.getResources().getColor(R.color.text_white));
            postCountView.setText(String.valueOf(forumUser.getPostCount()));
        } else {
            postCountView.setTextColor(isDarkTheme ? context.getResources().getColor(R.color.grey_cccc)
                    : context.getResources().getColor(R.color.follow_disable_dark));
            postCountView.setText("N/A");
        }

        // With no icon URL the theme's placeholder is set directly. Otherwise ImageLoader shows
        // that placeholder until the image loads.
        if (!StringUtil.isEmpty(forumUser.getIconUrl())) {
            ImageLoader.loadImage(context, forumUser.getIconUrl(),
                    avatarView, ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
        } else {
            avatarView.setImageResource(ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
        }
        if (followBean != null) {
            // Only the icon and label change with the follow state. The button's visibility is not
            // touched here.
            if (followBean.isIs_following()) {
                followBtnIcon.setImageResource(R.drawable.profile_ac_follow);
                followBtnText.setText(context.getString(R.string.following));
            } else {
                followBtnIcon.setImageResource(R.drawable.profile_ac_followed);
                followBtnText.setText(context.getString(R.string.follow));
            }
            // Both counts pass through NumberFormatUtils.formatInteger before display.
            followerCountView.setText(NumberFormatUtils.formatInteger((followBean.getFollowers())));
            followingCountView.setText(NumberFormatUtils.formatInteger((followBean.getFollowings())));
            // Zero followers greys the count and disables the row, so tapping it does not reach
            // onFollowersClick. With 3 followers the count is in normal color and the row is
            // clickable.
            if (followBean.getFollowers() == 0) {
                followerCountView.setTextColor(isDarkTheme ? context.getResources().getColor(R.color.grey_cccc)
                        : context.getResources().getColor(R.color.follow_disable_dark));
                followerCountView.setTextColor(isDarkTheme ? context.getResources().getColor(R.color.grey_cccc)
                        : context.getResources().getColor(R.color.follow_disable_dark));
                followersLayout.setEnabled(false);
            } else {
                followerCountView.setTextColor(isDarkTheme ? context.getResources().getColor(R.color.text_black)
                        : context.getResources().getColor(R.color.text_white));
                followerCountView.setTextColor(isDarkTheme ? context.getResources().getColor(R.color.text_black)
                        : context.getResources().getColor(R.color.text_white));
                followersLayout.setEnabled(true);
            }
            // A block in either direction hides the action row. The own-profile step at the end of
            // this method sets the row again.
            if (followBean.isBlocked() || followBean.isBlocking()) {
                actionLayout.setVisibility(View.GONE);
            } else {
                actionLayout.setVisibility(View.VISIBLE);
            }
            // Same rule as the followers row: zero followings greys the count and disables the
            // row, and any other value enables it.
            if (followBean.getFollowings() == 0) {
                followingCountView.setTextColor(isDarkTheme ? context.getResources().getColor(R.color.grey_cccc)
                        : context.getResources().getColor(R.color.follow_disable_dark));
                followingCountView.setTextColor(isDarkTheme ? context.getResources().getColor(R.color.grey_cccc)
                        : context.getResources().getColor(R.color.follow_disable_dark));
                followingLayout.setEnabled(false);
            } else {
                followingCountView.setTextColor(isDarkTheme ? context.getResources().getColor(R.color.text_black)
                        : context.getResources().getColor(R.color.text_white));
                followingCountView.setTextColor(isDarkTheme ? context.getResources().getColor(R.color.text_black)
                        : context.getResources().getColor(R.color.text_white));
                followingLayout.setEnabled(true);
            }
            // A VIP status is non-empty and not "0". It shows the crown icon, and tapping it opens
            // PurchaseVipActivity. If not VIP, a tid profile shows the profile logo and anything
            // else hides the icon.
            if (!StringUtil.isEmpty(followBean.getVipStatus()) && !"0".equals(followBean.getVipStatus())) {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.ic_vip);
                statusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PurchaseVipActivity.class);
                        // With FLAG_ACTIVITY_CLEAR_TOP, an existing instance of that activity in
                        // the task is brought forward and the activities above it are closed.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                });
            } else {
                if (followBean.isTid()) {
                    statusIcon.setVisibility(View.VISIBLE);
                    statusIcon.setImageResource(R.drawable.profile_logo);
                } else {
                    statusIcon.setVisibility(View.GONE);
                }
            }
        }

        // Identity 2 shows the admin logo and 1 shows the moderator logo. Other values change
        // neither logo, and neither is hidden here.
        if (2 == forumUser.getUserIdentity()) {
            adminLogo.setVisibility(View.VISIBLE);
        } else if (1 == forumUser.getUserIdentity()) {
            moderatorLogo.setVisibility(View.VISIBLE);
        }

        // On the user's own profile the action row is always hidden and the avatar gets a camera
        // hint. Otherwise the action row is shown unless the block check above hid it.
        if (isOwnProfile) {
            actionLayout.setVisibility(View.GONE);
            cameraIcon.setVisibility(View.VISIBLE);
        } else {
            cameraIcon.setVisibility(View.GONE);
            // The message button shows for a logged-in user. When not logged in, it shows only if
            // the follow bean is a tid profile that allows chat and has chat priority.
            if (forumStatus.isLogin() || (followBean != null && followBean.isTid()
                    && followBean.isCanChat() && followBean.isChatPriority())) {
                messageAcView.setVisibility(View.VISIBLE);
            } else {
                messageAcView.setVisibility(View.GONE);
            }
            actionLayout.setVisibility(followBean != null && (followBean.isBlocked() || followBean.isBlocking())
                    ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * publicProfilesBean must not be null, since its user name and avatar are read before the
     * check below. The description and post rows are always hidden in this mode.
     */
    public void bindPublicProfile(PublicProfilesBean publicProfilesBean, boolean isOwnProfile) {
        usernameView.setText(publicProfilesBean.getUserName());
        descriptionView.setVisibility(View.GONE);
        postLayout.setVisibility(View.GONE);
        // The avatar is always handed to ImageLoader, even without an empty-URL check, with the
        // theme's placeholder as fallback.
        ImageLoader.loadImage(context, publicProfilesBean.getAvatar(), avatarView,
                ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
        if (publicProfilesBean != null) {
            // Counts are shown only when public profiles are enabled. Otherwise the whole content
            // row is hidden and the counts keep their earlier text.
            if (publicProfilesBean.isPublicProfilesEnable()) {
                contentLayout.setVisibility(View.VISIBLE);
                // Zero followers greys the count and disables the row. For example, 0 gives a
                // disabled row and 5 gives an enabled one.
                if (publicProfilesBean.getFollowerCount() == 0) {
                    followerCountView.setTextColor(isDarkTheme ? context.getResources().getColor(R.color.grey_cccc)
                            : context.getResources().getColor(R.color.follow_disable_dark));
                    followerCountView.setTextColor(isDarkTheme ? context.getResources().getColor(R.color.grey_cccc)
                            : context.getResources().getColor(R.color.follow_disable_dark));
                    followersLayout.setEnabled(false);
                } else {
                    followerCountView.setTextColor(isDarkTheme ? context.getResources().getColor(R.color.text_black)
                            : context.getResources().getColor(R.color.text_white));
                    followerCountView.setTextColor(isDarkTheme ? context.getResources().getColor(R.color.text_black)
                            : context.getResources().getColor(R.color.text_white));
                    followersLayout.setEnabled(true);
                }
                // Same rule for followings: zero greys and disables, any other count enables.
                if (publicProfilesBean.getFollowingCount() == 0) {
                    followingCountView.setTextColor(isDarkTheme ? context.getResources().getColor(R.color.grey_cccc)
                            : context.getResources().getColor(R.color.follow_disable_dark));
                    followingCountView.setTextColor(isDarkTheme ? context.getResources().getColor(R.color.grey_cccc)
                            : context.getResources().getColor(R.color.follow_disable_dark));
                    followingLayout.setEnabled(false);
                } else {
                    followingCountView.setTextColor(isDarkTheme ? context.getResources().getColor(R.color.text_black)
                            : context.getResources().getColor(R.color.text_white));
                    followingCountView.setTextColor(isDarkTheme ? context.getResources().getColor(R.color.text_black)
                            : context.getResources().getColor(R.color.text_white));
                    followingLayout.setEnabled(true);
                }
                // The texts are set after the colors, with the same formatting as in
                // bindForumUser.
                followerCountView.setText(NumberFormatUtils.formatInteger(publicProfilesBean.getFollowerCount()));
                followingCountView.setText(NumberFormatUtils.formatInteger(publicProfilesBean.getFollowingCount()));
            } else {
                contentLayout.setVisibility(View.GONE);
            }
            //judge whether to show the crown icon
            if (!StringUtil.isEmpty(publicProfilesBean.getVip()) && !"0".equals(publicProfilesBean.getVip())) {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.ic_vip);
            } else {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.profile_logo);
            }
            // The follow button's icon and label follow isFollowing, using the same resources as
            // bindForumUser.
            if (publicProfilesBean.isFollowing()) {
                followBtnIcon.setImageResource(R.drawable.profile_ac_follow);
                followBtnText.setText(context.getString(R.string.following));
            } else {
                followBtnIcon.setImageResource(R.drawable.profile_ac_followed);
                followBtnText.setText(context.getString(R.string.follow));
            }
            // The own profile gets the camera hint and no action row. Any other profile gets the
            // action row without the hint, subject to the block check that follows.
            if (isOwnProfile) {
                cameraIcon.setVisibility(View.VISIBLE);
                actionLayout.setVisibility(View.GONE);
            } else {
                actionLayout.setVisibility(View.VISIBLE);
                cameraIcon.setVisibility(View.GONE);
            }
            // This runs after the isOwnProfile branch and sets actionLayout again. A block hides
            // the action row; otherwise it is shown only when the profile is not the user's own.
            if (publicProfilesBean.isBlocked() || publicProfilesBean.isBlocking()) {
                actionLayout.setVisibility(View.GONE);
            } else if (!isOwnProfile) {
                actionLayout.setVisibility(View.VISIBLE);
            }

        }
    }
}
