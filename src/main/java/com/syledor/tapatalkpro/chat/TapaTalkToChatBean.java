/*
 * Serializable holder for details about a chat target, passed around as one object. The sole
 * constructor sets every field except the tag and forum status. Those two stay null until their
 * setters are called, and the other methods only read or write single fields.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.io.Serializable;

public class TapaTalkToChatBean implements Serializable {
    /**
     * Fixed so serialized copies stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -3728568798097234799L;
    /**
     * The initial true and false values on both flags are always replaced, since the only
     * constructor assigns them.
     */
    private boolean ispublicEnable = true;
    private String targetAvatar;
    private String forumUserName;
    private String tapaUserName;
    /**
     * When set, serializing this object also serializes the forum status, which must then be
     * serializable itself.
     */
    private ForumStatus forumStatus;
    private String targetAuid;
    private boolean isShowPM = false;
    private String tag;

    public TapaTalkToChatBean(boolean ispublicEnable, String targetAvatar, String forumUserName,
                              String tapaUserName, String targetAuid, boolean isshowpm) {
        super();
        this.ispublicEnable = ispublicEnable;
        this.targetAvatar = targetAvatar;
        this.forumUserName = forumUserName;
        this.tapaUserName = tapaUserName;
        this.targetAuid = targetAuid;
        this.isShowPM = isshowpm;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean ispublicEnable() {
        return ispublicEnable;
    }

    public void setIspublicEnable(boolean ispublicEnable) {
        this.ispublicEnable = ispublicEnable;
    }

    public String getTargetAvatar() {
        return targetAvatar;
    }

    public void setTargetAvatar(String targetAvatar) {
        this.targetAvatar = targetAvatar;
    }

    public String getForumUserName() {
        return forumUserName;
    }

    public void setForumUserName(String forumUserName) {
        this.forumUserName = forumUserName;
    }

    public String getTapaUserName() {
        return tapaUserName;
    }

    public void setTapaUserName(String tapaUserName) {
        this.tapaUserName = tapaUserName;
    }

    public String getTargetAuid() {
        return targetAuid;
    }

    public void setTargetAuid(String targetAuid) {
        this.targetAuid = targetAuid;
    }

    public boolean isShowPM() {
        return isShowPM;
    }

    public void setIsShowPM(boolean isShowPM) {
        this.isShowPM = isShowPM;
    }

    public ForumStatus getForumStatus() {
        return forumStatus;
    }

    public void setForumStatus(ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }

}
