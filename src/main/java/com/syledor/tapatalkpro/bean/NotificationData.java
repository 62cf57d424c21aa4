/*
 * Describes one notification row. Its type string decides which group it belongs to (MESSAGE, YOU,
 * SUBSCRIPTION or FOLLOW), and isSupportByo accepts only types found in one of them. String fields
 * start as empty strings, the chat thread is transient, and the two lists are final and filled
 * through their getters.
 */
package com.syledor.tapatalkpro.bean;

import com.braunster.chatsdk.dao.BThread;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One notification row from the directory (a like, quote, reply in a subscribed topic, chat
 * invite, ...). Serializable because the tabs cache their lists on disk per account.
 */
public class NotificationData implements Serializable {

    /** Types shown as a message row. */
    public static final String[] MESSAGE = {"pm", "conv", "ttchat", "chat"};
    /** Types shown as a post status row: something someone did to the user or their posts. */
    public static final String[] YOU = {"like", "quote", "tag", "thank", "follow", "edit_profile", "activation",
            "chat_like", "chat_mention", "chat_invite", "chat_promote"};
    /** Types shown as a grouped subscription row, listing the topics and their authors. */
    public static final String[] SUBSCRIPTION = {"sub", "newtopic", "blog", "mypost", "mytopic", "chat_summary",
            "my_tt_topic"};
    /** Types shown as a single subscription row. */
    public static final String[] FOLLOW = {"follows_tt_topic"};

    /**
     * Every String field starts as "", so a value the reply leaves out reads as empty. Comparisons
     * then need no null check, unless a setter is handed null.
     */
    private String title = "";
    private int time;
    private String notificationType = "";
    private String forumName = "";
    private String forumIconUrl = "";
    private String subForumName = "";
    /**
     * False until set, so a row built without it reads as already seen.
     */
    private boolean unread;
    /**
     * Kept as the server's string; getForumId converts it on each call.
     */
    private String forumId = "";
    private String feedId = "";
    private String subForumId = "";
    private int group;
    private String content = "";
    private String id = "";
    private String postId = "";
    private String notificationImageUrl = "";
    private String lastAuthorAvtar = "";
    private String lastAuthorName = "";
    private String lastAuthorId = "";
    private int authorCount;
    private String msg = "";
    private String displayAuthorName = "";
    private String userName = "";
    private boolean showBadgeNumber;
    private boolean isNewItem;
    private boolean muteStatus;
    /**
     * The chat fields start empty or 0 and change only through their own setters, independent of
     * the forum fields.
     */
    private String chatMsgId = "";
    private String chatThumbnail = "";
    private int chatMsgType;
    private long chatMsgTime;
    /**
     * Unlike the string fields it has no empty default: it stays null until setTapatalkForum is
     * called.
     */
    private TapatalkForum tapatalkForum;
    // The chat database row is looked up again when needed; it is not kept in the disk cache.
    private transient BThread bThread;
    /**
     * Final and created with the row, so parsers append to the list from getUserList instead of
     * replacing it. A row with nobody in it has an empty list, never null.
     */
    private final ArrayList<UserInfo> userList = new ArrayList<>();
    /**
     * Likewise final, and filled through getDisplayItemList.
     */
    private final ArrayList<SubforumDisplayItemBean> displayItemList = new ArrayList<>();

    /**
     * Whether this build can show the item: only types with a row of their own are listed, so the
     * adapter never meets a notification it has no layout for.
     */
    public boolean isSupportByo() {
        // Checks the groups in turn and stops at the first exact, case-sensitive match. "quote" is
        // found in YOU, while "Quote", the empty default or null matches nothing and gives false.
        for (String[] types : new String[][]{MESSAGE, YOU, SUBSCRIPTION, FOLLOW}) {
            for (String type : types) {
                if (type.equals(notificationType)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Seconds since the epoch. */
    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getForumIconUrl() {
        return forumIconUrl;
    }

    public void setForumIconUrl(String forumIconUrl) {
        this.forumIconUrl = forumIconUrl;
    }

    public void setSubForumName(String subForumName) {
        this.subForumName = subForumName;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** The forum's numeric id; 0 when the server sent none. */
    public int getForumId() {
        // Parses on every call. "" (the default), null, non-digits such as "12a" and numbers past
        // int range such as "3000000000" all throw NumberFormatException and give 0, while "42"
        // gives 42.
        try {
            return Integer.parseInt(forumId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setSubForumId(String subForumId) {
        this.subForumId = subForumId;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** The topic (or user, for a follow) the notification is about. */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setNotificationImageUrl(String notificationImageUrl) {
        this.notificationImageUrl = notificationImageUrl;
    }

    public void setLastAuthorAvtar(String lastAuthorAvtar) {
        this.lastAuthorAvtar = lastAuthorAvtar;
    }

    public void setLastAuthorName(String lastAuthorName) {
        this.lastAuthorName = lastAuthorName;
    }

    public void setLastAuthorId(String lastAuthorId) {
        this.lastAuthorId = lastAuthorId;
    }

    public int getAuthorCount() {
        return authorCount;
    }

    public void setAuthorCount(int authorCount) {
        this.authorCount = authorCount;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setDisplayAuthorName(String displayAuthorName) {
        this.displayAuthorName = displayAuthorName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setShowBadgeNumber(boolean showBadgeNumber) {
        this.showBadgeNumber = showBadgeNumber;
    }

    public void setIsNewItem(boolean isNewItem) {
        this.isNewItem = isNewItem;
    }

    public boolean isMuteStatus() {
        return muteStatus;
    }

    public void setMuteStatus(boolean muteStatus) {
        this.muteStatus = muteStatus;
    }

    public void setChatMsgId(String chatMsgId) {
        this.chatMsgId = chatMsgId;
    }

    public void setChatThumbnail(String chatThumbnail) {
        this.chatThumbnail = chatThumbnail;
    }

    public void setChatMsgType(int chatMsgType) {
        this.chatMsgType = chatMsgType;
    }

    public void setChatMsgTime(long chatMsgTime) {
        this.chatMsgTime = chatMsgTime;
    }

    public TapatalkForum getTapatalkForum() {
        return tapatalkForum;
    }

    public void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    /**
     * Not serialized, so a row read back from the disk cache has no thread until this is called
     * again.
     */
    public void setbThread(BThread bThread) {
        this.bThread = bThread;
    }

    /** The people the notification is from, newest first. */
    public ArrayList<UserInfo> getUserList() {
        return userList;
    }

    public ArrayList<SubforumDisplayItemBean> getDisplayItemList() {
        return displayItemList;
    }
}
