/*
 * Shows one forum member's profile: a header with avatar, name, badges, follow button and
 * follower/following counts, above a RecyclerView of profile rows. onActivityCreated reads the
 * member and forum from the arguments and gets a ForumStatus, either from the hosting
 * ProfilesActivity or by fetching and logging into the forum. loadProfileData then fetches the
 * member's info and refreshes the title, the header and the follow check. Activity results, header
 * clicks, menu choices and login events all read and update shared fields such as followBean,
 * isFollowing, userInfo and forumStatus. Avatar upload results are posted to ProfileHandler as
 * messages rather than handled inline.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.BUserConnection;
import com.braunster.chatsdk.dao.BUserConnectionDao;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.action.ForumLoginAction;
import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.action.OnForumLoaded;
import com.syledor.tapatalkpro.action.IgnoreUserAction;
import com.syledor.tapatalkpro.action.PublicProfileCallback;
import com.syledor.tapatalkpro.action.UserInfoAction;
import com.syledor.tapatalkpro.action.UserProfileRequest;
import com.syledor.tapatalkpro.action.chatthread.PasswordRequests;
import com.syledor.tapatalkpro.action.follow.FollowCache;
import com.syledor.tapatalkpro.action.follow.FollowRequest;
import com.syledor.tapatalkpro.action.follow.FollowResultListener;
import com.syledor.tapatalkpro.action.follow.InviteHelper;
import com.syledor.tapatalkpro.action.follow.ProfileFollowChecker;
import com.syledor.tapatalkpro.action.follow.SimpleFollowRequest;
import com.syledor.tapatalkpro.action.follow.SimpleFollowResultListener;
import com.syledor.tapatalkpro.adapter.actionmenu.ProfileAdapter;
import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.bean.ProfileUserInfoBean;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.PublicProfilesBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.follow.FollowListActivity;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkEmailActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.PermissionRequester;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.ProfileChatLauncher;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.ToastUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ActivityAttachListener;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.image.ImageAttachment;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.syledor.tools.upload.AvatarSourceDialog;
import com.syledor.tools.upload.AvatarUploader;
import com.syledor.tools.upload.ResultCallback;
import com.vbulletin.build_890.R;

import de.greenrobot.dao.Property;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * It is the click listener for the header views, the ResultCallback of its AvatarUploader and an
 * ActivityAttachListener. onEvent, overridden from one of its interfaces, reacts to posted follow
 * and login events. Package-visible methods such as updateFollowView, initUserInfo and
 * loadPublicProfile are not called in this class; they are reachable by the handler and callback
 * objects that receive this fragment.
 */
@Deprecated
public final class ProfilesFragment extends BaseFragment implements View.OnClickListener, ResultCallback, ActivityAttachListener, ForumStatusListener {

    /**
     * Holds the profile rows; it is given an adapter only by initUserInfo, and only once
     * followBean is set.
     */
    RecyclerView topicList = null;
    /**
     * The host, cast in onActivityCreated. It is null before then, which is why most methods check
     * it before touching views or starting screens.
     */
    public ProfilesActivity activity;
    /**
     * Comes from the host or from a successful forum login. A login event for the same forum
     * replaces it, and most click and menu paths dereference it.
     */
    public ForumStatus forumStatus;
    /**
     * Built only by createAdapter, and only when followBean is set, so every use here checks it
     * for null first.
     */
    public ProfileAdapter adapter = null;
    /**
     * The attachment built from the most recently picked or returned image, shown in the adapter
     * header's avatar when one exists.
     */
    public ImageAttachment imageRequest;
    public ActionBar actionBar;
    /**
     * The member's name from the "iconusername" argument. When it is empty, the loaded profile
     * fills it in; it is the action bar title and the first choice for getDisplayName.
     */
    public String userName = "";
    /**
     * These three session values are copied from AccountManager by showResetPasswordDialog and
     * passed to both reset-password requests, so the second step reuses what the first step
     * stored.
     */
    int sessionCount = 0;
    String sessionToken = null;
    String sessionSecret = null;
    /**
     * The profile member's forum id. loadProfileData needs it non-empty, and isUserIdValid rejects
     * null, "0" and blank values before follow or message actions.
     */
    String userId;
    /**
     * Starts empty and is not reassigned anywhere in this class. It is passed to the follow and
     * unfollow requests, to the follow cache and to the chat connection lookup.
     */
    String targetUserId = "";
    String userIcon;
    String displayText;
    /**
     * Set only by loadProfileData. Its forumUser is read by the menu, the ignore toggle, the
     * display-name fallback and chat start, so those paths expect a load to have begun.
     */
    UserInfoAction userInfoLoader;
    /**
     * Set from the ban screen's result and cleared by the lift-ban dialog. While it is true the
     * menu offers no ban item.
     */
    public boolean isBanned = false;
    /**
     * True from the start of loadProfileData until its answer; onPrepareOptionsMenu adds no items
     * in that window.
     */
    public boolean isLoading = false;
    public boolean isChatProfile = false;
    public boolean isGuest = false;
    public boolean isPendingAction = false;

    ImageView followButton;
    RelativeLayout messageButton;
    RoundedImageView avatarView;
    TextView activityView;
    TtfTypeTextView usernameView;
    View progressView;
    LinearLayout rootLayout;
    private int tapatalkForumId;
    /**
     * When true and a forum object was passed, onActivityCreated logs in again even if the host
     * already had a status.
     */
    private boolean needGetConfig;
    private String sourceTag;
    TapatalkForum forum;
    /**
     * These three limits are copied from the forum in uploadAvatar. A zero height or width sends
     * the image to local compression instead of the uploader.
     */
    private int maxAvatarSize = 0;
    private int maxAvatarWidth = 0;
    private int maxAvatarHeight = 0;

