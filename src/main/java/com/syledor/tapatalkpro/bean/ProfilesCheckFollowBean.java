/*
 * Holds one member's follow, block and chat state as seen from the signed-in account. A parser
 * fills it through the constructor or the setters, and profile screens read it back. Fields start
 * as empty strings, "0" for VIP and false, so a bean that is only partly filled reads as a non-VIP
 * member with no app account who takes no chats. copyProperties is the only method with logic: it
 * moves the follow flag onto a UserBean row, and moves the app-account details only when tid is
 * set.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.util.StringUtil;

/**
 * What the directory says about another member seen from the signed-in account: whether the
 * member has an app account (au_id), whether the account follows the member, the member's
 * follower and following counts and VIP status, whether either side blocks the other and whether
 * the member takes chats. Profile screens fill it and decide from it what to offer.
 */
public class ProfilesCheckFollowBean {

    private boolean is_following;
    private boolean tid;
    /**
     * Kept as a string as the directory sends it; copyProperties converts it to the int auid the
     * row stores.
     */
    private String target_au_id = "";
    private String avatar = "";
    private String display_name = "";
    /**
     * Starts at "0", the value getVipStatus treats as not VIP, so an answer without a VIP field
     * shows no badge.
     */
    private String vipStatus = "0";
    private int followers;
    private int followings;
    private String uid = "";
    private boolean canChat;
    private boolean blocking;
    private boolean blocked;
    private boolean chatPriority;
    private boolean forumProfileEnable;

    public ProfilesCheckFollowBean() {
    }

    /**
     * Each argument goes into the field of the same name. The list takes blocked before blocking,
     * so a caller must pass "member blocks account" first and "account blocks member" second, or
     * the two meanings swap.
     */
    public ProfilesCheckFollowBean(boolean is_following, boolean tid, String target_au_id, String avatar,
                                   String display_name, String vipStatus, int followers, int followings,
                                   String uid, String fid, String username, String forumName, boolean canChat,
                                   boolean blocked, boolean blocking, boolean chatPriority, boolean forumProfileEnable) {
        this.is_following = is_following;
        this.tid = tid;
        this.target_au_id = target_au_id;
        this.avatar = avatar;
        this.display_name = display_name;
        this.vipStatus = vipStatus;
        this.followers = followers;
        this.followings = followings;
        this.uid = uid;
        this.canChat = canChat;
        this.blocked = blocked;
        this.blocking = blocking;
        this.chatPriority = chatPriority;
        this.forumProfileEnable = forumProfileEnable;
    }

    /** Puts what the check says of a forum user onto the list's row of that user. */
    public void copyProperties(UserBean user) {
        // The follow flag is copied even when tid is false, so the row's follow state always
        // follows this check.
        user.setIsFollowing(is_following);
        // Without an app account, the row's auid, app name and app avatar are left as they were.
        // Only with one are all four app fields overwritten together.
        if (tid) {
            // The directory's id string becomes the row's int auid, e.g. "1234" becomes 1234.
            user.setAuid(StringUtil.toInt(target_au_id));
            user.setIsTapaUser(true);
            // The app display name goes into the row's app-username field, beside the forum
            // username the row already has.
            user.setTapaUsername(display_name);
            user.setTapaAvatarUrl(avatar);
        }
    }

    public boolean isIs_following() {
        return is_following;
    }

    public void setIs_following(boolean is_following) {
        this.is_following = is_following;
    }

    /** True when the member has an app account, so a chat can reach them. */
    public boolean isTid() {
        return tid;
    }

    public void setTid(boolean tid) {
        this.tid = tid;
    }

    public String getTarget_au_id() {
        return target_au_id;
    }

    public void setTarget_au_id(String target_au_id) {
        this.target_au_id = target_au_id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    /** "0" or "" for a member who is not VIP. */
    public String getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(String vipStatus) {
        this.vipStatus = vipStatus;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public int getFollowings() {
        return followings;
    }

    public void setFollowings(int followings) {
        this.followings = followings;
    }

    /** The member's user id on the forum the check was about. */
    public String getUid() {
        return uid;
    }

    /** The signed-in account blocks this member. */
    public boolean isBlocking() {
        return blocking;
    }

    /** This member blocks the signed-in account. */
    public boolean isBlocked() {
        return blocked;
    }

    public boolean isCanChat() {
        return canChat;
    }

    public void setCanChat(boolean canChat) {
        this.canChat = canChat;
    }

    /** The member takes chats before forum messages. */
    public boolean isChatPriority() {
        return chatPriority;
    }

    /** The member shows their forum profile on their app profile. */
    public boolean isForumProfileEnable() {
        return forumProfileEnable;
    }
}
