/*
 * Holds one inbox row in one of three shapes, chosen by msgType. A private message uses the pm
 * fields and pmState. A conversation uses the conv fields, with its participants serialized into
 * bytes. A chat room (MSG_TYPE 2) uses the chatRoom fields and a BThread. The full constructor and
 * the setters fill the columns, and getSubject, getUnreadCount, getThread and getParticipants pick
 * the fields that fit the shape. thread, lastMsgId and spannedContent live only in memory and
 * start null on every row read back.
 */
package com.syledor.tapatalkpro.cache;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;

import android.text.Spanned;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * One row of the MESSAGE table: a private message, a conversation or a chat room entry in the
 * inbox index (MSG_TYPE tells which), as MessageDao binds and reads it.
 */
public class ChatMessage {

    private Long id;
    private String tid;
    private String fid;
    private String fuid;
    private String msgId;
    /**
     * 2 marks a chat room entry for getSubject and getThread; a null type counts as not 2.
     */
    private Integer msgType;
    private String title;
    private String content;
    /**
     * 1 means unread: getUnreadCount then reports 1, whatever the conversation count says.
     */
    private Integer pmState;
    private Date timeStamp;
    private String pmInboxId;
    private String pmFromUserName;
    private String pmFromDisplayName;
    private String pmFromUid;
    private String pmSenderAvatar;
    private Integer convReplyCount;
    private Integer convParticipantCount;
    private String convLastUid;
    /**
     * Read by getUnreadCount only when pmState is not 1; null counts as 0.
     */
    private Integer convUnreadCount;
    /**
     * This and the other Boolean flags are boxed, so an unset column stays null and must be
     * checked before unboxing.
     */
    private Boolean convNewPost;
    /**
     * Decoded afresh by getParticipantMap on each call and never cached, so edits to a returned
     * map are not written back.
     */
    private byte[] convParticipants;
    private Boolean convCanInvite;
    private Boolean convCanUpload;
    private Boolean convCanClose;
    private Boolean convIsClose;
    private Boolean convIsDeleted;
    private String forumName;
    private String chatRoomLogo;
    private String chatRoomName;
    private Boolean isChatUnread;
    private Boolean isChatRoomDeleted;
    private Integer chatRoomVisibleStatus;
    /**
     * The three recipient arrays are stored and returned as given; nothing in this class decodes
     * them.
     */
    private byte[] pmRecipentUsernames;
    private byte[] pmRecipentDisplaynames;
    private byte[] pmRecipentUids;
    // Not columns: the room a chat entry (MSG_TYPE 2) stands for, and the id of its newest message.
    private BThread thread;
    private String lastMsgId;
    // Not a column either: the content rendered for the inbox card, kept so a row is parsed once.
    private Spanned spannedContent;

    /**
     * Leaves every field null, msgType included, so getSubject returns title and getUnreadCount
     * returns 0 until the setters run.
     */
    public ChatMessage() {
    }

    /**
     * Takes every column in field order with no checks or copies; the byte arrays and the Date are
     * kept by reference.
     */
    public ChatMessage(Long id, String tid, String fid, String fuid, String msgId, Integer msgType, String title, String content, Integer pmState, Date timeStamp, String pmInboxId, String pmFromUserName, String pmFromDisplayName, String pmFromUid, String pmSenderAvatar, Integer convReplyCount, Integer convParticipantCount, String convLastUid, Integer convUnreadCount, Boolean convNewPost, byte[] convParticipants, Boolean convCanInvite, Boolean convCanUpload, Boolean convCanClose, Boolean convIsClose, Boolean convIsDeleted, String forumName, String chatRoomLogo, String chatRoomName, Boolean isChatUnread, Boolean isChatRoomDeleted, Integer chatRoomVisibleStatus, byte[] pmRecipentUsernames, byte[] pmRecipentDisplaynames, byte[] pmRecipentUids) {
        this.id = id;
        this.tid = tid;
        this.fid = fid;
        this.fuid = fuid;
        this.msgId = msgId;
        this.msgType = msgType;
        this.title = title;
        this.content = content;
        this.pmState = pmState;
        this.timeStamp = timeStamp;
        this.pmInboxId = pmInboxId;
        this.pmFromUserName = pmFromUserName;
        this.pmFromDisplayName = pmFromDisplayName;
        this.pmFromUid = pmFromUid;
        this.pmSenderAvatar = pmSenderAvatar;
        this.convReplyCount = convReplyCount;
        this.convParticipantCount = convParticipantCount;
        this.convLastUid = convLastUid;
        this.convUnreadCount = convUnreadCount;
        this.convNewPost = convNewPost;
        this.convParticipants = convParticipants;
        this.convCanInvite = convCanInvite;
        this.convCanUpload = convCanUpload;
        this.convCanClose = convCanClose;
        this.convIsClose = convIsClose;
        this.convIsDeleted = convIsDeleted;
        this.forumName = forumName;
        this.chatRoomLogo = chatRoomLogo;
        this.chatRoomName = chatRoomName;
        this.isChatUnread = isChatUnread;
        this.isChatRoomDeleted = isChatRoomDeleted;
        this.chatRoomVisibleStatus = chatRoomVisibleStatus;
        this.pmRecipentUsernames = pmRecipentUsernames;
        this.pmRecipentDisplaynames = pmRecipentDisplaynames;
        this.pmRecipentUids = pmRecipentUids;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        // For a chat room row this is the room id that getThread looks up; changing it after a
        // lookup does not fetch again.
        this.fid = fid;
    }

