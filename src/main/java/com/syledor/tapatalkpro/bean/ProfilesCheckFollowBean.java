package com.syledor.tapatalkpro.bean;

/**
 * What the directory says about another member seen from the signed-in account: whether the
 * member has an app account (au_id), whether either side blocks the other and whether the member
 * takes chats. Profile screens fill it and decide from it whether to offer a chat.
 */
public class ProfilesCheckFollowBean {

    private boolean tid;
    private String vipStatus = "0";
    private String uid = "";
    private String target_au_id = "";
    private boolean blocking;
    private boolean blocked;
    private boolean canChat;
    private boolean following;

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

    /** The member's VIP level, "0" for none. */
    public String getVipStatus() {
        return vipStatus;
    }

    /** The member's user id on the forum. */
    public String getUid() {
        return uid;
    }

    /** Gives the user the checked follow state. */
    public void copyProperties(UserBean user) {
        user.setIsFollowing(following);
    }
}
