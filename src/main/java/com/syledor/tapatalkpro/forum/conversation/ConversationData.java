/*
 * Holds one conversation message as plain fields filled through setters, on top of what
 * MessageContent carries. Identity fields (conversation, message and author ids) and the author's
 * Participant sit beside permission and presence flags, a post time kept both as seconds and as a
 * Date, and two attachment lists. The parsed BBCode elements and the raw attachment array are
 * transient, so Java serialization skips them and they come back null in a deserialized copy.
 */
package com.syledor.tapatalkpro.forum.conversation;

import com.syledor.tapatalkpro.bean.Attachment;
import com.syledor.tapatalkpro.bean.MessageContent;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.util.BBcodeUtil.BBElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One message of a forum conversation as get_conversation lists it, with its author and its
 * content parsed into BBCode elements.
 */
public class ConversationData extends MessageContent {

    /**
     * A fixed stream version, so serialized copies stay readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String conv_id;
    private String msg_id;
    private String msg_content;
    private String msg_author_id;
    private Participant participant;
    private boolean has_left;
    private boolean can_edit;
    private boolean can_delete;
    private boolean can_report;
    private boolean is_online;
    /**
     * An int ends at 2147483647 seconds, so a larger value cannot be stored here without overflow.
     */
    private int timestamp;
    /**
     * Stored apart from timestamp; neither setter updates the other, so the two can disagree.
     */
    private Date post_time;
    private int userIdentity;
    /**
     * Starts as an empty list, not null, but the setter stores whatever reference it gets, null
     * included, without copying it.
     */
    private ArrayList<Attachment> inlineAttachments = new ArrayList<Attachment>();
    private ArrayList<Attachment> bottomAttachments = new ArrayList<Attachment>();
    /**
     * Transient, so it is not written by serialization and reads back as null.
     */
    private transient Object[] obj_attachment;
    private transient List<BBElement> posts;

    public String getConv_id() {
        return conv_id;
    }

    public void setConv_id(String conv_id) {
        this.conv_id = conv_id;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public String getMsg_author_id() {
        return msg_author_id;
    }

    public void setMsg_author_id(String msg_author_id) {
        this.msg_author_id = msg_author_id;
    }

    public Participant getParticipant() {
        return participant;
    }

    public void setParticipant(Participant participant) {
        this.participant = participant;
    }

    public void setHas_left(boolean has_left) {
        this.has_left = has_left;
    }

    public void setCan_edit(boolean can_edit) {
        this.can_edit = can_edit;
    }

    public void setCan_delete(boolean can_delete) {
        this.can_delete = can_delete;
    }

    public void setCan_report(boolean can_report) {
        this.can_report = can_report;
    }

    public void setIs_online(boolean is_online) {
        this.is_online = is_online;
    }

    /** Seconds since 1970. */
    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setPost_time(Date post_time) {
        this.post_time = post_time;
    }

    public void setUserIdentity(int userIdentity) {
        this.userIdentity = userIdentity;
    }

    public void setInlineAttachments(ArrayList<Attachment> inlineAttachments) {
        this.inlineAttachments = inlineAttachments;
    }

    public void setBottomAttachments(ArrayList<Attachment> bottomAttachments) {
        this.bottomAttachments = bottomAttachments;
    }

    public void setObj_attachment(Object[] obj_attachment) {
        this.obj_attachment = obj_attachment;
    }

    /**
     * Null until setPosts is called, and null again after deserialization.
     */
    public List<BBElement> getPosts() {
        return posts;
    }

    public void setPosts(List<BBElement> posts) {
        this.posts = posts;
    }
}