    public String getFuid() {
        return fuid;
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Integer getMsgType() {
        return msgType;
    }

    /**
     * A change does not clear a thread already cached by getThread, which fetches only while none
     * is held.
     */
    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public String getTitle() {
        return title;
    }

    /**
     * getSubject returns this for every row whose msgType is not 2.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /** The row's heading: a chat room's name (MSG_TYPE 2), else the message's title. */
    public String getSubject() {
        // Example: msgType 2 with chatRoomName "Lobby" gives "Lobby", while msgType 1 or null
        // gives title.
        return Integer.valueOf(2).equals(msgType) ? chatRoomName : title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getPmState() {
        return pmState;
    }

    public void setPmState(Integer pmState) {
        this.pmState = pmState;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    /**
     * The Date is kept, not copied, so changing it later changes this row's time too.
     */
    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPmInboxId() {
        return pmInboxId;
    }

    public void setPmInboxId(String pmInboxId) {
        this.pmInboxId = pmInboxId;
    }

    public String getPmFromUserName() {
        return pmFromUserName;
    }

    public void setPmFromUserName(String pmFromUserName) {
        this.pmFromUserName = pmFromUserName;
    }

    public String getPmFromDisplayName() {
        return pmFromDisplayName;
    }

    public void setPmFromDisplayName(String pmFromDisplayName) {
        this.pmFromDisplayName = pmFromDisplayName;
    }

    public String getPmFromUid() {
        return pmFromUid;
    }

    public void setPmFromUid(String pmFromUid) {
        this.pmFromUid = pmFromUid;
    }

    public String getPmSenderAvatar() {
        return pmSenderAvatar;
    }

    public void setPmSenderAvatar(String pmSenderAvatar) {
        this.pmSenderAvatar = pmSenderAvatar;
    }

    public Integer getConvReplyCount() {
        return convReplyCount;
    }

    public void setConvReplyCount(Integer convReplyCount) {
        this.convReplyCount = convReplyCount;
    }

    public Integer getConvParticipantCount() {
        return convParticipantCount;
    }

    public void setConvParticipantCount(Integer convParticipantCount) {
        this.convParticipantCount = convParticipantCount;
    }

    public String getConvLastUid() {
        return convLastUid;
    }

    public void setConvLastUid(String convLastUid) {
        this.convLastUid = convLastUid;
    }

    /**
     * The entry's unread messages: a private message counts 1 while unread (state 1), a
     * conversation its unread replies.
     */
    public int getUnreadCount() {
        // Example: pmState 1 with convUnreadCount 5 gives 1, pmState 0 with 5 gives 5, and both
        // null give 0.
        if (Integer.valueOf(1).equals(pmState)) {
            return 1;
        }
        // Unboxes only after the null check, so a row with no count does not throw.
        return convUnreadCount == null ? 0 : convUnreadCount;
    }

    public Integer getConvUnreadCount() {
        return convUnreadCount;
    }

    public void setConvUnreadCount(Integer convUnreadCount) {
        this.convUnreadCount = convUnreadCount;
    }

    public Boolean getConvNewPost() {
        return convNewPost;
    }

    public void setConvNewPost(Boolean convNewPost) {
        this.convNewPost = convNewPost;
    }

    public byte[] getConvParticipants() {
        return convParticipants;
    }

    /**
     * A new array takes effect on the next getParticipants or getParticipantMap call, since
     * neither caches.
     */
    public void setConvParticipants(byte[] convParticipants) {
        this.convParticipants = convParticipants;
    }

    public Boolean getConvCanInvite() {
        return convCanInvite;
    }

    public void setConvCanInvite(Boolean convCanInvite) {
        this.convCanInvite = convCanInvite;
    }

    public Boolean getConvCanUpload() {
        return convCanUpload;
    }

    public void setConvCanUpload(Boolean convCanUpload) {
        this.convCanUpload = convCanUpload;
    }

    public Boolean getConvCanClose() {
        return convCanClose;
    }

    public void setConvCanClose(Boolean convCanClose) {
        this.convCanClose = convCanClose;
    }

    public Boolean getConvIsClose() {
        return convIsClose;
    }

    public void setConvIsClose(Boolean convIsClose) {
        this.convIsClose = convIsClose;
    }

    public Boolean getConvIsDeleted() {
        return convIsDeleted;
    }

    public void setConvIsDeleted(Boolean convIsDeleted) {
        this.convIsDeleted = convIsDeleted;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getChatRoomLogo() {
        return chatRoomLogo;
    }

    public void setChatRoomLogo(String chatRoomLogo) {
        this.chatRoomLogo = chatRoomLogo;
    }

    public String getChatRoomName() {
        return chatRoomName;
    }

    public void setChatRoomName(String chatRoomName) {
        // Shown as the subject of MSG_TYPE 2 rows through getSubject.
        this.chatRoomName = chatRoomName;
    }

    public Boolean getIsChatUnread() {
        return isChatUnread;
    }

    public void setIsChatUnread(Boolean isChatUnread) {
        this.isChatUnread = isChatUnread;
    }

    public Boolean getIsChatRoomDeleted() {
        return isChatRoomDeleted;
    }

    public void setIsChatRoomDeleted(Boolean isChatRoomDeleted) {
        this.isChatRoomDeleted = isChatRoomDeleted;
    }

    public Integer getChatRoomVisibleStatus() {
        return chatRoomVisibleStatus;
    }

    public void setChatRoomVisibleStatus(Integer chatRoomVisibleStatus) {
        this.chatRoomVisibleStatus = chatRoomVisibleStatus;
    }

    public byte[] getPmRecipentUsernames() {
        return pmRecipentUsernames;
    }

    public void setPmRecipentUsernames(byte[] pmRecipentUsernames) {
        this.pmRecipentUsernames = pmRecipentUsernames;
    }

    public byte[] getPmRecipentDisplaynames() {
        return pmRecipentDisplaynames;
    }

    public void setPmRecipentDisplaynames(byte[] pmRecipentDisplaynames) {
        this.pmRecipentDisplaynames = pmRecipentDisplaynames;
    }

    public byte[] getPmRecipentUids() {
        return pmRecipentUids;
    }

    public void setPmRecipentUids(byte[] pmRecipentUids) {
        this.pmRecipentUids = pmRecipentUids;
    }

    /** The chat room of this entry; a row read back from the table finds it by its room id (FID). */
    public BThread getThread() {
        // Fetches only for a chat room row that has a FID and no room yet. If the lookup gives
        // null, the field stays null and the next call looks up again.
        if (thread == null && fid != null && Integer.valueOf(2).equals(msgType)) {
            thread = DaoCore.fetchEntityWithEntityID(BThread.class, fid);
        }
        return thread;
    }

    /**
     * A room set here is returned by getThread as is, with no lookup, even on a row that is not
     * MSG_TYPE 2.
     */
    public void setThread(BThread thread) {
        this.thread = thread;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    /**
     * Kept in memory only; it is lost when the row is read back from the table.
     */
    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    /**
     * Null until setSpannedContent is called, because nothing here builds it from content.
     */
    public Spanned getSpannedContent() {
        return spannedContent;
    }

    public void setSpannedContent(Spanned spannedContent) {
        this.spannedContent = spannedContent;
    }

    /**
     * The user names of a conversation's participants, read from the serialized participant map
     * (user id to the user's fields, "username" as bytes) stored in CONV_PARTICIPANTS; null when
     * the row holds none or it cannot be read.
     */
    public ArrayList<String> getParticipants() {
        HashMap<String, HashMap<String, Object>> participants = getParticipantMap();
        if (participants == null) {
            return null;
        }
        // A fresh list on each call, so changing it does not touch the stored bytes.
        ArrayList<String> names = new ArrayList<>();
        // Names come out in HashMap order, not in any order the conversation had.
        for (HashMap<String, Object> participant : participants.values()) {
            Object name = participant.get("username");
            // A byte[] name is decoded with the platform's default charset, and a missing
            // "username" gives the text "null".
            names.add(name instanceof byte[] ? new String((byte[]) name) : String.valueOf(name));
        }
        return names;
    }

    /** The participant map stored in CONV_PARTICIPANTS; null when the row holds none or it cannot be read. */
    public HashMap<String, HashMap<String, Object>> getParticipantMap() {
        // Empty bytes count as none, the same as null, because no object can be read from them.
        if (convParticipants == null || convParticipants.length == 0) {
            return null;
        }
        // Any failure to read, such as corrupt bytes, returns null just as an absent map does, so
        // callers cannot tell the two apart.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(convParticipants))) {
            return (HashMap<String, HashMap<String, Object>>) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
