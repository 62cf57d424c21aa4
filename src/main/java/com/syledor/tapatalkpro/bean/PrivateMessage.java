/*
 * Turns a forum's XML-RPC maps of private messages into two forms: PrivateMessage beans via parse,
 * and ChatMessage rows for the inbox index via createMessageList. Each row copies the parsed
 * fields, adds the account, forum and box it belongs to, and stores the people shown on it as a
 * serialized map. Recipients are kept as two parallel lists whose entries are added in pairs, so
 * index i of one matches index i of the other.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;

import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.forum.pm.MessageTask.BoxType;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.MapConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * One private message of a forum: its row in a box (get_box) or the whole message (get_message),
 * with its sender and recipients.
 */
public class PrivateMessage extends MessageContent {

    private static final long serialVersionUID = 1L;

    private String msgId;
    private int msgState;
    private boolean inbox;
    private String msgSubject;
    private String msgFrom;
    private String msgFromId;
    private String iconUrl;
    private String textBody;
    private int timestamp;
    /** The recipients' user names, and their user ids in the same order. */
    private ArrayList<String> msgTo = new ArrayList<String>();
    private ArrayList<String> msgToIds = new ArrayList<String>();

    /**
     * The rows of one get_box answer as the inbox index keeps them: type 1 for the inbox, 3 for
     * the sent box; an unread message (msg_state 1) has pm state 1. The people shown on a row
     * (the sender of a received message, the recipients of a sent one) go in the row's
     * participant map, user id to "username".
     */
    public static ArrayList<ChatMessage> createMessageList(EngineResponse response, TapatalkForum forum,
            BoxType boxType, String boxId) {
        ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
        // A failed answer, or one whose body is not a map, gives an empty list rather than null.
        if (!response.isSuccess() || !(response.getResponse() instanceof HashMap)) {
            return messages;
        }
        Object[] list = (Object[]) ((HashMap) response.getResponse()).get("list");
        // A missing list key ends the loop at once, which also gives an empty list.
        for (int i = 0; list != null && i < list.length; i++) {
            // Each entry is read twice: parse takes the message fields, and a MapConfig takes
            // short_content, which the bean does not keep.
            PrivateMessage pm = parse((HashMap) list[i]);
            MapConfig config = new MapConfig((HashMap) list[i]);
            ChatMessage row = new ChatMessage();
            // The account id from AccountManager and the forum's own ids record which account and
            // forum the row came from.
            row.setTid(String.valueOf(AccountManager.getInstance().getAuId()));
            row.setFid(String.valueOf(forum.getId()));
            row.setFuid(forum.getUserId());
            row.setMsgId(pm.msgId);
            row.setMsgType(boxType == BoxType.Inbox ? 1 : 3);
            row.setTitle(pm.msgSubject);
            row.setContent(config.getString("short_content", ""));
            row.setPmState(pm.msgState == 1 ? 1 : 0);
            // Seconds kept as the Date's milliseconds, the unit every inbox row's time has.
            row.setTimeStamp(new Date(pm.timestamp));
            row.setPmInboxId(boxId);
            row.setPmFromUserName(pm.msgFrom);
            // The map carries no separate display name, so the user name fills both name fields.
            row.setPmFromDisplayName(pm.msgFrom);
            row.setPmFromUid(pm.msgFromId);
            row.setPmSenderAvatar(pm.iconUrl);
            row.setForumName(forum.getName());
            // A LinkedHashMap keeps recipients in answer order. A user id that repeats keeps a
            // single entry, holding the later name.
            HashMap<String, HashMap<String, Object>> people = new LinkedHashMap<String, HashMap<String, Object>>();
            if (boxType == BoxType.Inbox) {
                people.put(pm.msgFromId, person(pm.msgFrom));
            } else {
                for (int j = 0; j < pm.msgTo.size(); j++) {
                    people.put(pm.msgToIds.get(j), person(pm.msgTo.get(j)));
                }
            }
            // serialize gives null if writing fails, and the row then carries no participants.
            row.setConvParticipants(serialize(people));
            messages.add(row);
        }
        return messages;
    }

    /** A get_message answer as a message of the forum's inbox (or sent box, when fromInbox is false). */
    public static PrivateMessage createPMBean(HashMap message, Activity activity, String forumId, boolean fromInbox) {
        PrivateMessage pm = parse(message);
        // Only the box flag is set on top of what parse reads.
        pm.inbox = fromInbox;
        return pm;
    }

    private static PrivateMessage parse(HashMap map) {
        MapConfig config = new MapConfig(map);
        PrivateMessage pm = new PrivateMessage();
        pm.msgId = config.getString("msg_id", "");
        pm.msgState = config.getInteger("msg_state", 0);
        pm.msgSubject = config.getString("msg_subject", "");
        pm.msgFrom = config.getString("msg_from", "");
        pm.msgFromId = config.getString("msg_from_id", "");
        pm.iconUrl = config.getString("icon_url", "");
        pm.textBody = config.getString("text_body", "");
        pm.timestamp = config.getInteger("timestamp", 0);
        // A message without msg_to gets empty recipient lists. Each entry adds a name and an id
        // together, so the two lists stay the same length.
        Object[] to = (Object[]) map.get("msg_to");
        for (int i = 0; to != null && i < to.length; i++) {
            MapConfig recipient = new MapConfig((HashMap) to[i]);
            pm.msgTo.add(recipient.getString("username", ""));
            pm.msgToIds.add(recipient.getString("user_id", ""));
        }
        return pm;
    }

    private static HashMap<String, Object> person(String name) {
        HashMap<String, Object> person = new HashMap<String, Object>();
        // The name is stored as bytes in the platform default charset, which String.getBytes()
        // uses.
        person.put("username", name.getBytes());
        return person;
    }

    private static byte[] serialize(HashMap<String, HashMap<String, Object>> people) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Try-with-resources closes the stream, which flushes the object data into the byte buffer
        // before toByteArray reads it.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(people);
        } catch (IOException e) {
            return null;
        }
        return bytes.toByteArray();
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgid(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public boolean isInbox() {
        return inbox;
    }

    public void setInbox(boolean inbox) {
        this.inbox = inbox;
    }

    public String getMsgSubject() {
        return msgSubject;
    }

    public void setMsgSubject(String msgSubject) {
        this.msgSubject = msgSubject;
    }

    public String getMsgFrom() {
        return msgFrom;
    }

    public String getMsgFromId() {
        return msgFromId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTextBody() {
        return textBody;
    }

    /** Seconds since 1970 of sending. */
    public int getTimestamp() {
        return timestamp;
    }

    public ArrayList<String> getMsgTo() {
        return msgTo;
    }

    /** The recipients joined by ";", as the composer's recipient field takes them. */
    public String getMsgToString() {
        // An empty recipient list gives "", and ["ann", "bob"] gives "ann;bob".
        return android.text.TextUtils.join(";", msgTo);
    }

    /** Everyone of the message but the user: the sender, then the other recipients, joined by ";". */
    public String getReplyAllString(String userName) {
        ArrayList<String> names = new ArrayList<String>();
        names.add(msgFrom);
        for (String name : msgTo) {
            // The sender is added first without any check. After that, the user's own name is
            // skipped without regard to case, and repeated names are matched exactly. From "ann",
            // to ["me", "bob", "bob"], with user "me", this gives "ann;bob".
            if (!name.equalsIgnoreCase(userName) && !names.contains(name)) {
                names.add(name);
            }
        }
        return android.text.TextUtils.join(";", names);
    }
}
