/*
 * A main-thread Handler that drives the profile screen through numbered message codes. Code 1298
 * carries a user-info response: it shows a progress dialog, lets UserInfoAction parse the
 * response, and fills the fragment's userInfo. For the user's own profile it also updates the
 * stored avatar, then posts code 4. Code 3 refreshes user info, code 4 shows it, and code 5
 * (posted by ProfileFollowCheckCallback) hides the progress view and starts loading profile data.
 * The activity and fragment are held weakly, so messages that arrive after either is gone are
 * dropped.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.ForumUserListCallback;
import com.syledor.tapatalkpro.action.UserInfoAction;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ProfileHandler extends Handler {
    WeakReference<ProfilesFragment> presenterRef;
    private WeakReference<ProfilesActivity> activityRef;

    public ProfileHandler(ProfilesActivity activity, ProfilesFragment presenter) {
        this.activityRef = new WeakReference<ProfilesActivity>(activity);
        presenterRef = new WeakReference<>(presenter);
    }

    @Override
    public final void handleMessage(Message msg) {
        // A message is handled only while both the activity and the fragment are still reachable.
        // Every case below dereferences the fragment.
        if (activityRef == null || activityRef.get() == null || presenterRef == null || presenterRef.get() == null)
            return;

        final ProfilesActivity activity = activityRef.get();
        final ProfilesFragment presenter = presenterRef.get();
        if (activity == null)
            return;

        switch (msg.what) {
            // arg1 == 1 means msg.obj is the response payload. Any other value shows an
            // upload_failed toast with msg.obj appended.
            case 1298: {
                if (activity == null || presenterRef.get().forumStatus == null) return;
                if (msg.arg1 == 1) {
                    EngineResponse response = new EngineResponse();
                    response.setResponse(msg.obj);
                    response.setSuccess(true);
                    // The response is parsed only when the fragment has an adapter. Without one,
                    // nothing happens and no dialog is shown.
                    if (presenter.adapter != null) {
                        // Declared final so the callback below can dismiss it once parsing
                        // finishes.
                        final ProgressDialog dialog = new ProgressDialog(activity);
                        dialog.setMessage(activity.getResources().getString(R.string.processing));
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        presenterRef.get().forumStatus.getUrl();
                        UserInfoAction userInfoAction = new UserInfoAction(activity,
                                presenter.userName,
                                presenter.userId,
                                presenterRef.get().forumStatus,
                                presenter);
                        userInfoAction.handleResponse(response, new ForumUserListCallback() {
                            @Override
                            public void onUsersLoaded(ForumUser user, ArrayList userBeans, boolean canPM, String url) {
                                // The dialog is dismissed before any other work, whether or not a
                                // user came back.
                                dialog.dismiss();
                                if (user != null) {
                                    presenter.userInfo.setUser(user);
                                    presenter.userIcon = user.getIconUrl();
                                    // Only when the viewed profile belongs to the logged-in user:
                                    // the new icon URL is copied into forumStatus and its
                                    // tapatalkForum, passed to ForumManager.storeForum, and loaded
                                    // into the avatar view.
                                    if (presenter.userId.equalsIgnoreCase(presenterRef.get().forumStatus.getUserId())) {
                                        presenterRef.get().forumStatus.setAvatarUrl(presenter.userIcon);
                                        if (presenterRef.get().forumStatus.tapatalkForum != null) {
                                            presenterRef.get().forumStatus.tapatalkForum.setUserIconUrl(presenter.userIcon);
                                            ForumManager.storeForum(presenterRef.get().forumStatus.tapatalkForum);
                                        }
                                        ImageLoader.loadImage(activity,
                                                presenter.userIcon,
                                                presenter.avatarView,
                                                ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                                    }
                                } else {
                                    // If no user was parsed, a ForumUser is built from the name,
                                    // id and icon the fragment already holds, so the header still
                                    // has something to show.
                                    ForumUser forumUser = new ForumUser();
                                    forumUser.setName(presenter.userName);
                                    forumUser.setId(presenter.userId);
                                    forumUser.setIconUrl(presenter.userIcon);
                                    presenter.userInfo.setUser(forumUser);
                                }
                                if (userBeans != null) {
                                    // For a logged-in user the marker string "item_addpost" is
                                    // inserted at index 0, so it comes before every parsed entry.
                                    if (presenterRef.get().forumStatus.isLogin())
                                        userBeans.add(0, "item_addpost");
                                    presenter.userInfo.setData(userBeans);
                                } else {
                                    // A null list becomes an empty list, so userInfo never
                                    // receives null data.
                                    ArrayList<Object> userBeanArrayList = new ArrayList<>();
                                    presenter.userInfo.setData(userBeanArrayList);
                                }

                                if (presenter.userInfoLoader != null)
                                    presenter.userInfo.setUserInfoAction(presenter.userInfoLoader);


                                // Showing the info is posted as code 4 rather than done inline, so
                                // it runs on a later pass of this handler after the data is in
                                // place.
                                Message message = new Message();
                                message.what = 4;
                                ProfileHandler.this.sendMessage(message);
                            }
                        });
                    }
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.upload_failed) + " - " + msg.obj, Toast.LENGTH_LONG).show();
                }

                break;
            }
            case 3: {
                presenter.refreshUserInfo();
                break;
            }
            case 4: {
                presenter.showUserInfo();
                break;
            }
            case 5: {
                presenter.progressView.setVisibility(View.GONE);
                // isBlocked is reloaded only for chat profiles, where isChatProfile comes from the
                // follow bean's isTid.
                if (presenter.isChatProfile)
                    presenter.isBlocked = presenter.loadUserConnection();
                if (presenterRef.get().forumStatus != null) {
                    // The follow prompt needs a real target id (non-empty and not "0"), a known
                    // current user id, no existing follow, and a target other than the current
                    // user. For example, user "7" viewing "42" without following sees it, while
                    // "7" viewing "7" does not.
                    if (!StringUtil.isEmpty(presenter.userId) && !("0".equals(presenter.userId))) {
                        if (!StringUtil.isEmpty(presenterRef.get().forumStatus.getUserId()) && !presenter.isFollowing
                                && !(presenterRef.get().forumStatus.getUserId().equals(presenter.userId))) {
                            presenter.showFollowPrompt();
                        }
                    }

                    presenter.initUserInfo();
                    // A logged-in user gets a rebuilt options menu plus loadProfileData. When not
                    // logged in, a guest gets loadProfileData only, and anyone else also gets
                    // loadPublicProfile.
                    if (presenterRef.get().forumStatus.isLogin()) {
                        activity.invalidateOptionsMenu();
                        presenter.loadProfileData();
                    } else {
                        if (presenter.isGuest) {
                            presenter.loadProfileData();
                        } else {
                            presenter.loadProfileData();
                            presenter.loadPublicProfile();
                        }

                    }
                    // isLoading is cleared only inside this branch, so it stays set when
                    // forumStatus is null.
                    presenter.isLoading = false;
                }
                break;
            }
        }

    }

}