    private View headView;
    private View contentView;
    /**
     * These three flags feed the first condition in startMessaging, and isBlocked also decides
     * whether result 101 hides the follow button.
     */
    boolean hasChatSession = false;
    boolean isBlocked = false;
    boolean needsRelogin = false;
    /**
     * Guards loadProfileData so the member is fetched once. A login event for this forum clears it
     * to force a reload.
     */
    boolean isProfileLoaded = false;
    boolean isMessagingDisabled = false;
    private Uri imageUri;
    private boolean isInitialized;
    /**
     * Only when true does the follow button change the follower count locally; nothing in this
     * class sets it.
     */
    private boolean updateFollowCount = false;
    /**
     * Created whenever forumStatus is known. Both reset-password dialogs send their requests
     * through it.
     */
    PasswordRequests forumActionHelper;
    private View followingArea;
    private View followerArea;
    private ImageView operatorHead;
    View moderatorLogo;
    View adminLogo;
    private TtfTypeTextView followingNumber;
    private TtfTypeTextView followerNumber;
    private TtfTypeTextView followingText;
    private TtfTypeTextView followerText;
    /**
     * Follow data for the member, including the count values and target_au_id. It is not assigned
     * in this class; many paths return early while it is null, but updateFollowCounts reads it
     * without a check.
     */
    ProfilesCheckFollowBean followBean;
    /**
     * Receives avatar upload results from onResult as message 1298.
     */
    ProfileHandler messageHandler;
    ForumManager loader = new ForumManager();
    /**
     * The current chat user, read once in onActivityCreated. loadUserConnection uses its id as the
     * owner key.
     */
    private BUser chatUser;
    private BUserConnection userConnection;
    /**
     * Flipped immediately by the follow button before the server answers. The follow listener
     * clears it again on failure, and result 101 overwrites it.
     */
    boolean isFollowing = false;
    private boolean isAttached = false;
    private View followLayout;
    ImageView statusIcon;
    private AccountManager sessionHelper;
    /**
     * Chooses the VIP badge in updateHeader and makes a status-icon tap open the VIP dialog.
     */
    boolean isVip = false;
    /**
     * Replaced by each load. loadProfileData first sets an empty bean so header code never sees
     * null while the fetch is running.
     */
    ProfileUserInfoBean userInfo;
    /**
     * Created on the first upload that goes to the server and reused afterwards.
     */
    private AvatarUploader avatarUploader;

    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so all
     * input comes through the arguments bundle.
     */
    public ProfilesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both layouts are inflated with no parent, so their XML roots' layout params are not
        // applied. The head is inserted at index 0 so it sits above the list inside the root
        // LinearLayout.
        contentView = inflater.inflate(R.layout.profilesview, null);
        headView = inflater.inflate(R.layout.profileheadview, null);
        rootLayout = (LinearLayout) contentView;
        rootLayout.addView(headView, 0);
        topicList = (RecyclerView) contentView.findViewById(R.id.profile_topic);
        progressView = contentView.findViewById(R.id.progress);
        messageButton = (RelativeLayout) headView.findViewById(R.id.profile_rl_message);
        // Message, follow, avatar, follower area, following area and status icon all register this
        // fragment; onClick switches on exactly these view ids.
        messageButton.setOnClickListener(this);
        followButton = (ImageView) headView.findViewById(R.id.profile_iv_follow);
        followButton.setOnClickListener(this);
        divider = (ImageView) headView.findViewById(R.id.profiles_diver);
        avatarView = (RoundedImageView) headView.findViewById(R.id.profile_rv_avatar);
        avatarView.setOnClickListener(this);
        usernameView = (TtfTypeTextView) headView.findViewById(R.id.profile_tv_username);
        activityView = (TextView) headView.findViewById(R.id.profile_user_activity);
        operatorHead = (ImageView) headView.findViewById(R.id.profile_operator_head);
        userHeadLayout = (RelativeLayout) headView.findViewById(R.id.profile_rl_userhead);

        followerNumber = (TtfTypeTextView) headView.findViewById(R.id.profile_item_follower_number);
        followingNumber = (TtfTypeTextView) headView.findViewById(R.id.profile_item_following_number);

        followerArea = headView.findViewById(R.id.profile_item_follower_area);
        followerArea.setOnClickListener(this);

        followingArea = headView.findViewById(R.id.profile_item_following_area);
        followingArea.setOnClickListener(this);
        statusIcon = (ImageView) headView.findViewById(R.id.profile_user_status);

        statusIcon.setOnClickListener(this);
        followingText = (TtfTypeTextView) headView.findViewById(R.id.profile_item_following_text);
        followerText = (TtfTypeTextView) headView.findViewById(R.id.profile_item_follower_text);
        followLayout = headView.findViewById(R.id.profile_follow_layout);

        moderatorLogo = headView.findViewById(R.id.moderator_logo);
        adminLogo = headView.findViewById(R.id.admin_logo);

