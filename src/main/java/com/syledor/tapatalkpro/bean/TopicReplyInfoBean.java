/*
 * Holds one reply's author details and content snippet, with two sets of name and icon: userName
 * and userIconUrl, and ttUsername and ttUserIconUrl. getDisplayName and getDispalyIcon choose
 * between the sets by whether auId is positive. getForumDisplayName and getForumDisplayIcon prefer
 * userName and userIconUrl whenever those are not empty. The custom writeObject and readObject
 * store the fields in a fixed order that both must keep.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.util.StringUtil;

import java.io.IOException;
import java.io.Serializable;

public class TopicReplyInfoBean implements Serializable {

    private static final long serialVersionUID = 8822607517838133275L;
    /**
     * These non-null defaults only apply to beans made with new. Deserialization skips the
     * initializers, and readObject sets each field instead.
     */
    private String userId = "";
    private String userName = "";
    private String userIconUrl = "";
    private String postId = "";
    private String shortContent = "";
    /**
     * A new bean allows following by default, while userFollowed starts false.
     */
    private boolean userCanFollow = true;
    private boolean userFollowed = false;
    private String ttUsername = "";
    private String ttUserIconUrl = "";
    private int auId = 0;

    /**
     * Reads auId first, then five strings, two booleans and two more strings, matching writeObject
     * exactly. This is not the declaration order, so a new field must go at the same position in
     * both methods.
     */
    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        this.auId = (int) in.readInt();
        this.userId = (String) in.readObject();
        this.userName = (String) in.readObject();
        this.userIconUrl = (String) in.readObject();
        this.postId = (String) in.readObject();
        this.shortContent = (String) in.readObject();
        this.userCanFollow = (boolean) in.readBoolean();
        this.userFollowed = (boolean) in.readBoolean();
        this.ttUsername = (String) in.readObject();
        this.ttUserIconUrl = (String) in.readObject();
    }

    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        out.writeInt(auId);
        out.writeObject(userId);
        out.writeObject(userName);
        out.writeObject(userIconUrl);
        out.writeObject(postId);
        out.writeObject(shortContent);
        out.writeBoolean(userCanFollow);
        out.writeBoolean(userFollowed);
        out.writeObject(ttUsername);
        out.writeObject(ttUserIconUrl);
    }

    public int getAuId() {
        return auId;
    }

    /**
     * Returns the icon for the name getDisplayName picks: with auId 7 it returns ttUserIconUrl,
     * with auId 0 or any negative value userIconUrl. It does not check whether the chosen URL is
     * empty.
     */
    public String getDispalyIcon() {

        if (getAuId() > 0) {
            return getTtUserIconUrl();
        } else {
            return getUserIconUrl();
        }

    }

    /**
     * auId above zero selects ttUsername: auId 12 gives ttUsername even when userName is set, and
     * auId 0 gives userName.
     */
    public String getDisplayName() {
        if (getAuId() > 0) {
            return getTtUsername();
        } else {
            return getUserName();
        }
    }

    /**
     * Unlike getDispalyIcon, this ignores auId. It uses userIconUrl when StringUtil.isEmpty
     * reports it non-empty and otherwise falls back to ttUserIconUrl.
     */
    public String getForumDisplayIcon() {
        if (!StringUtil.isEmpty(userIconUrl)) {
            return userIconUrl;
        }
        return ttUserIconUrl;
    }

    /**
     * Falls back from userName to ttUsername the same way, so a reply with an empty userName and a
     * set ttUsername still shows a name.
     */
    public String getForumDisplayName() {
        if (!StringUtil.isEmpty(userName)) {
            return userName;
        }
        return ttUsername;
    }

    public String getPostId() {
        return postId;
    }

    public String getShortContent() {
        return shortContent;
    }

    public String getTtUserIconUrl() {
        return ttUserIconUrl;
    }

    public String getTtUsername() {
        return ttUsername;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isUserCanFollow() {
        return userCanFollow;
    }

    public boolean isUserFollowed() {
        return userFollowed;
    }

    public void setAuId(int auId) {
        this.auId = auId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public void setTtUserIconUrl(String ttUserIconUrl) {
        this.ttUserIconUrl = ttUserIconUrl;
    }

    public void setTtUsername(String ttUsername) {
        this.ttUsername = ttUsername;
    }

    public void setUserCanFollow(boolean userCanFollow) {
        this.userCanFollow = userCanFollow;
    }

    public void setUserFollowed(boolean userFollowed) {
        this.userFollowed = userFollowed;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
