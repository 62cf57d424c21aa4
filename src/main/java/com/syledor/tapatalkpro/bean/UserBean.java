/*
 * Holds one user's identity and profile data: the auid, fid and fuid ids, forum and tt/tapa names
 * and avatars, email, and flags for follow, block, VIP and chat state. Three static factories
 * build instances from JSON, each reading its own key names. Getters turn null strings into "" and
 * null or non-positive ids into 0, so 0 means "unset" everywhere below. The name helpers pick
 * between forum and tapa names in different orders, and equals picks which ids to compare based on
 * which ones are set.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.JsonConfig;

import java.io.Serializable;

import org.json.JSONObject;

public class UserBean implements Serializable, Cloneable, Comparable<UserBean> {
    private static final long serialVersionUID = -8986654746702150268L;
    private int userIdentity = 0;
    private String userName;
    /**
     * These ids are boxed, so setters can store null, but getAuid, getFid and getFuid report both
     * null and values of 0 or less as 0.
     */
    private Integer auid = 0;
    private Integer fid = 0;
    private Integer fuid = 0;
    private String forumAvatarUrl;
    private String forumName;
    private String tapaUsername;
    private String forumUsername;
    private String tapaAvatarUrl;
    private String email;
    /**
     * This field is package-private and has no matching getter name; any value above 0 makes isVip
     * true.
     */
    int vipStatus;

    private String forumUserDisplayName;
    private boolean isBlocked;

    private long lastActivityTimestamp;
    private String lastActivity;

    boolean isTapaUser;
    boolean isFollowing;
    /**
     * Defaults to true for beans made by the constructors; getFollowUser always overwrites it from
     * JSON.
     */
    boolean forumProfileEnable = true;
    private String forumBackUpAvatar;
    private boolean isShowInTapatalk = false;

    boolean isChecked;
    boolean isInChatGroup;
    boolean isGuest;
    private boolean isVip;
    private int isSendInviteEmail;

    public UserBean() {
    }

    public UserBean(Integer auid, Integer fid,
                    Integer fuid) {
        this.auid = auid;
        this.fid = fid;
        this.fuid = fuid;
    }

    /**
     * Returns null for null input. For the forum name it takes the first key present among
     * forum_user_name, username and display_name. A JSON object with only display_name fills
     * forumUserDisplayName and leaves forumUsername null, so getForumUsername gives "". For the
     * tapa name, tt_display_name is preferred over tt_username.
     */
    public static UserBean getFollowUser(JSONObject fromPos) {
        UserBean user = null;

        if (fromPos == null) {
            return null;
        }

        user = new UserBean();
        JsonConfig jc = new JsonConfig(fromPos);

        user.setAuid(jc.getInteger("au_id"));
        user.setFid(jc.getInteger("fid"));
        user.setFuid(jc.getInteger("uid"));
        user.setForumName(jc.getString("forum_name", ""));
        if (jc.hasKey("forum_user_name")) {
            user.setForumUsername(jc.getString("forum_user_name", ""));
        } else if (jc.hasKey("username")) {
            user.setForumUsername(jc.getString("username", ""));
        } else if (jc.hasKey("display_name")) {
            user.setForumUserDisplayName(jc.getString("display_name", ""));
        }
        if (jc.hasKey("tt_display_name")) {
            user.setTapaUsername(jc.getString("tt_display_name", ""));
        } else if (jc.hasKey("tt_username")) {
            user.setTapaUsername(jc.getString("tt_username", ""));
        }
        user.setTapaAvatarUrl(jc.getString("tt_avatar", ""));
        user.setForumAvatarUrl(jc.getString("avatar", ""));
        user.setIsFollowing(jc.getBoolean("is_following"));
        user.setVipStatus(jc.getInteger("tt_vip_status"));
        user.setForumProfileEnable(jc.getBoolean("forum_profile_enabled"));
        // This is derived after the ids are set, so au_id 0 or a missing au_id leaves the flag
        // false; isTapaUser still checks the auid again on its own.
        user.setIsTapaUser(user.getAuid() != 0);

        return user;
    }

    /**
     * The fid and forum name come from the caller, not from the JSON. Fields use org.json opt*
     * reads, so a missing string key becomes "" and a missing number becomes 0, while is_blocked
     * goes through JsonConfig with a default of false.
     */
    public static UserBean optUserBeanFromGroupForum(int fid, String forumName,
                                                     JSONObject object) {
        if (object == null) return null;

        JsonConfig kc = new JsonConfig(object);
        UserBean userBean = new UserBean();
        userBean.setFid(fid);
        userBean.setForumName(forumName);
        userBean.setForumUsername(object.optString("forum_username"));
        userBean.setFuid(object.optInt("uid"));
        userBean.setForumAvatarUrl(object.optString("forum_avatar"));
        userBean.setAuid(object.optInt("au_id", 0));
        userBean.setEmail(object.optString("tt_email"));
        userBean.setTapaAvatarUrl(object.optString("tt_avatar"));
        userBean.setTapaUsername(object.optString("tt_username"));
        userBean.setVipStatus(object.optInt("tt_vip_status", 0));
        userBean.setIsFollowing(object.optBoolean("is_following", false));
        userBean.setBlocked(kc.getBoolean("is_blocked", false));
        return userBean;
    }

    /**
     * Unlike optUserBeanFromGroupForum, this reads fid and forum_name from the JSON itself, and
     * reads tt_username through JsonConfig with a default of "".
     */
    public static UserBean optUserBeanFromGroupTapatalk(JSONObject object) {
        if (object == null) return null;
        JsonConfig kc = new JsonConfig(object);
        UserBean userBean = new UserBean();
        userBean.setTapaUsername(kc.getString("tt_username", ""));
        userBean.setAuid(object.optInt("au_id", 0));
        userBean.setFid(object.optInt("fid", 0));
        userBean.setForumName(object.optString("forum_name"));
        userBean.setForumUsername(object.optString("forum_username"));
        userBean.setEmail(object.optString("tt_email"));
        userBean.setTapaAvatarUrl(object.optString("tt_avatar"));
        userBean.setVipStatus(object.optInt("tt_vip_status", 0));
        userBean.setForumAvatarUrl(object.optString("forum_avatar"));
        userBean.setFuid(object.optInt("uid", 0));
        userBean.setIsFollowing(object.optBoolean("is_following", false));
        userBean.setBlocked(kc.getBoolean("is_blocked", false));
        return userBean;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (Exception e) {
            return this;
        }
    }

    @Override
    public int compareTo(UserBean another) {
        return getTapaUsername().toLowerCase().compareTo(another.getTapaUsername().toLowerCase());
    }

    @Override
    public boolean equals(Object another) {
        if (another == null || !(another instanceof UserBean))
            return false;
        if (this.getAuid() != 0 && ((UserBean) another).getAuid() != 0) {
            return this.getAuid() == ((UserBean) another).getAuid();
        } else if (this.getFid() != 0 && this.getFuid() != 0) {
            return this.getFid() == ((UserBean) another).getFid()
                    && this.getFuid() == ((UserBean) another).getFuid();
        } else {
            return this.getEmail().equals(((UserBean) another).getEmail());
        }
    }

    public int getAuid() {
        return auid != null && auid > 0 ? auid : 0;
    }

    public String getEmail() {
        return email != null ? email : "";
    }

    public int getFid() {
        return fid != null && fid > 0 ? fid : 0;
    }

    public String getForumAvatarUrl() {
        return forumAvatarUrl != null ? forumAvatarUrl : "";
    }

    /**
     * A stored URL wins. With an empty stored URL, fid 0 or no ForumStatus falls back to
     * getForumAvatarUrl, which gives "". Otherwise the URL is built from the status and the fuid
     * as text, and a null or non-positive fuid becomes "0".
     */
    public String getForumAvatarUrl(int fid) {
        if (!StringUtil.isEmpty(forumAvatarUrl) || fid == 0) {
            return getForumAvatarUrl();
        }
        // no stored avatar: build one from the forum's settings
        ForumStatus fs = ConversationManager.getInstance().getForumStatus(fid);
        if (fs == null) {
            return getForumAvatarUrl();
        } else {
            return StringUtil.getAvatarUrl(fs, String.valueOf(getFuid()));
        }
    }

    public String getForumBackUpAvatar() {
        return forumBackUpAvatar;
    }

    public String getForumName() {
        return forumName != null ? forumName : "";
    }

    public String getForumUserDisplayName() {
        return forumUserDisplayName;
    }

    public String getForumUsername() {
        return forumUsername != null ? forumUsername : "";
    }

    /**
     * Unlike the guarded getters, this can return null when forumUsername is empty and
     * tapaUsername is null.
     */
    public String getForumUsernameOrTapaUserName() {
        if (StringUtil.isEmpty(forumUsername)) return tapaUsername;
        return forumUsername;
    }

    public int getFuid() {
        return fuid != null && fuid > 0 ? fuid : 0;
    }

    public int getIsSendInviteEmail() {
        return isSendInviteEmail;
    }

    public String getLastActivity() {
        return lastActivity;
    }

    public long getLastActivityTimestamp() {
        return lastActivityTimestamp;
    }

    /**
     * Tries the tapa name first, then the forum name, and returns "" when both are empty;
     * getUsernameOrTTUserName uses the opposite order.
     */
    public String getTTUserNameOrUserName() {
        String ttOrForumUsername = "";
        if (!StringUtil.isEmpty(tapaUsername)) {
            ttOrForumUsername = tapaUsername;
        } else if (!StringUtil.isEmpty(forumUsername)) {
            ttOrForumUsername = forumUsername;
        }
        return ttOrForumUsername;
    }

    public String getTapaAvatarUrl() {
        return tapaAvatarUrl;
    }

    public String getTapaUsername() {
        return tapaUsername != null ? tapaUsername : "";
    }

    /**
     * Falls back to the raw forumUsername field, so this can return null.
     */
    public String getUserDisplayNameOrUserName() {
        String displayNameOrUserName = "";
        if (!StringUtil.isEmpty(this.forumUserDisplayName)) {
            displayNameOrUserName = this.forumUserDisplayName;
        } else {
            displayNameOrUserName = this.forumUsername;
        }
        return displayNameOrUserName;
    }

    public int getUserIdentity() {
        return userIdentity;
    }

    public String getUserName() {
        return userName != null ? userName : "";
    }

    public String getUsernameOrTTUserName() {
        String usernameOrTTUsername = "";
        if (!StringUtil.isEmpty(forumUsername)) {
            usernameOrTTUsername = forumUsername;
        } else if (!StringUtil.isEmpty(tapaUsername)) {
            usernameOrTTUsername = tapaUsername;
        }
        return usernameOrTTUsername;
    }

    /**
     * Returns vipStatus.
     */
    public int getViewStatus() {
        return vipStatus;
    }

    @Override
    public int hashCode() {
        // equals may match on auid, fid/fuid or email, so no single field gives a consistent hash.
        return 0;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public boolean isForumProfileEnable() {
        return forumProfileEnable;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public boolean isInChatGroup() {
        return isInChatGroup;
    }

    public boolean isShowInTapatalk() {
        return isShowInTapatalk;
    }

    /**
     * True when the flag is set or the auid is positive, so setIsTapaUser(false) cannot override a
     * positive auid.
     */
    public boolean isTapaUser() {
        return isTapaUser || getAuid() > 0;
    }

    /**
     * True when the flag is set or vipStatus is above 0, so setIsVip(false) cannot override a
     * positive status.
     */
    public boolean isVip() {
        return isVip || (vipStatus > 0);
    }

    public void setAuid(Integer auid) {
        this.auid = auid;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFid(Integer fid) {
        this.fid = fid;
    }

    public void setForumAvatarUrl(String forumAvatarUrl) {
        this.forumAvatarUrl = forumAvatarUrl;
    }

    public void setForumBackUpAvatar(String forumBackUpAvatar) {
        this.forumBackUpAvatar = forumBackUpAvatar;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public void setForumProfileEnable(boolean forumProfileEnable) {
        this.forumProfileEnable = forumProfileEnable;
    }

    public void setForumUserDisplayName(String forumUserDisplayName) {
        this.forumUserDisplayName = forumUserDisplayName;
    }

    public void setForumUsername(String forumUsername) {
        this.forumUsername = forumUsername;
    }

    public void setFuid(Integer fuid) {
        this.fuid = fuid;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public void setIsGuest(boolean isGuest) {
        this.isGuest = isGuest;
    }

    public void setIsInChatGroup(boolean isInChatGroup) {
        this.isInChatGroup = isInChatGroup;
    }

    public void setIsSendInviteEmail(int isSendInviteEmail) {
        this.isSendInviteEmail = isSendInviteEmail;
    }

    public void setIsTapaUser(boolean isTapaUser) {
        this.isTapaUser = isTapaUser;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public void setLastActivity(String lastActivity) {
        this.lastActivity = lastActivity;
    }

    public void setLastActivityTimestamp(long lastActivityTimestamp) {
        this.lastActivityTimestamp = lastActivityTimestamp;
    }

    public void setShowInTapatalk(boolean showInTapatalk) {
        isShowInTapatalk = showInTapatalk;
    }

    public void setTapaAvatarUrl(String tapaAvatarUrl) {
        this.tapaAvatarUrl = tapaAvatarUrl;
    }

    public void setTapaUsername(String tapaUsername) {
        this.tapaUsername = tapaUsername;
    }

    public void setUserIdentity(int userIdentity) {
        this.userIdentity = userIdentity;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }
}