        return contentView;
    }

    /**
     * Declared here but assigned in onCreateView like the other header views.
     */
    private RelativeLayout userHeadLayout;
    ImageView divider;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come first: ProfileHandler, forumStatus and the theme checks below all need the
        // host.
        activity = (ProfilesActivity) getActivity();

        messageHandler = new ProfileHandler(activity, this);
        isInitialized = StringUtil.isChatSdkEnabled();
        sessionHelper = AccountManager.getInstance();
        chatUser = ChatManager.getInstance().getCurrentUser();
        isInitialized = StringUtil.isChatSdkEnabled();

        if (activity != null)
            forumStatus = activity.forumStatus;

        Bundle bundle = getArguments();
        if (bundle != null) {
            tapatalkForumId = bundle.getInt("tapatalk_forum_id", 0);
            userName = (String) bundle.get("iconusername");
            userId = (String) bundle.get("userid");
            forum = (TapatalkForum) bundle.getSerializable("forum");
            userIcon = bundle.getString("usericon");
            sourceTag = bundle.getString(ProfilesActivity.EXTRA_SOURCE);
            // The cast Boolean is unboxed into a primitive field, so the arguments must carry
            // "need_get_config" whenever a bundle is present.
            needGetConfig = (Boolean) bundle.get("need_get_config");
        }

        // The background follows the theme, light grey or the dark background colour.
        if (ThemeSettings.isLightTheme(activity)) {
            rootLayout.setBackgroundResource(R.color.gray_e8);
        } else {
            rootLayout.setBackgroundResource(R.color.dark_bg_color);
        }

        // The spinner stays up until a login error hides it or showUserInfo runs.
        progressView.setVisibility(View.VISIBLE);
        // Three ways in. With neither a forum object nor a status, the forum is fetched by id and
        // then logged into. With a forum and need_get_config, it logs in directly. Otherwise the
        // host's status loads the profile at once. For example, a forum object plus
        // need_get_config true gives prepareForum, then checkForumLogin, then loadProfileData on
        // success.
        if (forum == null && forumStatus == null) {
            ForumFetcher fetcher = new ForumFetcher(activity);
            fetcher.loadForum(String.valueOf(tapatalkForumId), new OnForumLoaded() {
                @Override
                public void onForumLoaded(TapatalkForum tapatalkForum) {
                    forum = tapatalkForum;
                    if (forum != null) {
                        checkForumLogin(activity, forum);
                    }
                }
            });
        } else if (needGetConfig && forum != null) {
            activity.prepareForum();
            checkForumLogin(activity, forum);
        } else {
            if (forumStatus != null) {
                activity.prepareForum();
                loadProfileData();
            }
        }
        // Only possible when the host already had a status; loadProfileData builds it again once a
        // login supplies one.
        if (forumStatus != null)
            forumActionHelper = new PasswordRequests(forumStatus, activity);
        // At this point the title is the name from the arguments, which may be empty until the
        // profile answer fills it.
        updateActionBar();

    }

    /**
     * Looks up a stored connection whose owner is the current chat user, whose entity id is
     * targetUserId and whose type value is 2, and keeps it in userConnection. It needs chatUser
     * non-null and returns whether a row was found.
     */
    public final boolean loadUserConnection() {

        Long id = chatUser.getId();
        userConnection = DaoCore.fetchEntityWithProperties(BUserConnection.class, new Property[]{BUserConnectionDao.Properties.OwnerId, BUserConnectionDao.Properties.EntityID, BUserConnectionDao.Properties.Type}, id, targetUserId, 2);
        if (userConnection != null)
            return true;
        return false;
    }

    private void checkForumLogin(Activity activity, TapatalkForum tapatalkForum) {
        // An empty error string means success: the returned status is adopted and the profile is
        // loaded. Any other text hides the spinner and is shown as a toast, leaving the profile
        // empty.
        new ForumLoginAction(activity, tapatalkForum).login(true, new ForumLoginAction.LoginActionCallback() {
            @Override
            public void onSuccess(String loginError, ForumStatus forumStatus) {
                if (StringUtil.isEmpty((CharSequence) loginError)) {
                    ProfilesFragment.this.forumStatus = forumStatus;
                    loadProfileData();
                } else {
                    progressView.setVisibility(View.GONE);
                    showMessage(activity, loginError, false);
                }
            }
        });
    }

    /**
     * The context is not used; the message and flag go straight to ToastUtil.
     */
    void showMessage(Context context, String message, boolean flag) {
        ToastUtil.showToast(message, flag);
    }

    public final void loadProfileData() {
        // Loaded once per session of the forum; a new login clears the flag and loads again.
        if (!isProfileLoaded && userId != null && !"".equals(userId) && activity != null) {
            // The flag is set before the request starts, so a second call while loading does not
            // send a duplicate fetch.
            isProfileLoaded = true;
            isLoading = true;
            // forumStatus is required from here on, since the calls below read it without a check.
            userInfo = new ProfileUserInfoBean();
            forumStatus.getUrl();
            // The loader is kept in a field because its forumUser is read later by the menu, the
            // ignore toggle and the chat dialog.
            userInfoLoader = new UserInfoAction(activity, userName, userId, forumStatus, this);
            userInfoLoader.load(userName, userId, new UserInfoAction.LoadUserInfoCallback() {
                @Override
                public void onSuccess(ProfileUserInfoBean userInfoBean) {
                    isLoading = false;
                    userInfo = userInfoBean;
                    // A profile link names the member by id alone; the forum's answer names them.
                    if (StringUtil.isEmpty(userName) && userInfoBean.getUser() != null) {
                        userName = userInfoBean.getUser().getName();
                    }
                    // Order matters: the title needs the resolved name, the header reads userInfo
                    // and userName, and only then is the follow state checked.
                    updateActionBar();
                    updateHeader();
                    checkFollow();
                }
            });
        }
        // Runs even when the load was skipped, so every call leaves a fresh helper for the
        // reset-password dialogs.
        if (forumStatus != null)
            forumActionHelper = new PasswordRequests(forumStatus, activity);
    }

    private void updateActionBar(){
        if (activity != null) {
            // The host must provide a support action bar. The custom view is turned off so the
            // plain title, the member's name, shows.
            actionBar = activity.getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(userName);
        }
    }

    public ForumUser createForumUser() {
        // Built only from the fields, with no lookup, so the name may be empty if the profile has
        // not answered yet.
        ForumUser user = new ForumUser();
        user.setName(userName);
        user.setId(userId);
        user.setIconUrl(userIcon);
        return user;
    }

    void showUserInfo() {
        // Needs adapter to be non-null; it hands the latest userInfo to the rows and redraws them.
        progressView.setVisibility(View.GONE);
        adapter.setUserInfo(userInfo);
        adapter.notifyDataSetChanged();
    }

    void checkFollow() {
        // The member id and two value-1 arguments go to the checker, and the callback receives
        // both the host and this fragment.
        new ProfileFollowChecker(activity).checkFollowStatus(forumStatus, userId, 1, 1, new ProfileFollowCheckCallback(activity, this));
    }

    /** The follow button's face and the counts, once the follow check answered. */
    void updateFollowView(boolean show) {
        // The own-profile test compares ids. For example, with userId "42" and a logged-in user id
        // of "42" the button is hidden whatever show says. The icon is set even while hidden, and
        // the counts are refreshed, which needs followBean.
        boolean ownProfile = forumStatus != null && userId != null && userId.equals(forumStatus.getUserId());
        followButton.setVisibility(show && !ownProfile ? View.VISIBLE : View.GONE);
        followButton.setImageResource(isFollowing ? R.drawable.profile_following : R.drawable.profile_unfollow);
        updateFollowCounts();
    }

    /** A message can go to another member as a forum message or, to a member on the app, a chat. */
    void updateMessageView(boolean show) {
        boolean ownProfile = forumStatus != null && userId != null && userId.equals(forumStatus.getUserId());
        // Messaging needs a known status and either a logged-in user or a chat profile. A guest
        // viewing a chat profile of another member, with show true, sees the button.
        boolean canMessage = forumStatus != null && (forumStatus.isLogin() || isChatProfile);
        messageButton.setVisibility(show && !ownProfile && canMessage ? View.VISIBLE : View.GONE);
    }

    void refreshUserInfo() {
        // Same as refreshProfile, which blocks the screen with a progress dialog until the answer
        // arrives.
        refreshProfile();
    }

    /** The profile's rows, once the follow data they wait for is there. */
    void initUserInfo() {
        // createAdapter builds nothing while followBean is null; in that case the list is left
        // without an adapter.
        createAdapter();
        if (adapter != null) {
            topicList.setLayoutManager(new LinearLayoutManager(activity));
            topicList.setAdapter(adapter);
        }
    }

    /** Offers to follow a member the user does not follow yet. */
    void showFollowPrompt() {
        // The action simulates a tap on the follow button through onClick, so the same id checks
        // run. If the member is already followed, this tap unfollows.
        Snackbar.make(contentView, getString(R.string.profile_follow_prompt, getDisplayName()), Snackbar.LENGTH_LONG)
                .setAction(R.string.follow, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProfilesFragment.this.onClick(followButton);
                    }
                }).show();
    }

    /** A visitor signed out of the forum sees the member's counts as the member's app profile has them. */
    void loadPublicProfile() {
        // target_au_id is parsed with StringUtil.toInt. A missing value or one of "0" or below
        // means there is no profile to ask, so the counts stay as they are.
        if (followBean == null || StringUtil.toInt(followBean.getTarget_au_id()) <= 0) {
            return;
        }
        new UserProfileRequest(activity).fetchPublicProfile(StringUtil.toInt(followBean.getTarget_au_id()),
                new PublicProfileCallback() {
                    @Override
                    public void onPublicProfile(boolean result, String error, PublicProfilesBean bean) {
                        // isAdded stops the update when the answer arrives after the fragment has
                        // left its host and its views are gone.
                        if (result && isAdded()) {
                            followBean.setFollowers(bean.getFollowerCount());
                            followBean.setFollowings(bean.getFollowingCount());
                            updateFollowCounts();
                        }
                    }
                });
    }

    void checkFollowDisabled() {
        if (ThemeSettings.isFollowHidden(activity)) {
        }
    }

    /**
     * The list is always visible, and so is rootLayout, which holds it.
     */
    void updateListVisibility() {
        // forumStatus must be set, since isLogin is read before any branch.
        if (forumStatus.isLogin()) {
            topicList.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.VISIBLE);
        } else if (isGuest) {
            rootLayout.setVisibility(View.VISIBLE);
            topicList.setVisibility(View.VISIBLE);
        } else {
            rootLayout.setVisibility(View.VISIBLE);
            topicList.setVisibility(View.VISIBLE);
        }
    }

    void createAdapter() {
        // The adapter receives whatever userInfo currently holds, which may still be the empty
        // placeholder bean.
        if (followBean != null) {
            adapter = new ProfileAdapter(activity, userName, userId, forumStatus);
            adapter.setUserInfo(userInfo);
        }
    }

    void updateHeader() {
        // isAdded keeps a late load answer from touching views after the fragment has been
        // removed.
        if (activity != null && isAdded()) {
            ImageLoader.loadAvatar(activity, userIcon, avatarView,
                    ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
            usernameView.setText(userName);
            divider.setBackgroundResource(ThemeUtil.getThemedResource(activity, R.drawable.forum_item_diver,
                    R.drawable.forum_item_diver_dark));
            if (isFollowing) {
                followButton.setImageResource(R.drawable.profile_following);
            } else {
                followButton.setImageResource(R.drawable.profile_unfollow);
            }
            // Badge priority: VIP first, then chat profile. Both show the message button;
            // otherwise the button and icon are hidden. This sets the message button independently
            // of updateMessageView, so whichever runs last decides.
            if (isVip) {
                messageButton.setVisibility(View.VISIBLE);
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.ic_vip);
            } else if (isChatProfile) {
                messageButton.setVisibility(View.VISIBLE);
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.profile_logo);
            } else {
                messageButton.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
            }
            if (userInfo != null && userInfo.getUser() != null) {
                // A blank activity line is hidden. For example, "   " trims to length 0, so the
                // view goes GONE.
                if (userInfo.getUser().getCurrentActivity() != null
                        && userInfo.getUser().getCurrentActivity().trim().length() != 0) {
                    activityView.setVisibility(View.VISIBLE);
                    activityView.setText(userInfo.getUser().getCurrentActivity());
                } else {
                    activityView.setVisibility(View.GONE);
                }
            } else {
                activityView.setVisibility(View.GONE);
            }
            // Relies on userInfo being non-null, which loadProfileData's placeholder bean provides
            // from the first load onward.
            ForumUser user = userInfo.getUser();
            if (user != null) {
                // 1: moderator, 2: admin
                switch (user.getUserIdentity()) {
                    // These branches only ever turn a logo on; neither logo is hidden in this
                    // method.
                    case 1:
                        moderatorLogo.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        adminLogo.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // image picked from the photo selector
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {

            // With RESULT_OK, data is expected to be non-null. Any exception is printed and
            // nothing is uploaded.
            try {
                Bundle extras = data.getExtras();
                // The "image" extra's file path is preferred; the returned data uri is the
                // fallback.
                Image  image  = extras == null ? null : (Image) extras.get("image");
                if (image != null) {
                    imageUri = Uri.fromFile(new File(image.getPath()));
                } else if (data.getData() != null) {
                    // The system picker that stands in for the photo selector answers a uri.
                    imageUri = data.getData();
                }
                // The upload runs only when a uri is held.
                if (imageUri != null) {
                    uploadAvatar();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // photo taken with the camera
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The camera wrote to the path CacheDirs gives. insertImage copies it into the
                    // media store and returns a content uri string, or null, and throws
                    // FileNotFoundException when the file is missing.
                    File f = new File(CacheDirs.getCameraImagePath(activity));
                    f.length();
                    String insertedUri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), f.getAbsolutePath(), null, null);
                    imageUri = insertedUri == null ? null : Uri.parse(insertedUri);
                    if (imageUri != null) {
                        uploadAvatar();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 21) {
            // Request 21 returns a uri extra. The image is compressed to the forum's JPEG size
            // limit and only previewed in the adapter header; nothing is uploaded here.
            if (data != null && data.getExtras() != null) {
                try {
                    Bundle extras = data.getExtras();
                    imageRequest = new ImageAttachment(activity, (Uri) extras.getParcelable("uri"));

                    imageRequest.compressForUpload(this.forumStatus.getMaxJpgSize());
                    if (adapter != null && adapter.header != null && adapter.header.avatar != null)
                        adapter.header.avatar.setImage(imageRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 500) {
            // The ban screen reports the new state in "isBan". The menu is rebuilt even without
            // data so the ban and lift items swap.
            if (data != null)
                isBanned = data.getBooleanExtra("isBan", false);

            activity.invalidateOptionsMenu();
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // Only for the viewer's own profile, the following count is adjusted by
                // subtracting the "tag_follow_count" value and adding the "tag_follower_count"
                // value. For example, 10 followings with values 2 and 3 gives 10 - 2 + 3 = 11.
                int followerThisTime = data.getIntExtra("tag_follow_count", 0);
                int followingThisTime = data.getIntExtra("tag_follower_count", 0);

                if (forumStatus != null && !StringUtil.isEmpty((CharSequence) userId) && userId.equals(forumStatus.getUserId()) && followBean != null) {

                    followBean.setFollowings(followBean.getFollowings() - followerThisTime + followingThisTime);
                    updateFollowCounts();
                }
            }
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // A missing follow extra defaults to true, and a missing block extra to false.
                    boolean isBlockUser = data.getBooleanExtra("tag_isblock_user", false);
                    data.getStringExtra("tag_block_auid");
                    boolean isFollowUser = data.getBooleanExtra("tag_user_isfollow", true);
                    // Applies only to another member's profile and needs the logged-in user id to
                    // be non-null. The follow button is hidden only for a blocked chat profile,
                    // and only when the adapter and host exist.
                    if (forumStatus != null && !forumStatus.getUserId().equalsIgnoreCase(userId)) {
                        isBlocked = isBlockUser;
                        isFollowing = isFollowUser;
                        if (isFollowUser){
                            followButton.setImageResource(R.drawable.profile_following);
                        }  else{
                            followButton.setImageResource(R.drawable.profile_unfollow);
                        }
                        if (adapter != null && activity != null) {
                            adapter.notifyDataSetChanged();
                            if (isBlocked && isChatProfile) {
                                followButton.setVisibility(View.GONE);
                            } else {
                                followButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    private void uploadAvatar() {
        // The forum's avatar limits are read fresh on every call, so a changed forum config takes
        // effect on the next pick.
        if (this.forumStatus == null)
            return;

        imageRequest = new ImageAttachment(activity, imageUri);
        if (forumStatus != null){
            this.maxAvatarSize = this.forumStatus.tapatalkForum.getMax_avatar_size();
            this.maxAvatarHeight = this.forumStatus.tapatalkForum.getMax_avatar_height();
            this.maxAvatarWidth = this.forumStatus.tapatalkForum.getMax_avatar_width();
        }
        // Both dimensions must be non-zero for a server upload. For example, 0 by 0 limits only
        // compress and preview the image locally. The uploader reports back through onResult.
        if (maxAvatarHeight != 0 && maxAvatarWidth != 0) {
            if (avatarUploader == null)
                avatarUploader = new AvatarUploader(activity, forumStatus);
            avatarUploader.setCallback(this);

            avatarUploader.uploadAvatar(imageUri, maxAvatarHeight, maxAvatarWidth, maxAvatarSize);

        } else {
            imageRequest.compressForUpload(this.forumStatus.getMaxJpgSize());
            if (adapter != null && adapter.header != null && adapter.header.avatar != null) {
                adapter.header.avatar.setImage(imageRequest);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.profile_rl_message:
                // An invalid id shows the invalid-user notice, and neither messaging nor following
                // starts.
                if (!isUserIdValid()) {
                    return ;
                }
                // Logged-in users and guests go through startMessaging. Other visitors get the
                // chat path only when followBean is known.
                if (this.forumStatus.isLogin()) {
                    startMessaging();
                } else {
                    if (isGuest) {
                        startMessaging();
                    } else {
                        if (this.followBean != null) {
                            boolean isSupportedCometChat = forumStatus.tapatalkForum.ismIsSupportCometChat();
                            // && binds tighter than ||, so the forum's chat flag alone is enough.
                            // Without it, the check needs a user id, a non-empty target_au_id
                            // other than "0", and a chat account with a token. For example, flag
                            // false and target "0" gives false, so the tap does nothing.
                            boolean canChat = isSupportedCometChat || !StringUtil.isEmpty((CharSequence) userId)
                                    && !StringUtil.isEmpty((CharSequence) followBean.getTarget_au_id())
                                    && !"0".equals(followBean.getTarget_au_id())
                                    && ChatManager.getInstance().getAccount() != null
                                    && ChatManager.getInstance().getAccount().getToken() != null;
                            if (forumStatus.tapatalkForum.ismIsSupportCometChat() || canChat) {
                                showChatDialog(4);
                            }
                        }
                    }

                }
                break;
            case R.id.profile_iv_follow:
                if (!isUserIdValid()) {
                    return ;
                }
                if (followBean == null) {
                    return;
                }
                // The icon and isFollowing change before any request is sent, so the button
                // answers at once whatever the server says.
                if (isFollowing) { // unfollow
                    TapatalkTracker.logSimpleEvent("Forum Profile: : Unfollow", TapatalkTracker.TrackerType.ALL);
                    isFollowing = false;
                    followButton.setImageResource(R.drawable.profile_unfollow);

                    unfollowUser();
                    // When the local count is kept, it never drops below zero: 0 stays 0, and 5
                    // becomes 4.
                    if (updateFollowCount){
                        if (followBean.getFollowers() == 0)
                            followBean.setFollowers(0);
                        else
                            followBean.setFollowers(followBean.getFollowers() - 1);
                    }
                } else { // follow
                    followButton.setImageResource(R.drawable.profile_following);
                    TapatalkTracker.logSimpleEvent("Forum Profile: Follow", TapatalkTracker.TrackerType.ALL);
                    isFollowing = true;
                    if (forumStatus != null) {
                        // The current user's id goes through nullToEmpty and toInt, so a missing
                        // id is sent as whatever toInt gives for an empty string. Only failure
                        // touches isFollowing in the listener.
                        new FollowRequest(activity).sendFollowRequest(
                                forumStatus.getForumId(),
                                this.userId,
                                this.targetUserId,
                                this.userName,
                                StringUtil.toInt(StringUtil.nullToEmpty(forumStatus.getUserId())),
                                forumStatus.tapatalkForum.getDisplayNameOrUsername(),
                                false,
                                new FollowResultListener() {
                                    @Override
                                    public void onResult(boolean success, String errorMsg) {
                                        if (!success)
                                            isFollowing = false;
                                    }
                                }
                        );

                        // After following, the member may also be invited, but only when
                        // followBean's isTid() is false and isForumProfileEnable() is true.
                        if (followBean != null && !followBean.isTid() && followBean.isForumProfileEnable()) {
                            InviteHelper.inviteUser(activity, forumStatus, userId, userName);
                        }
                        // Set again after the send; on this path only the failure listener clears
                        // it.
                        isFollowing = true;
                    }

                    if (updateFollowCount){
                        followBean.setFollowers(followBean.getFollowers() + 1);
                    }
                }
                // Runs after both branches, so it needs followBean, which was checked above.
                updateFollowCounts();
                break;
            case  R.id.profile_item_follower_area:
                if (activity != null && followBean != null && forumStatus != null && !StringUtil.isEmpty((CharSequence) userId)) {
                    // target_au_id goes through Integer.parseInt, which throws on empty or
                    // non-numeric text. The area is disabled while the count is zero, and the
                    // count is passed along to the list screen.
                    FollowListActivity.startAuidFollowers(activity, Integer.parseInt(followBean.getTarget_au_id()), followBean.getFollowers());
                }

                break;
            case  R.id.profile_item_following_area:
                if (activity != null && followBean != null && forumStatus != null && !StringUtil.isEmpty((CharSequence) userId)) {
                    FollowListActivity.startAuidFollowing(activity, Integer.parseInt(followBean.getTarget_au_id()), followBean.getFollowings());
                }
                break;
            case R.id.profile_user_status:
                if (isVip)
                    VipBadgeHelper.showVipDialog(activity, statusIcon);
                break;
            case R.id.profile_rv_avatar:
                // On the viewer's own profile, the avatar tap offers new sources, but only when
                // the forum allows uploads and the storage permission check passes. The method
                // returns either way, so the own avatar never opens full screen.
                if (forumStatus.isLogin() && forumStatus.getUserId().equalsIgnoreCase(userId)) {
                    if (forumStatus.isSupportUploadAvatar() && StringUtil.checkStoragePermission(activity, ProfilesFragment.this))
                        AvatarSourceDialog.showUploadSourceDialog(activity, null).show();

                    return;
                } else {
                    String iconUrl = "";
                    // userInfoLoader is only set by loadProfileData, so the passed-in icon is used
                    // until the profile has loaded.
                    if (userInfoLoader != null && userInfoLoader.forumUser != null
                            && !StringUtil.isEmpty((CharSequence) userInfoLoader.forumUser.getIconUrl()))
                        iconUrl = userInfoLoader.forumUser.getIconUrl();
                    else if (!StringUtil.isEmpty((CharSequence) userIcon))
                        iconUrl = userIcon;
                    // With no icon URL from either source, the tap does nothing.
                    if (!StringUtil.isEmpty((CharSequence) iconUrl)) {
                        Intent intent = new Intent(activity, ImageViewFullScreenActivity.class);
                        intent.putExtra("tag_string_avatar", iconUrl);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }
                }
                break;
            default:
                break;
        }
    }



    private void unfollowUser() {

        if (this.forumStatus == null)
            return;

        // The result is ignored. The local state and the follow cache are cleared right away,
        // without waiting for the answer.
        new SimpleFollowRequest(activity).sendSimpleFollowRequest(this.forumStatus.getForumId(), this.userId, this.targetUserId,
                new SimpleFollowResultListener() {
                    @Override
                    public void onResult(boolean success, String errorMsg) {
                    }
                });
        this.isFollowing = false;
        // Chat profiles are removed from the cache by targetUserId; forum profiles by forum and
        // member id, with null ids turned into empty strings.
        if (isChatProfile)
            FollowCache.removeFollowing(activity, StringUtil.nullToEmpty(targetUserId), this.userName);
        else
            FollowCache.removeFollowing(activity, forumStatus, StringUtil.nullToEmpty(this.userId), this.userName);
    }


    private boolean isUserIdValid() {
        // For example, null, "0" and "   " are all invalid; "15" passes.
        if (userId == null || "0".equals(userId) || userId.trim().length() == 0) {
            ProfileChatLauncher.showInvalidUser(activity);

            return false;
        } else {
            return true;
        }
    }

    private void updateFollowCounts() {

        // A zero count greys both its number and its label, with the colours chosen per theme. For
        // example, 0 followers and 3 followings in the light theme grey the follower pair and make
        // the following number black.
        if (ThemeSettings.isLightTheme(activity)) {
            if (followBean.getFollowings() == 0) {
                followingNumber.setTextColor(getResources().getColor(R.color.grey_cccc));
                followingText.setTextColor(getResources().getColor(R.color.grey_cccc));
            } else {
                followingText.setTextColor(getResources().getColor(R.color.text_gray_a8));
                followingNumber.setTextColor(getResources().getColor(R.color.text_black));
            }

            if (followBean.getFollowers() == 0) {
                followerNumber.setTextColor(getResources().getColor(R.color.grey_cccc));
                followerText.setTextColor(getResources().getColor(R.color.grey_cccc));
            } else {
                followerText.setTextColor(getResources().getColor(R.color.text_gray_a8));
                followerNumber.setTextColor(getResources().getColor(R.color.text_black));
            }
        } else {
            if (followBean.getFollowings() == 0) {
                followingNumber.setTextColor(getResources().getColor(R.color.follow_disable_dark));
                followingText.setTextColor(getResources().getColor(R.color.follow_disable_dark));
            } else {
                followingNumber.setTextColor(getResources().getColor(R.color.text_white));
                followingText.setTextColor(getResources().getColor(R.color.text_gray_a8));
            }

            if (followBean.getFollowers() == 0) {
                followerNumber.setTextColor(getResources().getColor(R.color.follow_disable_dark));
                followerText.setTextColor(getResources().getColor(R.color.follow_disable_dark));
            } else {
                followerNumber.setTextColor(getResources().getColor(R.color.text_white));
                followerText.setTextColor(getResources().getColor(R.color.text_gray_a8));
            }
        }

        followerNumber.setText("" + followBean.getFollowers());
        followingNumber.setText("" + followBean.getFollowings());

        // A zero count also disables its area, so an empty list cannot be opened.
        followerArea.setEnabled(!(followBean.getFollowers() == 0));
        followingArea.setEnabled(!(followBean.getFollowings() == 0));
        // When the follow-hidden setting is on, the button, both areas and their layout are hidden
        // after the counts are set.
        if (ThemeSettings.isFollowHidden(activity)) {
            followButton.setVisibility(View.GONE);
            followerArea.setVisibility(View.GONE);
            followingArea.setVisibility(View.GONE);
            followLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (topicList != null) {
            // Dimension resources can differ per configuration, so the list's side padding is read
            // again after each change.
            int paddingLR = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            topicList.setPadding(paddingLR, 0, paddingLR, 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Restores this fragment's title when it is shown again, since another fragment may have
        // changed the shared action bar.
        updateActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows in case state changed while the fragment was paused.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the same keys the arguments use. onActivityCreated reads the arguments, not
        // this bundle, and the source tag is not saved.
        outState.putInt("tapatalk_forum_id", tapatalkForumId);
        outState.putString("iconusername", userName);
        outState.putSerializable("forum", forum);
        outState.putString("userid", userId);
        outState.putString("usericon", userIcon);
        outState.putBoolean("need_get_config", needGetConfig);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }



    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // All items go into group 0, so removing it first keeps repeated menu rebuilds from piling
        // up duplicates.
        menu.removeGroup(0);
        if (activity == null || this.forumStatus == null)
            return;

        // Items appear only for a logged-in user, and only after the profile load has answered.
        if (!this.forumStatus.isLogin()) {
            return;
        }
        if (isLoading)
            return;

        // For another member, the adapter header's forumUser must be set. Admins see ban (54)
        // while the member is unbanned, otherwise lift-ban (55), which is offered only when isXF()
        // is true.
        if (adapter != null && !userId.equalsIgnoreCase(this.forumStatus.getUserId())) {
            if ("admin".equals(forumStatus.getUserType()) && adapter.header.forumUser.isCanBan()) {
                if (!adapter.header.forumUser.isBan() && !isBanned) {
                    MenuItem banDarkMenuItem = menu.add(0, 54, 0, activity.getString(R.string.ban));
                    banDarkMenuItem.setIcon(R.drawable.bubble_ban_dark);

                    banDarkMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                } else if (this.forumStatus.isXF()) { // liftban support
                    MenuItem liftBanMenuItem = menu.add(0, 55, 0, activity.getString(R.string.ban));
                    liftBanMenuItem.setIcon(R.drawable.bubble_unban_dark);

                    liftBanMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }
            }

            // Ignore support also needs the loaded forumUser. Item 57 keeps its id and changes
            // only its label between ignore and unignore.
            if (forumStatus.isSupportIgnoreUser() && this.userInfoLoader.forumUser != null) {
                if (this.userInfoLoader.forumUser.isIgnoreUser()) {
                    MenuItem unIgnoreDarkMenuItem = menu.add(0, 57, 0, activity.getString(R.string.profile_unignore_user));
                    unIgnoreDarkMenuItem.setIcon(R.drawable.bubble_unban_dark);

                    unIgnoreDarkMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                } else {
                    MenuItem ignoreDarkMenuItem = menu.add(0, 57, 0, activity.getString(R.string.profile_ignore_user));
                    ignoreDarkMenuItem.setIcon(R.drawable.bubble_unban_dark);
                    ignoreDarkMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }
            }
        }
        SharedPreferences accountPref = PreferenceUtil.getPreferences(activity);
        String registeredEmail = accountPref.getString("email", null);
        // The own-profile test here compares names case-insensitively, not ids. Reset password (2)
        // additionally needs the stored email to equal the forum's register email and the forum to
        // allow resets.
        if (forumStatus != null && userName != null && forumStatus.getCurrentUserName() != null && forumStatus.getCurrentUserName().equalsIgnoreCase(userName)) {
            if (registeredEmail != null && forumStatus != null && StringUtil.canResetPassword(activity, forumStatus.tapatalkForum) &&
                    registeredEmail.equals(forumStatus.getRegisterEmail()) && activity != null && isAdded()) {
                MenuItem item = menu.add(0, 2, 0, getString(R.string.tapatalk_resetpassword));
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
            if (activity != null && isAdded()) {
                // Items 0 and 1 both open the same email screen; onOptionsItemSelected tells them
                // apart by the "update" extra.
                MenuItem item = menu.add(0, 0, 0, getString(R.string.change_password));
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                item = menu.add(0, 1, 0, getString(R.string.update_email));
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (activity == null)
            return super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            // Item 0 opens the email screen with update false, and item 1 with update true; both
            // pass the forum's id.
            case 0: {
                Intent email_intent = new Intent(activity, TapatalkEmailActivity.class);
                email_intent.putExtra("tapatalk_forum_id", this.forumStatus.getId());
                email_intent.putExtra("update", false);
                activity.startActivity(email_intent);
                return true;
            }
            case 1: {
                Intent email_intent = new Intent(activity, TapatalkEmailActivity.class);
                email_intent.putExtra("tapatalk_forum_id", this.forumStatus.getId());
                email_intent.putExtra("update", true);
                activity.startActivity(email_intent);
                return true;
            }
            case 2: {
                showResetPasswordDialog();
                return true;
            }
            case 54: {
                Intent intent = new Intent(activity, BanUserActivity.class);
                intent.putExtra("username", this.userName);
                intent.putExtra("tapatalk_forum_id", this.forumStatus.getId());
                intent.putExtra("isBan", this.isBanned);
                // Started from the host with request code 500, so onActivityResult here sees the
                // new ban state only if the host passes the result on.
                activity.startActivityForResult(intent, 500);
                return true;
            }
            case 55: {
                // Confirming only clears the local flag and rebuilds the menu so the ban item
                // returns; no request is sent from here.
                new AlertDialog.Builder(activity).setTitle((CharSequence) activity.getResources().getString(R.string.profiles_lift_dialog_title)).setMessage((CharSequence) activity.getResources().getString(R.string.profiles_lift_dialog_message)).setPositiveButton((CharSequence) activity.getResources().getString(R.string.profiles_lift_dialog_lift_ban), (DialogInterface.OnClickListener) new DialogInterface.OnClickListener(){

                    public void onClick(DialogInterface dialog, int which) {
                        ProfilesFragment.this.isBanned = false;
                        activity.invalidateOptionsMenu();
                    }
                }).setNegativeButton((CharSequence) activity.getResources().getString(R.string.cancel), null).create().show();
                return true;
            }
            case 57: {
                // The ignore or unignore request goes out with no callback, and the local flag
                // flips at once so the next menu shows the opposite label.
                if (this.userInfoLoader.forumUser.isIgnoreUser()) {
                    new IgnoreUserAction(activity, forumStatus).unignoreUser(userId, null);
                    this.userInfoLoader.forumUser.setIgnoreUser(false);
                    String message = String.format(activity.getResources().getString(R.string.unignore_user_success), getDisplayName());
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                } else {
                    new IgnoreUserAction(activity, forumStatus).ignoreUser(userId, null);
                    this.userInfoLoader.forumUser.setIgnoreUser(true);
                    String message = String.format(activity.getResources().getString(R.string.ignore_user_success), getDisplayName());
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                activity.invalidateOptionsMenu();
                break;
            }
            case android.R.id.home: {
                // Finishing the host is the only action; the break then falls through to the
                // superclass call.
                if (activity != null)
                    activity.finish();
                break;
            }
            // Item 1060 is not added by this menu. It opens a new conversation when the forum
            // supports one and a private message otherwise, addressed with the member's name and
            // avatar.
            case 1060: {
                UserBean tempUser = new UserBean();
                tempUser.setForumUsername(userName);
                tempUser.setForumAvatarUrl(userIcon);
                if (forumStatus.isSupportConversation()) {
                    CreateMessageActivity.openNewConversation(activity, forumStatus.getId(), tempUser, null);
                } else {
                    CreateMessageActivity.openNewPm(activity, forumStatus.getId(), tempUser, null);

                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public final void showResetPasswordDialog() {
        if (this.forumStatus == null) return;

        // Step one of a two-step reset: the forum account's name is shown read-only and sent with
        // the session values. A status of 1 opens step two; otherwise the returned object's text
        // is toasted.
        final LinearLayout layout;
        TextView textview;
        TextView bottomtext = null;
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.joindialongresetpass, null);
        textview = (TextView) layout.findViewById(R.id.titletext);
        final EditText usernameEdittext = (EditText) layout.findViewById(R.id.usernameedit);
        usernameEdittext.setText(this.forumStatus.tapatalkForum.getUserNameOrDisplayName());
        usernameEdittext.setFocusable(false);
        bottomtext = (TextView) layout.findViewById(R.id.botomtext);
        String title = activity.getString(R.string.joinforum_resetpassworddialog_title);
        textview.setText(title);
        title = activity.getString(R.string.joinforum_resetpassworddialog_tips);
        // The tip text is formatted with the forum's registered email, so the user sees where the
        // code will go.
        title = String.format(title, this.forumStatus.getRegisterEmail());
        bottomtext.setText(title);
        PreferenceUtil.getPreferences(activity);
        if (this.forumStatus != null) {
            // These stored values are reused by step two, so step two depends on this dialog
            // having run first.
            this.sessionToken = this.sessionHelper.getToken();
            this.sessionSecret = this.sessionHelper.getToken();
            this.sessionCount = this.sessionHelper.getAuId();
        }
        b.setView((View) layout);
        b.setPositiveButton((CharSequence) activity.getString(R.string.loginerrordialog_yes), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
                final String username = usernameEdittext.getText().toString().trim();
                forumActionHelper.sendResetPassword(ProfilesFragment.this.forumStatus.tapatalkForum, username, ProfilesFragment.this.sessionCount, ProfilesFragment.this.sessionToken, ProfilesFragment.this.sessionSecret, new ResultCallback() {

                    @Override
                    public void onResult(int status, Object dataObj) {
                        if (status == 1) {
                            showResetPasswordStepTwoDialog();
                        } else if (dataObj != null) {
                            showMessage(activity, String.valueOf(dataObj), false);
                        }
                    }
                });
            }
        });
        b.setNegativeButton((CharSequence) activity.getResources().getString(R.string.joinforum_resetpassworddialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        b.create().show();
    }

    void showResetPasswordStepTwoDialog() {
        if (this.forumStatus == null) return;

        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.joindialongresetpass1, null);
        TextView textview = (TextView) layout.findViewById(R.id.titletext);
        final EditText codeEdittext = (EditText) layout.findViewById(R.id.usernameedit);
        codeEdittext.requestFocus();
        // The code field is given the visible-password text variation so the code is shown as
        // typed.
        codeEdittext.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        TextView bottomtext = (TextView) layout.findViewById(R.id.botomtext);
        textview.setText(activity.getString(R.string.joinforum_resetpassworddialog_title));
        bottomtext.setText(activity.getString(R.string.joinforum_text_resetpassstep2_bottomtext));
        b.setView(layout);
        b.setPositiveButton(activity.getString(R.string.loginerrordialog_yes), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
                String code = codeEdittext.getText().toString().trim();
                // The code goes out with the same session values as step one and no callback, so
                // nothing is shown after sending.
                forumActionHelper.sendResetPasswordCode(ProfilesFragment.this.forumStatus.tapatalkForum, code, ProfilesFragment.this.sessionCount, ProfilesFragment.this.sessionToken, ProfilesFragment.this.sessionSecret, null);
            }
        });
        b.create().show();
    }

    private void startMessaging() {
        boolean hasOnlineChatSessionIds;
        // No messaging without follow data, even for logged-in users.
        if (followBean == null)
            return;
        hasOnlineChatSessionIds = !StringUtil.isEmpty((CharSequence) userId) && !StringUtil.isEmpty((CharSequence) followBean.getTarget_au_id()) && !("0".equals(followBean.getTarget_au_id())) && ChatManager.getInstance().getAccount() != null;

        PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("chat_profile_enabled", true);
        // Each of the three branches picks the same way: a conversation (2) if the forum supports
        // it, else a private message (3) if enabled, else nothing.
        if (this.isChatProfile && (hasChatSession || isBlocked || !isMessagingDisabled)) {
            if (forumStatus.isSupportConversation()) {
                showChatDialog(2);
            } else if (forumStatus.isPmEnable()) {
                showChatDialog(3);
            }
        } else if (!hasOnlineChatSessionIds) {
            if (forumStatus.isSupportConversation()) {
                showChatDialog(2);
            } else if (forumStatus.isPmEnable()) {
                showChatDialog(3);
            }

        } else {
            StringUtil.isChatSdkEnabled();
            if (forumStatus.isSupportConversation()) {
                showChatDialog(2);
            } else if (forumStatus.isPmEnable()) {
                showChatDialog(3);
            }
        }
    }

    private String getDisplayName(){
        // Falls back to the loaded forumUser's name, which needs userInfoLoader and its forumUser
        // to be set when userName is empty.
        return !StringUtil.isEmpty((CharSequence) userName) ? userName : userInfoLoader.forumUser.getName();
    }

    private void showChatDialog(int type) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(activity.getString(R.string.profiles_chat_select));
        // Types 0 and 1 show a one-list picker whose tap opens a conversation or a private
        // message. Types 2 and 3 open one directly, and 4 starts a chat with the loaded forumUser
        // and followBean. Any other value does nothing. Only 2, 3 and 4 are passed in this class.
        switch (type) {
            case 0:
                dialogBuilder.setItems(R.array.profile_chat_conversation_list, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int id) {
                        ProfileChatLauncher.openConversation(activity, getDisplayName(), forumStatus);
                    }
                });
                dialogBuilder.create().show();
                break;
            case 1:
                dialogBuilder.setItems(R.array.profile_chat_pm_list, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int id) {
                        ProfileChatLauncher.openPm(activity, forumStatus, getDisplayName());
                    }
                });
                dialogBuilder.create().show();
                break;
            case 2: {
                ProfileChatLauncher.openConversation(activity, getDisplayName(), forumStatus);
                break;
            }
            case 3:
                ProfileChatLauncher.openPm(activity, forumStatus, getDisplayName());
                break;
            case 4: {
                ProfileChatLauncher.startChat(activity, forumStatus, userInfoLoader.forumUser, followBean, getDisplayName());
                break;
            }
            default: {
                break;
            }
        }
    }

    public final void refreshProfile() {
        if (this.activity == null) {
            return;
        }
        // A modal progress dialog that ignores outside taps. It is dismissed only in the success
        // callback.
        final ProgressDialog dialog = new ProgressDialog(this.activity);
        dialog.setMessage((CharSequence) this.activity.getResources().getString(R.string.processing));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        forumStatus.getUrl();
        // This loader is not stored, so userInfoLoader keeps the forumUser from the first load,
        // while userInfo, the header and the rows take the new data.
        new UserInfoAction(activity, userName, userId, forumStatus, ProfilesFragment.this).load(userName, userId, new UserInfoAction.LoadUserInfoCallback() {
            @Override
            public void onSuccess(ProfileUserInfoBean userInfo) {
                dialog.dismiss();
                ProfilesFragment.this.userInfo = userInfo;
                updateHeader();
                if (ProfilesFragment.this.adapter != null) {
                    ProfilesFragment.this.adapter.setUserInfo(userInfo);
                    ProfilesFragment.this.adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onActivityAttached(BaseActivity activity) {
        // Sets the same title as updateActionBar, using the passed host, which may be attached
        // before onActivityCreated has set the activity field.
        if (activity != null) {
            this.actionBar = activity.getSupportActionBar();
            this.actionBar.setDisplayShowTitleEnabled(true);
            this.actionBar.setDisplayShowCustomEnabled(false);
            this.actionBar.setTitle(userName);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A denied request 2 shows a PermissionRequester for the same code. A grant does nothing
        // further here, so the avatar must be tapped again.
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            new PermissionRequester(activity, 2).show();
            return;
        }


    }

    @Override
    public void onResult(int resultCode, Object obj) {
        // hand the avatar upload result over to the handler
        Message msg = Message.obtain();
        msg.what = 1298;
        msg.obj = obj;
        msg.arg1 = resultCode;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onEvent(EventMessage event) {
        if ("com.vbulletin.build_890|forum_profile_follow_forum".equals(event.getEventName()) && forumStatus != null) {
            String forum_id = event.getString("forumid");
            event.getBoolean("isfollow").booleanValue();
            forumStatus.getForumId().equals(forum_id);
        }
        if ("com.vbulletin.build_890|login_request".equals(event.getEventName())) {
            // The event must carry "forumid", since it is unboxed to an int. Only a login on this
            // fragment's forum matters; for example, a login on forum 7 while showing forum 7
            // reloads, and forum 8 is ignored.
            int loggedInForumId = event.getInteger("forumid");
            if (forumStatus != null && forumStatus.getId() == loggedInForumId) {
                // The fresh status replaces the old one, and isProfileLoaded is cleared so
                // loadProfileData fetches again instead of returning early.
                forumStatus = ConversationManager.getInstance().getForumStatus(loggedInForumId);
                isProfileLoaded = false;
                progressView.setVisibility(View.VISIBLE);
                if (activity != null) {
                    // A follow-up event with the same forum id is posted on the default bus before
                    // the reload starts.
                    EventMessage menuEvent = new EventMessage("com.vbulletin.build_890|sliding_menu_fliter_login");
                    menuEvent.put("forumid", forumStatus.getId());
                    EventBus.getDefault().post(menuEvent);

                }
                loadProfileData();
            }
        }
    }

}
