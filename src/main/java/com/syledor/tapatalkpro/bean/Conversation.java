/*
 * Carries one conversation for both the list screen and the message screen. List parsing sets the
 * subject, last poster, counts and times. get_conversation parsing adds convList, the permission
 * flags and the participants. Participants arrive as a raw map of byte names and icons
 * (hashMapPartciated) and are kept as Participant objects keyed by user id (partcipated).
 * getAllParticipantsNameStringExceptLastOne builds a row's other names from them, and getConvTitle
 * lets one title serve both screens.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * A forum conversation: its row in the conversation list (subject, last poster, counts) or, when
 * read with get_conversation, one page of its messages (convList) with what the user may do.
 */
public class Conversation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String conv_id;
    private String conv_subject;
    private String convTitle;
    private boolean canInvite;
    private boolean canClose;
    private boolean canUpload;
    private boolean close;
    /**
     * Starts true, so a conversation whose reply rule was never set still allows replies; the
     * other flags start false.
     */
    private boolean canReply = true;
    private boolean result;
    private String result_text;
    private int totalMessageNum;
    /**
     * Elements are left untyped; callers cast them.
     */
    private Object[] convList;
    private HashMap<String, HashMap<String, Object>> hashMapPartciated;
    /** The participants by user id. */
    public HashMap<String, Participant> partcipated = new HashMap<String, Participant>();
    private ArrayList<Participant> participantList = new ArrayList<Participant>();
    private boolean new_post;
    private boolean is_delete;
    private String last_user_id;
    private int unread_num;
    /**
     * The list reply's counts are kept as strings, unlike unread_num.
     */
    private String reply_count;
    private String participant_count;
    /**
     * Set separately from timestamp; this class does not derive one from the other.
     */
    private Date last_conv_time;
    private Date start_conv_time;
    /**
     * Plain int seconds, unlike the Date fields beside it.
     */
    private int timestamp;
    private boolean selected;

    public String getConv_id() {
        return conv_id;
    }

    public void setConv_id(String conv_id) {
        this.conv_id = conv_id;
    }

    public String getConv_subject() {
        return conv_subject;
    }

    public void setConv_subject(String conv_subject) {
        this.conv_subject = conv_subject;
    }

    /** The subject as get_conversation names it; the list's subject when it was opened from a row. */
    public String getConvTitle() {
        // Falls back when the title is null or empty. For example, a row with subject "Trip" and
        // no title returns "Trip"; once get_conversation sets "Trip plans", that title wins.
        return convTitle == null || convTitle.length() == 0 ? conv_subject : convTitle;
    }

    public void setConvTitle(String convTitle) {
        this.convTitle = convTitle;
    }

    public boolean isCanInvite() {
        return canInvite;
    }

    public void setCanInvite(boolean canInvite) {
        this.canInvite = canInvite;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public void setCanUpload(boolean canUpload) {
        this.canUpload = canUpload;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public boolean isCanReply() {
        return canReply;
    }

    public void setCanReply(boolean canReply) {
        this.canReply = canReply;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setResult_text(String result_text) {
        this.result_text = result_text;
    }

    public void setTotalMessageNum(int totalMessageNum) {
        this.totalMessageNum = totalMessageNum;
    }

    public Object[] getConvList() {
        return convList;
    }

    public void setConvList(Object[] convList) {
        this.convList = convList;
    }

    /** The participant map as the forum sent it (user id to "username" bytes and "icon_url"). */
    public HashMap<String, HashMap<String, Object>> getHashMapPartciated() {
        return hashMapPartciated;
    }

    public void setHashMapPartciated(HashMap<String, HashMap<String, Object>> hashMapPartciated) {
        this.hashMapPartciated = hashMapPartciated;
    }

    public HashMap<String, Participant> getPartcipated() {
        return partcipated;
    }

    /**
     * Replaces the whole map, including the empty one it starts with. participantList is a
     * separate list, set on its own.
     */
    public void setPartcipated(HashMap<String, Participant> partcipated) {
        this.partcipated = partcipated;
    }

    public void setParticipantList(ArrayList<Participant> participantList) {
        this.participantList = participantList;
    }

    public boolean isNew_post() {
        return new_post;
    }

    public void setNew_post(boolean new_post) {
        this.new_post = new_post;
    }

    public void setIs_delete(boolean is_delete) {
        this.is_delete = is_delete;
    }

    public String getLast_user_id() {
        return last_user_id;
    }

    public void setLast_user_id(String last_user_id) {
        this.last_user_id = last_user_id;
    }

    public void setUnread_num(int unread_num) {
        this.unread_num = unread_num;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public void setParticipant_count(String participant_count) {
        this.participant_count = participant_count;
    }

    public Date getLast_conv_time() {
        return last_conv_time;
    }

    public void setLast_conv_time(Date last_conv_time) {
        this.last_conv_time = last_conv_time;
    }

    public void setStart_conv_time(Date start_conv_time) {
        this.start_conv_time = start_conv_time;
    }

    /** Seconds since 1970 of the last message; 0 when the forum sent none. */
    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The names of the participants other than the one given (the last poster), joined by ",";
     * for example "bob,ann". Empty when there is no one else.
     */
    public String getAllParticipantsNameStringExceptLastOne(String lastName) {
        StringBuilder names = new StringBuilder();
        for (Participant participant : partcipated.values()) {
            // A null lastName matches no one, so every named participant is listed. Participants
            // with a null name are always skipped.
            if (participant.getUserName() != null && !participant.getUserName().equals(lastName)) {
                // The comma goes before every name but the first. Names come in HashMap order,
                // which is not fixed, so the same participants can be joined in a different order.
                // Two participants with the same name both appear.
                names.append(names.length() == 0 ? "" : ",").append(participant.getUserName());
            }
        }
        return names.toString();
    }
}
