/*
 * Converts decoded forum private-conversation responses, which are nested HashMaps holding
 * Object[] lists, into Conversation, ConversationData, ChatMessage and ConversationListBean
 * objects. parseConversation reads the header of one conversation and keeps its raw message list
 * and participants. parseConversationData must run after it, because it walks that stored list and
 * looks up each author in the participant map that parseConversation built.
 * parseConversationCacheList stores an unread index row through SubforumCache and returns
 * ChatMessage rows with the participants serialized. parseConversationList maps a list response to
 * Conversation summaries. The methods share no state apart from the on-disk username cache that
 * parseConversationData reads and rewrites.
 */
package com.syledor.tapatalkpro.bean.parser;

import android.content.Context;

import com.syledor.tapatalkpro.action.forumpm.ConversationListBean;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.Attachment;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.ConversationIndexItem;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.forum.conversation.ConversationData;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.BBcodeUtil.BBElement;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.MapConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ConversationParser {
    /**
     * Builds a Conversation from a single-conversation response. The "list" array is stored
     * unparsed for parseConversationData to process.
     */
    public static Conversation parseConversation(HashMap<String, Object> map) {
        Conversation conversation = new Conversation();
        MapConfig config = new MapConfig(map);
        conversation.setConv_id(config.getString("conv_id", ""));
        conversation.setCanInvite(config.getBoolean("can_invite"));
        conversation.setCanClose(config.getBoolean("can_close"));
        conversation.setCanUpload(config.getBoolean("can_upload"));
        conversation.setClose(config.getBoolean("is_closed"));
        conversation.setConvTitle(config.getString("conv_title", ""));
        conversation.setTotalMessageNum(config.getInteger("total_message_num"));
        conversation.setResult_text(config.getString("result_text", ""));
        conversation.setResult(config.getBoolean("result"));
        conversation.setCanReply(config.getBoolean("can_reply", true));
        if (map.containsKey("list")) {
            conversation.setConvList((Object[]) map.get("list"));
        }
        // Participants arrive as a map from user id to a map holding "username" as raw bytes and
        // "icon_url" as a String. The raw map is kept, and each entry is also turned into a
        // Participant.
        if (map.containsKey("participants")) {
            HashMap<String, HashMap<String, Object>> participants = (HashMap<String, HashMap<String, Object>>) map
                    .get("participants");
            conversation.setHashMapPartciated(participants);

            if (participants != null && participants.size() > 0) {
                ArrayList<Participant> participantList = new ArrayList<Participant>();
                HashMap<String, Participant> paticipated = new HashMap<String, Participant>();
                // The map is attached before it is filled. It is the same object that
                // setPartcipated receives again after the loop, so the result is identical either
                // way.
                conversation.setPartcipated(paticipated);
                // Iteration follows HashMap key order, so participantList order does not match the
                // order the server sent.
                Iterator<String> ite = participants.keySet().iterator();
                while (ite.hasNext()) {
                    String temp = (String) ite.next();
                    HashMap<String, Object> tempMap = participants.get(temp);
                    Participant participant = new Participant();
                    participant.setUserId(temp);
                    // new String(byte[]) decodes the username with the platform default charset.
                    participant.setUserName(new String((byte[]) tempMap.get("username")));
                    participant.setIcon_url((String) tempMap.get("icon_url"));
                    paticipated.put(temp, participant);
                    participantList.add(participant);
                }
                conversation.setPartcipated(paticipated);
                conversation.setParticipantList(participantList);
            }
        }
        return conversation;
    }

    /**
     * Precondition: the conversation must come from parseConversation with a "list" key present,
     * because getConvList() is read without a check. Each message also looks up its author in
     * getPartcipated().
     */
    public static ArrayList<ConversationData> parseConversationData(Conversation conversation, ForumStatus forumStatus,
            Context context) {
        // The cache file is keyed by forum url and lower-cased user name. It collects every
        // participant name seen in this forum's conversations.
        String fileName = CacheDirs.getUserNameCachePath(context, forumStatus.getUrl(), forumStatus.tapatalkForum.getLowerUserName());
        Object ob = CacheDirs.readObject(fileName);
        // A missing file gives a fresh map, and so does a stored object that is not a HashMap.
        // Either way the loop below always has a map to add to.
        HashMap<String, String> userNameMap = ob == null ? new HashMap<String, String>()
                : ob instanceof HashMap ? (HashMap<String, String>) ob
                        : new HashMap<String, String>();
        Object[] objArray = conversation.getConvList();
        ArrayList<ConversationData> conversationDataList = new ArrayList<ConversationData>();
        for (int i = 0; i < objArray.length; i++) {
            ConversationData data = new ConversationData();
            HashMap<String, Object> subMap = (HashMap<String, Object>) objArray[i];
            data.setConv_id(conversation.getConv_id());

            MapConfig config = new MapConfig(subMap);

            data.setHas_left(config.getBoolean("has_left"));
            data.setCan_edit(config.getBoolean("can_edit"));
            data.setCan_delete(config.getBoolean("can_delete"));
            data.setCan_report(config.getBoolean("can_report"));
            data.setMsg_id(config.getString("msg_id", ""));
            data.setMsg_content(config.getString("msg_content", ""));
            data.setIs_online(config.getBoolean("is_online"));
            // A bad or missing timestamp only prints a stack trace and leaves the default value,
            // and the message is still added.
            try {
                data.setTimestamp(config.getInteger("timestamp"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // post_time is expected to already be a Date in the decoded map. A value of another
            // type throws ClassCastException, which is caught here.
            try {
                data.setPost_time((Date) subMap.get("post_time"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            data.setMsg_author_id(config.getString("msg_author_id", ""));
            // The author is resolved through the participant map keyed by user id. An author id
            // with no entry leaves the participant null.
            data.setParticipant(conversation.getPartcipated().get(data.getMsg_author_id()));
            // Inline attachments are optional, and non-map entries are skipped. Bottom attachments
            // below always get a list, which is empty when "attachments" is absent, and every one
            // of their entries is cast to a map.
            if (subMap.get("inlineattachments") != null) {
                Object[] inlineAttachments = (Object[]) subMap.get("inlineattachments");

                ArrayList<Attachment> attachmentList = new ArrayList<Attachment>();
                for (Object object : inlineAttachments) {
                    if (object instanceof HashMap) {
                        attachmentList.add(new Attachment((HashMap<String, Object>) object));
                    }
                }
                data.setInlineAttachments(attachmentList);
            }
            Object[] obj_attachment = (Object[]) subMap.get("attachments");
            data.setObj_attachment(obj_attachment);
            ArrayList<Attachment> attachmentList = new ArrayList<Attachment>();
            if (obj_attachment != null) {
                for (int j = 0; j < obj_attachment.length; j++) {
                    attachmentList.add(new Attachment((HashMap<String, Object>) obj_attachment[j]));
                }
            }
            data.setBottomAttachments(attachmentList);
            conversationDataList.add(data);
            // The message content is turned into display elements with the forum's BBCode support
            // flag. The data object is passed in so the processor can link the elements to this
            // message.
            BBcodeUtil bbCodeUtil = new BBcodeUtil();
            List<BBElement> elements = bbCodeUtil.process(data.getMsg_content(), forumStatus, true,
                    forumStatus.isSupportBBCode(), false, 0, data);

            // Names are stored as both key and value, so repeated names collapse to one entry.
            // Empty or null names are never stored.
            if (data.getParticipant() != null && data.getParticipant().getUserName() != null && data.getParticipant().getUserName().length() > 0) {
            	userNameMap.put(data.getParticipant().getUserName(), data.getParticipant().getUserName());
            }
            data.setPosts(elements);
            // Maps the author type to an identity code: "mod" gives 1, "admin" gives 2, and any
            // other value, including the "" default, gives 0.
            String userType = config.getString("msg_author_user_type", "");
            switch (userType) {
            case "mod":
                data.setUserIdentity(1);
                break;
            case "admin":
                data.setUserIdentity(2);
                break;
            default:
                data.setUserIdentity(0);
                break;
            }
        }
        // The cache is written once, after all messages. It keeps names from earlier conversations
        // as well as the ones added here.
        CacheDirs.writeObject(fileName, userNameMap);
        return conversationDataList;
    }

    /**
     * Returns an empty list when the response is not a map with a "list" key. The conversation
     * index row is written before any item is parsed, so it is saved even if every item fails.
     */
    public static ArrayList<ChatMessage> parseConversationCacheList(final EngineResponse engineResponse, TapatalkForum tapatalkForum) {
        ArrayList<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
        try {
            final HashMap<String, Object> map = (HashMap<String, Object>) engineResponse.getResponse();
            MapConfig config = new MapConfig(map);
            if (map == null || !map.containsKey("list")) {
                return chatMessages;
            }

            Object[] mapList = (Object[]) map.get("list");
            // The index row records this forum, the forum user and the current account, along with
            // the response's unread_count (0 when absent).
            ConversationIndexItem conversationIndexItem = new ConversationIndexItem();
            conversationIndexItem.setForumId(tapatalkForum.getId() + "");
            conversationIndexItem.setUserId(tapatalkForum.getUserId());
            conversationIndexItem.setAccountId(AccountManager.getInstance().getAuId() + "");
            conversationIndexItem.setUnreadCount(config.getInteger("unread_count", 0));
            SubforumCache.getConversationIndexDao().insertOrReplaceInTx(conversationIndexItem);

            // Each item becomes one ChatMessage of type 0. It is tagged with the current account
            // id as tid, the forum id as fid, and the forum name and forum user id.
            for (Object item : mapList) {
                try {
                    ChatMessage chatMessage = new ChatMessage();
                    HashMap<String, Object> conversationMap = (HashMap<String, Object>) item;
                    MapConfig conversationConfig = new MapConfig(conversationMap);
                    chatMessage.setTid(AccountManager.getInstance().getAuId() + "");
                    chatMessage.setFid(tapatalkForum.getId() + "");
                    chatMessage.setForumName(tapatalkForum.getName());
                    chatMessage.setFuid(tapatalkForum.getUserId());
                    // The title prefers conv_subject and falls back to conv_title when the subject
                    // is empty.
                    if (!StringUtil.isEmpty(conversationConfig.getString("conv_subject", ""))) {
                        chatMessage.setTitle(conversationConfig.getString("conv_subject", ""));
                    } else {
                        chatMessage.setTitle(conversationConfig.getString("conv_title", ""));
                    }
                    chatMessage.setContent(conversationConfig.getString("short_content", ""));
                    chatMessage.setMsgId(conversationConfig.getString("conv_id", ""));
                    chatMessage.setMsgType((Integer) 0);
                    chatMessage.setConvCanInvite(conversationConfig.getBoolean("can_invite"));
                    chatMessage.setConvCanClose(conversationConfig.getBoolean("can_close"));
                    chatMessage.setConvCanUpload(conversationConfig.getBoolean("can_upload"));
                    chatMessage.setConvIsClose(conversationConfig.getBoolean("is_closed"));
                    chatMessage.setConvNewPost(conversationConfig.getBoolean("new_post"));
                    chatMessage.setConvIsDeleted(conversationConfig.getBoolean("is_deleted"));
                    chatMessage.setConvLastUid(conversationConfig.getString("last_user_id", ""));
                    chatMessage.setConvUnreadCount(conversationConfig.getInteger("unread_num"));
                    chatMessage.setConvReplyCount(conversationConfig.getInteger("reply_count"));
                    chatMessage.setConvParticipantCount(conversationConfig.getInteger("participant_count"));
                    // A timestamp of 0 falls back to the last_conv_time Date. Any other value is
                    // given to new Date as milliseconds since the epoch, so timestamp 1500 becomes
                    // 1.5 seconds after the epoch.
                    if (conversationConfig.getInteger("timestamp") == 0) {
                        chatMessage.setTimeStamp((Date) conversationMap.get("last_conv_time"));
                    } else {
                        chatMessage.setTimeStamp(new Date(conversationConfig.getInteger("timestamp")));
                    }

                    // The participants map, which may be null, is stored as Java-serialized bytes
                    // so it fits in one column.
                    ObjectOutputStream out = null;
                    ByteArrayOutputStream byteOut = null;
                    try {
                        final HashMap<String, HashMap<String, Object>> participants = (HashMap<String, HashMap<String, Object>>) conversationMap
                                .get("participants");
                        byteOut = new ByteArrayOutputStream();
                        out = new ObjectOutputStream(byteOut);
                        out.writeObject(participants);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Closing byteOut first does no harm, because ByteArrayOutputStream.close
                        // has no effect. Closing out afterwards flushes its buffered bytes into
                        // byteOut before toByteArray reads them.
                        if (byteOut != null) {
                            try {
                                byteOut.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (null != out) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    chatMessage.setConvParticipants(byteOut.toByteArray());
                    chatMessages.add(chatMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                    return chatMessages;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chatMessages;
    }

    /**
     * Precondition: the map must contain a "list" array, because its length is read without a
     * check. listsize always equals the number of conversations built, one per list entry.
     */
    public static ConversationListBean parseConversationList(HashMap<String, Object> map) {
        ConversationListBean list = new ConversationListBean();
        MapConfig config = new MapConfig(map);
        list.setCan_upload(config.getBoolean("can_upload"));
        list.setConversation_count(config.getInteger("conversation_count", 0));
        list.setResult(config.getBoolean("result"));
        list.setUnread_count(config.getInteger("unread_count", 0));
        Object[] listArray = (Object[]) map.get("list");
        List<Conversation> conversations = new ArrayList<Conversation>();
        for (int i = 0; i < listArray.length; i++) {
            Conversation conversation = new Conversation();
            HashMap<String, Object> subMap = (HashMap<String, Object>) listArray[i];
            MapConfig conversationConfig = new MapConfig(subMap);
            conversation.setConv_subject(conversationConfig.getString("conv_subject", ""));
            conversation.setConv_id(conversationConfig.getString("conv_id", ""));
            conversation.setCanInvite(conversationConfig.getBoolean("can_invite"));
            conversation.setCanClose(conversationConfig.getBoolean("can_close"));
            conversation.setCanUpload(conversationConfig.getBoolean("can_upload"));
            conversation.setClose(conversationConfig.getBoolean("is_closed"));
            conversation.setConvTitle(conversationConfig.getString("conv_title", ""));
            conversation.setNew_post(conversationConfig.getBoolean("new_post"));
            conversation.setIs_delete(conversationConfig.getBoolean("is_deleted"));
            conversation.setLast_user_id(conversationConfig.getString("last_user_id", ""));
            conversation.setUnread_num(conversationConfig.getInteger("unread_num"));
            conversation.setReply_count(conversationConfig.getString("reply_count", ""));
            conversation.setParticipant_count(conversationConfig.getString("participant_count", ""));
            // Wrong-typed time values are caught so that the conversation is still added without
            // them.
            try {
                conversation.setLast_conv_time((Date) subMap.get("last_conv_time"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                conversation.setStart_conv_time((Date) subMap.get("start_conv_time"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            conversation.setTimestamp(conversationConfig.getInteger("timestamp"));
            // Participants are read only when the value is a map. Inside, any entry whose value is
            // not a map is skipped, so it appears in neither the list nor the lookup map.
            if (subMap.get("participants") instanceof HashMap<?, ?>) {
                HashMap<String, HashMap<String, Object>> participants = (HashMap<String, HashMap<String, Object>>) subMap
                        .get("participants");
                conversation.setHashMapPartciated(participants);

                if (participants != null && participants.size() > 0) {
                    ArrayList<Participant> participantList = new ArrayList<Participant>();
                    HashMap<String, Participant> paticipated = new HashMap<String, Participant>();
                    Iterator<String> ite = participants.keySet().iterator();
                    while (ite.hasNext()) {
                        String temp = (String) ite.next();
                        if (participants.get(temp) instanceof HashMap<?, ?>) {
                            HashMap<String, Object> tempMap = participants.get(temp);
                            Participant participant = new Participant();
                            participant.setUserId(temp);
                            participant.setUserName(new String((byte[]) tempMap.get("username")));
                            participant.setIcon_url((String) tempMap.get("icon_url"));
                            participantList.add(participant);
                            paticipated.put(temp, participant);
                        }
                    }
                    // Only the lookup map is attached. participantList is filled but never stored
                    // on the conversation in this method.
                    conversation.setPartcipated(paticipated);
                }
            }
            conversations.add(conversation);
        }
        list.setList(conversations);
        list.setListsize(conversations.size());
        return list;
    }
}
