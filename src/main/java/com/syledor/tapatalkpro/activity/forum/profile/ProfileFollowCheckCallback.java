/*
 * Receives the result of a follow-status check and copies it into the profile fragment's fields.
 * It then refreshes the follow and message views and posts message 5 to the fragment's
 * ProfileHandler, which goes on to load the profile. Both targets are held weakly, so a result
 * that arrives after the fragment is gone does nothing. A null bean is replaced with a default
 * bean, so the fields below are always set from a non-null object.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import com.syledor.tapatalkpro.action.follow.ProfileFollowCallback;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.util.StringUtil;

import java.lang.ref.WeakReference;

final class ProfileFollowCheckCallback implements ProfileFollowCallback {
    private WeakReference<ProfilesActivity> activityRef;
    private WeakReference<ProfilesFragment> presenterRef;
    public ProfileFollowCheckCallback(ProfilesActivity activity, ProfilesFragment presenter) {
        activityRef = new WeakReference<ProfilesActivity>(activity);
        presenterRef = new WeakReference<>(presenter);
    }

    @Override
    public void onResult(boolean result, ProfilesCheckFollowBean bean) {
        if (activityRef != null && activityRef.get() != null && presenterRef != null && presenterRef.get() == null) {
        }
        // The fragment is the only object updated here. If it has been collected, the result is
        // dropped before any field is touched.
        ProfilesFragment presenter = presenterRef.get();
        if (presenter == null)
            return;

        if (bean != null) {
            presenter.followBean = bean;
        } else {
            // Fallback used when the check returns no bean. Every later read goes through
            // presenter.followBean, so it must be non-null before the copies below.
            presenter.followBean = new ProfilesCheckFollowBean(false, false,
                    "", "", "",
                    "", 0, 0,
                    "", "", "", "", false, false, false
                    , false, true);
        }
        presenter.isFollowing = presenter.followBean.isIs_following();
        presenter.isChatProfile = presenter.followBean.isTid();
        presenter.targetUserId = presenter.followBean.getTarget_au_id();
        presenter.isMessagingDisabled = !presenter.followBean.isCanChat();
        presenter.hasChatSession = presenter.followBean.isBlocked();
        presenter.updateFollowView(true);
        presenter.updateMessageView(true);
        String vipStatus = presenter.followBean.getVipStatus();
        // A status counts as VIP only when it is non-empty and not "0". For example, "2" gives
        // true, while "0" or an empty string gives false.
        presenter.isVip = !StringUtil.isEmpty(vipStatus) && !"0".equals(vipStatus);
        // Code 5 makes ProfileHandler hide the progress view, possibly show the follow prompt, and
        // start loading profile data. It must be sent after the fields above are set, because that
        // step reads isFollowing and isChatProfile.
        presenter.messageHandler.sendEmptyMessage(5);
    }
}
