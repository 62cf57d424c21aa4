package com.syledor.tapatalkpro.cache;

import java.util.Date;

/**
 * Column descriptors for MESSAGE. Each ordinal must equal the column's position in createTable and
 * the cursor offset read in readEntity.
 */
public class MessageDao$Properties
{
   /**
    * Only the id property is flagged as the primary key, mapped to the "_id" column.
    */
   public final static MessageProperty Id = new MessageProperty(0, Long.class, "id", true, "_id");
   public final static MessageProperty Tid = new MessageProperty(1, String.class, "tid", false, "TID");
   public final static MessageProperty Fid = new MessageProperty(2, String.class, "fid", false, "FID");
   public final static MessageProperty Fuid = new MessageProperty(3, String.class, "fuid", false, "FUID");
   /**
    * The second name is the entity-side property and the last is the SQL column. Queries built
    * with these descriptors use the column name.
    */
   public final static MessageProperty MsgId = new MessageProperty(4, String.class, "msg_id", false, "MSG_ID");
   public final static MessageProperty MsgType = new MessageProperty(5, Integer.class, "msg_type", false, "MSG_TYPE");
   public final static MessageProperty Title = new MessageProperty(6, String.class, "title", false, "TITLE");
   public final static MessageProperty Content = new MessageProperty(7, String.class, "content", false, "CONTENT");
   public final static MessageProperty PmState = new MessageProperty(8, Integer.class, "pm_state", false, "PM_STATE");
   /**
    * Stored as INTEGER milliseconds, so eq or between conditions on this property are compared as
    * epoch millisecond values.
    */
   public final static MessageProperty TimeStamp = new MessageProperty(9, Date.class, "timeStamp", false, "TIME_STAMP");
   public final static MessageProperty PmInboxId = new MessageProperty(10, String.class, "pm_inbox_id", false, "PM_INBOX_ID");
   public final static MessageProperty PmFromUserName = new MessageProperty(11, String.class, "pm_from_user_name", false, "PM_FROM_USER_NAME");
   public final static MessageProperty PmFromDisplayName = new MessageProperty(12, String.class, "pm_from_display_name", false, "PM_FROM_DISPLAY_NAME");
   public final static MessageProperty PmFromUid = new MessageProperty(13, String.class, "pm_from_uid", false, "PM_FROM_UID");
   public final static MessageProperty PmSenderAvatar = new MessageProperty(14, String.class, "pm_sender_avatar", false, "PM_SENDER_AVATAR");
   public final static MessageProperty ConvReplyCount = new MessageProperty(15, Integer.class, "conv_reply_count", false, "CONV_REPLY_COUNT");
   public final static MessageProperty ConvParticipantCount = new MessageProperty(16, Integer.class, "conv_participant_count", false, "CONV_PARTICIPANT_COUNT");
   public final static MessageProperty ConvLastUid = new MessageProperty(17, String.class, "conv_last_uid", false, "CONV_LAST_UID");
   public final static MessageProperty ConvUnreadCount = new MessageProperty(18, Integer.class, "conv_unread_count", false, "CONV_UNREAD_COUNT");
   /**
    * The declared type is Boolean, but the stored value is 0 or 1. Query conditions on boolean
    * properties are compared against those stored numbers.
    */
   public final static MessageProperty ConvNewPost = new MessageProperty(19, Boolean.class, "conv_new_post", false, "CONV_NEW_POST");
   /**
    * BLOB columns hold raw bytes that are written and read back unchanged.
    */
   public final static MessageProperty ConvParticipants = new MessageProperty(20, byte[].class, "conv_participants", false, "CONV_PARTICIPANTS");
   public final static MessageProperty ConvCanInvite = new MessageProperty(21, Boolean.class, "conv_can_invite", false, "CONV_CAN_INVITE");
   public final static MessageProperty ConvCanUpload = new MessageProperty(22, Boolean.class, "conv_can_upload", false, "CONV_CAN_UPLOAD");
   public final static MessageProperty ConvCanClose = new MessageProperty(23, Boolean.class, "conv_can_close", false, "CONV_CAN_CLOSE");
   public final static MessageProperty ConvIsClose = new MessageProperty(24, Boolean.class, "conv_is_close", false, "CONV_IS_CLOSE");
   public final static MessageProperty ConvIsDeleted = new MessageProperty(25, Boolean.class, "conv_is_deleted", false, "CONV_IS_DELETED");
   public final static MessageProperty ForumName = new MessageProperty(26, String.class, "forum_name", false, "FORUM_NAME");
   public final static MessageProperty ChatRoomLogo = new MessageProperty(27, String.class, "chat_room_logo", false, "CHAT_ROOM_LOGO");
   public final static MessageProperty ChatRoomName = new MessageProperty(28, String.class, "chat_room_name", false, "CHAT_ROOM_NAME");
   public final static MessageProperty IsChatUnread = new MessageProperty(29, Boolean.class, "is_chat_unread", false, "IS_CHAT_UNREAD");
   public final static MessageProperty IsChatRoomDeleted = new MessageProperty(30, Boolean.class, "is_chat_room_deleted", false, "IS_CHAT_ROOM_DELETED");
   public final static MessageProperty ChatRoomVisibleStatus = new MessageProperty(31, Integer.class, "chat_room_visible_status", false, "CHAT_ROOM_VISIBLE_STATUS");
   public final static MessageProperty PmRecipentUsernames = new MessageProperty(32, byte[].class, "pm_recipent_usernames", false, "PM_RECIPENT_USERNAMES");
   public final static MessageProperty PmRecipentDisplaynames = new MessageProperty(33, byte[].class, "pm_recipent_displaynames", false, "PM_RECIPENT_DISPLAYNAMES");
   public final static MessageProperty PmRecipentUids = new MessageProperty(34, byte[].class, "pm_recipent_uids", false, "PM_RECIPENT_UIDS");
}
