/*
 * Carries one member's public profile from the directory answer to the profile screen: a parser
 * fills it through the setters and the screen reads it back. Fields have no defaults, so strings
 * and lists stay null and counts and flags stay zero or false until set. A reader must therefore
 * check each list and the vip string for null. chatStatus and isChatable are public fields that
 * are read and written directly, without accessors.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.chat.ChatRoomListBean;

import java.util.List;

/**
 * A member's public profile as the directory answers it: name, picture, counts, VIP status, the
 * follow and block state seen from the signed-in account, and the forums, forum accounts, tags
 * and chat rooms the member shows.
 */
public class PublicProfilesBean {

    private String avatar;
    private String displayName;
    private String userName;
    private int followingCount;
    private int followerCount;
    private int postCount;
    private boolean publicProfilesEnable;
    /**
     * Null until setVip runs, so a profile parsed without a VIP value gives null here, not "0".
     */
    private String vip;
    /**
     * The field and its getter share the name isBlocked; the setter is setIsBlocked, and the same
     * holds for isBlocking and isFollowing.
     */
    private boolean isBlocked;
    private boolean isBlocking;
    private boolean isFollowing;
    /** The member is online in chat. */
    public boolean chatStatus;
    /** The member takes chats. */
    public boolean isChatable;
    /**
     * Forum records that the member's forum accounts refer to; a screen pairs each account with
     * one of these to name its forum.
     */
    private List<PublicProfilesForum> publicProfilesForumses;
    private List<TapatalkForum> tapatalkForums;
    private List<InterestTag> interestTags;
    private List<PublicProfilesForumAccount> publicProfilesForumAccounts;
    private List<ChatRoomListBean> chatRoomListBeen;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * How many members this member follows, as the directory counted it; 0 when the answer left it
     * out.
     */
    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public boolean isPublicProfilesEnable() {
        return publicProfilesEnable;
    }

    public void setPublicProfilesEnable(boolean publicProfilesEnable) {
        this.publicProfilesEnable = publicProfilesEnable;
    }

    /** "0" for a member who is not VIP. */
    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /** The member blocks the signed-in account. */
    public boolean isBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    /** The signed-in account blocks the member. */
    public boolean isBlocking() {
        return isBlocking;
    }

    public void setIsBlocking(boolean isBlocking) {
        this.isBlocking = isBlocking;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    /**
     * Null until set, not empty, so a reader must check before iterating.
     */
    public List<PublicProfilesForum> getPublicProfilesForumses() {
        return publicProfilesForumses;
    }

    public void setPublicProfilesForumses(List<PublicProfilesForum> publicProfilesForumses) {
        this.publicProfilesForumses = publicProfilesForumses;
    }

    public List<TapatalkForum> getTapatalkForums() {
        return tapatalkForums;
    }

    public void setTapatalkForums(List<TapatalkForum> tapatalkForums) {
        this.tapatalkForums = tapatalkForums;
    }

    public List<InterestTag> getInterestTags() {
        return interestTags;
    }

    public void setInterestTags(List<InterestTag> interestTags) {
        this.interestTags = interestTags;
    }

    /**
     * The forum accounts the member shows, each drawn as a row by
     * PublicProfilesForumAccount.getView; null until set.
     */
    public List<PublicProfilesForumAccount> getPublicProfilesForumAccounts() {
        return publicProfilesForumAccounts;
    }

    public void setPublicProfilesForumAccounts(List<PublicProfilesForumAccount> publicProfilesForumAccounts) {
        this.publicProfilesForumAccounts = publicProfilesForumAccounts;
    }

    public List<ChatRoomListBean> getChatRoomListBeen() {
        return chatRoomListBeen;
    }
}
