/*
 * Maps ChatMessage objects to rows of the SQLite MESSAGE table through greenDAO's AbstractDao, and
 * adds static helpers that query or flag those rows. Four listings must stay in step: the ordinals
 * in Properties, the column order in createTable, the 1-based bind indices in bindValues and the
 * cursor offsets in readEntity. Column n is bound at index n+1 and read at offset+n. Booleans are
 * stored as 1 or 0, Dates as epoch milliseconds, and byte arrays as BLOBs. The static helpers get
 * the DAO from SubforumCache.getMessageDao() and filter rows by the account id from
 * AccountManager.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.util.StringUtil;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.Date;
import java.util.List;

/**
 * DAO keyed by Long, the value of the _id column, which ChatMessage exposes through getId and
 * setId.
 */
public class MessageDao extends AbstractDao<ChatMessage, Long>
{

    /**
     * Only clearTable reads this constant; createTable and dropTable spell "MESSAGE" themselves,
     * so renaming the table means changing all three.
     */
    public static final String TABLENAME = "MESSAGE";

    /**
     * Column descriptors used to build query conditions such as Tid.eq or Fid.in. The first
     * argument of each entry is its column position and the last is the SQL column name created in
     * createTable.
     */
    public static class Properties
    {
       /**
        * Id is the only entry whose fourth argument is true, and it maps to "_id", the INTEGER
        * PRIMARY KEY column.
        */
       public final static MessageProperty Id = new MessageProperty(0, Long.class, "id", true, "_id");
       public final static MessageProperty Tid = new MessageProperty(1, String.class, "tid", false, "TID");
       public final static MessageProperty Fid = new MessageProperty(2, String.class, "fid", false, "FID");
       public final static MessageProperty Fuid = new MessageProperty(3, String.class, "fuid", false, "FUID");
       public final static MessageProperty MsgId = new MessageProperty(4, String.class, "msg_id", false, "MSG_ID");
       public final static MessageProperty MsgType = new MessageProperty(5, Integer.class, "msg_type", false, "MSG_TYPE");
       public final static MessageProperty Title = new MessageProperty(6, String.class, "title", false, "TITLE");
       public final static MessageProperty Content = new MessageProperty(7, String.class, "content", false, "CONTENT");
       public final static MessageProperty PmState = new MessageProperty(8, Integer.class, "pm_state", false, "PM_STATE");
       /**
        * Stored in an INTEGER column as milliseconds since the epoch, converted by bindValues and
        * readEntity.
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
        * Boolean entries are kept in INTEGER columns as 1 for true and 0 for false.
        */
       public final static MessageProperty ConvNewPost = new MessageProperty(19, Boolean.class, "conv_new_post", false, "CONV_NEW_POST");
       /**
        * byte[] entries go to BLOB columns and are written and read back without conversion.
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

    /**
     * Passes the table configuration and owning session to AbstractDao, which drives the
     * overridden hooks below.
     */
    public MessageDao(DaoConfig config, DaoSession daoSession)
    {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists)
    {
        // The same prefix is applied to both the table and the index, so a call with ifNotExists
        // true on an existing database changes nothing.
        String constraint = ifNotExists? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals, because readEntity reads by
        // position and not by name.
        db.execSQL("CREATE TABLE " + constraint
                + "\"MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0:id
                "\"TID\" TEXT," + // 1: tid
                "\"FID\" TEXT," + // 2: fid
                "\"FUID\" TEXT," + // 3: fuid
                "\"MSG_ID\" TEXT," + // 4: msgId
                "\"MSG_TYPE\" INTEGER," + // 5: msgType
                "\"TITLE\" TEXT," + // 6: title
                "\"CONTENT\" TEXT," + // 7: content
                "\"PM_STATE\" INTEGER," + // 8: pmState
                "\"TIME_STAMP\" INTEGER," + // 9: timeStamp
                "\"PM_INBOX_ID\" TEXT," + // 10: pmInboxId
                "\"PM_FROM_USER_NAME\" TEXT," + // 11: pmFromUserName
                "\"PM_FROM_DISPLAY_NAME\" TEXT," + // 12: pmFromDisplayName
                "\"PM_FROM_UID\" TEXT," + // 13: pmFromUid
                "\"PM_SENDER_AVATAR\" TEXT," + // 14: pmSenderAvatar
                "\"CONV_REPLY_COUNT\" INTEGER," + // 15: convReplyCount
                "\"CONV_PARTICIPANT_COUNT\" INTEGER," + // 16: convParticipantCount
                "\"CONV_LAST_UID\" TEXT," + // 17: convLastUid
                "\"CONV_UNREAD_COUNT\" INTEGER," + // 18: convUnreadCount
                "\"CONV_NEW_POST\" INTEGER," + // 19: convNewPost
                "\"CONV_PARTICIPANTS\" BLOB," + // 20: convParticipants
                "\"CONV_CAN_INVITE\" INTEGER," + // 21: convCanInvite
                "\"CONV_CAN_UPLOAD\" INTEGER," + // 22: convCanUpload
                "\"CONV_CAN_CLOSE\" INTEGER," + // 23: convCanClose
                "\"CONV_IS_CLOSE\" INTEGER," + // 24: convIsClose
                "\"CONV_IS_DELETED\" INTEGER," + // 25: convIsDeleted
                "\"FORUM_NAME\" TEXT," + // 26: forumName
                "\"CHAT_ROOM_LOGO\" TEXT," + // 27: chatRoomLogo
                "\"CHAT_ROOM_NAME\" TEXT," + // 28: chatRoomName
                "\"IS_CHAT_UNREAD\" INTEGER," + // 29: isChatUnread
                "\"IS_CHAT_ROOM_DELETED\" INTEGER," + // 30: isChatRoomDeleted
                "\"CHAT_ROOM_VISIBLE_STATUS\" INTEGER," + // 31: chatRoomVisibleStatus
                "\"PM_RECIPENT_USERNAMES\" BLOB," + // 32: pmRecipentUsernames
                "\"PM_RECIPENT_DISPLAYNAMES\" BLOB," + // 33: pmRecipentDisplaynames
                "\"PM_RECIPENT_UIDS\" BLOB);"); // 34: pmRecipentUids
        // The unique index makes (TID, FID, FUID, MSG_ID) identify a message. An insert-or-replace
        // with the same four values replaces the old row. Under SQLite rules, rows with NULL in
        // any of these columns never conflict with each other.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MESSAGE_TID_FID_FUID_MSG_ID ON MESSAGE"
                + " (\"TID\",\"FID\",\"FUID\",\"MSG_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists)
    {
        // In SQLite, dropping the table also drops IDX_MESSAGE_TID_FID_FUID_MSG_ID.
        String sql = "DROP TABLE " + (ifExists? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatMessage entity)
    {
        // The statement is reused between entities, so old bindings must be cleared. Otherwise a
        // null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so it is stored as NULL and SQLite assigns a new
        // rowid. updateKeyAfterInsert then copies that rowid back into the entity.
        Long id = entity.getId();
        if (id != null)
        {
            stmt.bindLong(1, id);
        }
 
        String tid = entity.getTid();
        if (tid != null)
        {
            stmt.bindString(2, tid);
        }
 
        String fid = entity.getFid();
        if (fid != null)
        {
            stmt.bindString(3, fid);
        }
 
        String fuid = entity.getFuid();
        if (fuid != null)
        {
            stmt.bindString(4, fuid);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null)
        {
            stmt.bindString(5, msgId);
        }
 
        Integer msgType = entity.getMsgType();
        if (msgType != null)
        {
            // Integer fields are widened to long. For example, a msgType of 2 is bound as 2L at
            // index 6, one past its ordinal of 5.
            stmt.bindLong(6, msgType);
        }
 
        String title = entity.getTitle();
        if (title != null)
        {
            stmt.bindString(7, title);
        }
 
        String content = entity.getContent();
        if (content != null)
        {
            stmt.bindString(8, content);
        }
 
        Integer pmState = entity.getPmState();
        if (pmState != null)
        {
            stmt.bindLong(9, pmState);
        }
 
        Date timeStamp = entity.getTimeStamp();
        if (timeStamp != null)
        {
            // getTime gives milliseconds since the epoch. readEntity rebuilds the Date with new
            // Date(long), so the round trip keeps millisecond precision.
            stmt.bindLong(10, timeStamp.getTime());
        }
 
        String pmInboxId = entity.getPmInboxId();
        if (pmInboxId != null)
        {
            stmt.bindString(11, pmInboxId);
        }
 
        String pmFromUserName = entity.getPmFromUserName();
        if (pmFromUserName != null)
        {
            stmt.bindString(12, pmFromUserName);
        }
 
        String pmFromDisplayName = entity.getPmFromDisplayName();
        if (pmFromDisplayName != null)
        {
            stmt.bindString(13, pmFromDisplayName);
        }
 
        String pmFromUid = entity.getPmFromUid();
        if (pmFromUid != null)
        {
            stmt.bindString(14, pmFromUid);
        }
 
        String pmSenderAvatar = entity.getPmSenderAvatar();
        if (pmSenderAvatar != null)
        {
            stmt.bindString(15, pmSenderAvatar);
        }
 
        Integer convReplyCount = entity.getConvReplyCount();
        if (convReplyCount != null)
        {
            stmt.bindLong(16, convReplyCount);
        }
 
        Integer convParticipantCount = entity.getConvParticipantCount();
        if (convParticipantCount != null)
        {
            stmt.bindLong(17, convParticipantCount);
        }
 
        String convLastUid = entity.getConvLastUid();
        if (convLastUid != null)
        {
            stmt.bindString(18, convLastUid);
        }
 
        Integer convUnreadCount = entity.getConvUnreadCount();
        if (convUnreadCount != null)
        {
            stmt.bindLong(19, convUnreadCount);
        }
 
        Boolean convNewPost = entity.getConvNewPost();
        if (convNewPost != null)
        {
            // A Boolean becomes 1L or 0L. A null Boolean is left unbound, which keeps three states
            // (true, false, NULL) in the column.
            stmt.bindLong(20, convNewPost? 1L : 0L);
        }
 
        byte[] convParticipants = entity.getConvParticipants();
        if (convParticipants != null)
        {
            // The array is bound as a BLOB at index 21, which is ordinal 20 plus one.
            stmt.bindBlob(21, convParticipants);
        }
 
        Boolean convCanInvite = entity.getConvCanInvite();
        if (convCanInvite != null)
        {
            stmt.bindLong(22, convCanInvite? 1L : 0L);
        }
 
        Boolean convCanUpload = entity.getConvCanUpload();
        if (convCanUpload != null)
        {
            stmt.bindLong(23, convCanUpload? 1L : 0L);
        }
 
        Boolean convCanClose = entity.getConvCanClose();
        if (convCanClose != null)
        {
            stmt.bindLong(24, convCanClose? 1L : 0L);
        }
 
        Boolean convIsClose = entity.getConvIsClose();
        if (convIsClose != null)
        {
            stmt.bindLong(25, convIsClose? 1L : 0L);
        }
 
        Boolean convIsDeleted = entity.getConvIsDeleted();
        if (convIsDeleted != null)
        {
            stmt.bindLong(26, convIsDeleted? 1L : 0L);
        }
 
        String forumName = entity.getForumName();
        if (forumName != null)
        {
            stmt.bindString(27, forumName);
        }
 
        String chatRoomLogo = entity.getChatRoomLogo();
        if (chatRoomLogo != null)
        {
            stmt.bindString(28, chatRoomLogo);
        }
 
        String chatRoomName = entity.getChatRoomName();
        if (chatRoomName != null)
        {
            stmt.bindString(29, chatRoomName);
        }
 
        Boolean isChatUnread = entity.getIsChatUnread();
        if (isChatUnread != null)
        {
            stmt.bindLong(30, isChatUnread? 1L : 0L);
        }
 
        Boolean isChatRoomDeleted = entity.getIsChatRoomDeleted();
        if (isChatRoomDeleted != null)
        {
            stmt.bindLong(31, isChatRoomDeleted? 1L : 0L);
        }
 
        Integer chatRoomVisibleStatus = entity.getChatRoomVisibleStatus();
        if (chatRoomVisibleStatus != null)
        {
            stmt.bindLong(32, chatRoomVisibleStatus);
        }
 
        byte[] pmRecipentUsernames = entity.getPmRecipentUsernames();
        if (pmRecipentUsernames != null)
        {
            stmt.bindBlob(33, pmRecipentUsernames);
        }
 
        byte[] pmRecipentDisplaynames = entity.getPmRecipentDisplaynames();
        if (pmRecipentDisplaynames != null)
        {
            stmt.bindBlob(34, pmRecipentDisplaynames);
        }
 
        byte[] pmRecipentUids = entity.getPmRecipentUids();
        if (pmRecipentUids != null)
        {
            // Index 35 is the last parameter, matching ordinal 34, the final column in
            // createTable.
            stmt.bindBlob(35, pmRecipentUids);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ChatMessage entity)
    {
        // A null entity yields a null key instead of throwing.
        if (entity != null)
        {
            return entity.getId();
        } else
        {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable()
    {
        // Returning true lets AbstractDao write the key back into entities after insert and
        // refresh them in place.
        return true;
    }

    /** @inheritdoc */
    @Override
    public ChatMessage readEntity(Cursor cursor, int offset)
    {
        // Constructor arguments follow column order. Each is null when its cell is NULL, so absent
        // values stay distinct from 0, false or an empty string. offset is the index of this
        // entity's first column in the cursor row.
        ChatMessage entity = new ChatMessage(
            cursor.isNull(offset + 0)? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1)? null : cursor.getString(offset + 1), // tid
            cursor.isNull(offset + 2)? null : cursor.getString(offset + 2), // fid
            cursor.isNull(offset + 3)? null : cursor.getString(offset + 3), // fuid
            cursor.isNull(offset + 4)? null : cursor.getString(offset + 4), // msgId
            cursor.isNull(offset + 5)? null : cursor.getInt(offset + 5), // msgType
            cursor.isNull(offset + 6)? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7)? null : cursor.getString(offset + 7), // content
            cursor.isNull(offset + 8)? null : cursor.getInt(offset + 8), // pmState
            cursor.isNull(offset + 9)? null : new Date(cursor.getLong(offset + 9)), // timeStamp
            cursor.isNull(offset + 10)? null : cursor.getString(offset + 10), // pmInboxId
            cursor.isNull(offset + 11)? null : cursor.getString(offset + 11), // pmFromUserName
            cursor.isNull(offset + 12)? null : cursor.getString(offset + 12), // pmFromDisplayName
            cursor.isNull(offset + 13)? null : cursor.getString(offset + 13), // pmFromUid
            cursor.isNull(offset + 14)? null : cursor.getString(offset + 14), // pmSenderAvatar
            cursor.isNull(offset + 15)? null : cursor.getInt(offset + 15), // convReplyCount
            cursor.isNull(offset + 16)? null : cursor.getInt(offset + 16), // convParticipantCount
            cursor.isNull(offset + 17)? null : cursor.getString(offset + 17), // convLastUid
            cursor.isNull(offset + 18)? null : cursor.getInt(offset + 18), // convUnreadCount
            cursor.isNull(offset + 19)? null : cursor.getShort(offset + 19) != 0, // convNewPost
            cursor.isNull(offset + 20)? null : cursor.getBlob(offset + 20), // convParticipants
            cursor.isNull(offset + 21)? null : cursor.getShort(offset + 21) != 0, // convCanInvite
            cursor.isNull(offset + 22)? null : cursor.getShort(offset + 22) != 0, // convCanUpload
            cursor.isNull(offset + 23)? null : cursor.getShort(offset + 23) != 0, // convCanClose
            cursor.isNull(offset + 24)? null : cursor.getShort(offset + 24) != 0, // convIsClose
            cursor.isNull(offset + 25)? null : cursor.getShort(offset + 25) != 0, // convIsDeleted
            cursor.isNull(offset + 26)? null : cursor.getString(offset + 26), // forumName
            cursor.isNull(offset + 27)? null : cursor.getString(offset + 27), // chatRoomLogo
            cursor.isNull(offset + 28)? null : cursor.getString(offset + 28), // chatRoomName
            cursor.isNull(offset + 29)? null : cursor.getShort(offset + 29) != 0, // isChatUnread
            cursor.isNull(offset + 30)? null : cursor.getShort(offset + 30) != 0, // isChatRoomDeleted
            cursor.isNull(offset + 31)? null : cursor.getInt(offset + 31), // chatRoomVisibleStatus
            cursor.isNull(offset + 32)? null : cursor.getBlob(offset + 32), // pmRecipentUsernames
            cursor.isNull(offset + 33)? null : cursor.getBlob(offset + 33), // pmRecipentDisplaynames
            cursor.isNull(offset + 34)? null : cursor.getBlob(offset + 34) // pmRecipentUids
        );
        // The id read at offset + 0 is what AbstractDao uses as this entity's key.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatMessage entity, int offset)
    {
        // Same mapping as the constructor-based readEntity, but it overwrites every field of an
        // existing object. A NULL cell therefore clears a field that was set before.
        entity.setId(cursor.isNull(offset + 0)? null : cursor.getLong(offset + 0));
        entity.setTid(cursor.isNull(offset + 1)? null : cursor.getString(offset + 1));
        entity.setFid(cursor.isNull(offset + 2)? null : cursor.getString(offset + 2));
        entity.setFuid(cursor.isNull(offset + 3)? null : cursor.getString(offset + 3));
        entity.setMsgId(cursor.isNull(offset + 4)? null : cursor.getString(offset + 4));
        entity.setMsgType(cursor.isNull(offset + 5)? null : cursor.getInt(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6)? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7)? null : cursor.getString(offset + 7));
        entity.setPmState(cursor.isNull(offset + 8)? null : cursor.getInt(offset + 8));
        entity.setTimeStamp(cursor.isNull(offset + 9)? null : new Date(cursor.getLong(offset + 9)));
        entity.setPmInboxId(cursor.isNull(offset + 10)? null : cursor.getString(offset + 10));
        entity.setPmFromUserName(cursor.isNull(offset + 11)? null : cursor.getString(offset + 11));
        entity.setPmFromDisplayName(cursor.isNull(offset + 12)? null : cursor.getString(offset + 12));
        entity.setPmFromUid(cursor.isNull(offset + 13)? null : cursor.getString(offset + 13));
        entity.setPmSenderAvatar(cursor.isNull(offset + 14)? null : cursor.getString(offset + 14));
        entity.setConvReplyCount(cursor.isNull(offset + 15)? null : cursor.getInt(offset + 15));
        entity.setConvParticipantCount(cursor.isNull(offset + 16)? null : cursor.getInt(offset + 16));
        entity.setConvLastUid(cursor.isNull(offset + 17)? null : cursor.getString(offset + 17));
        entity.setConvUnreadCount(cursor.isNull(offset + 18)? null : cursor.getInt(offset + 18));
        // Any nonzero stored value reads back as true. For example, a stored 1 gives true and a
        // stored 0 gives false.
        entity.setConvNewPost(cursor.isNull(offset + 19)? null : cursor.getShort(offset + 19) != 0);
        entity.setConvParticipants(cursor.isNull(offset + 20)? null : cursor.getBlob(offset + 20));
        entity.setConvCanInvite(cursor.isNull(offset + 21)? null : cursor.getShort(offset + 21) != 0);
        entity.setConvCanUpload(cursor.isNull(offset + 22)? null : cursor.getShort(offset + 22) != 0);
        entity.setConvCanClose(cursor.isNull(offset + 23)? null : cursor.getShort(offset + 23) != 0);
        entity.setConvIsClose(cursor.isNull(offset + 24)? null : cursor.getShort(offset + 24) != 0);
        entity.setConvIsDeleted(cursor.isNull(offset + 25)? null : cursor.getShort(offset + 25) != 0);
        entity.setForumName(cursor.isNull(offset + 26)? null : cursor.getString(offset + 26));
        entity.setChatRoomLogo(cursor.isNull(offset + 27)? null : cursor.getString(offset + 27));
        entity.setChatRoomName(cursor.isNull(offset + 28)? null : cursor.getString(offset + 28));
        entity.setIsChatUnread(cursor.isNull(offset + 29)? null : cursor.getShort(offset + 29) != 0);
        entity.setIsChatRoomDeleted(cursor.isNull(offset + 30)? null : cursor.getShort(offset + 30) != 0);
        entity.setChatRoomVisibleStatus(cursor.isNull(offset + 31)? null : cursor.getInt(offset + 31));
        entity.setPmRecipentUsernames(cursor.isNull(offset + 32)? null : cursor.getBlob(offset + 32));
        entity.setPmRecipentDisplaynames(cursor.isNull(offset + 33)? null : cursor.getBlob(offset + 33));
        entity.setPmRecipentUids(cursor.isNull(offset + 34)? null : cursor.getBlob(offset + 34));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ChatMessage entity, long rowId)
    {
        // For a table with an INTEGER PRIMARY KEY, the SQLite rowid is the _id value, so the new
        // row's id can be stored directly on the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is always column 0 relative to offset, the same cell readEntity passes as the
        // id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
	/**
	 * Flags matching chat messages by setting isChatRoomDeleted to true and writing them back. The
	 * given values are used for two filters at once, so a row must have both its FID and its
	 * MSG_ID among them. For example, markAllRead("42") touches only rows whose FID and MSG_ID are
	 * both "42".
	 */
	public static void markAllRead(Object... fuid) {
		// Uses the shared DAO from SubforumCache instead of an instance, which is why the method
		// can be static.
		QueryBuilder<ChatMessage> queryBuilder = SubforumCache.getMessageDao().queryBuilder();
		TapatalkApp.getInstance().getApplicationContext();
		// TID and FUID are both compared with the same value, the current account id from
		// AccountManager. Rows stored under another account are never matched.
		WhereCondition tidCondition = Properties.Tid.eq(AccountManager.getInstance().getAuId());
		// in takes the whole varargs array, so every passed value is an accepted FID.
		WhereCondition fidCondition = Properties.Fid.in(fuid);
		TapatalkApp.getInstance().getApplicationContext();
		WhereCondition fuidCondition = Properties.Fuid.eq(AccountManager.getInstance().getAuId());
		// The where conditions are combined with AND, and only rows with MSG_TYPE 2 are matched.
		queryBuilder.where(tidCondition, 
				 fidCondition,
				 fuidCondition,
				 Properties.MsgId.in(fuid),
				 Properties.MsgType.eq(2));
		
		// The query runs outside the try block, so an exception thrown while listing reaches the
		// caller.
		List<ChatMessage> list = queryBuilder.list();
		
		// Only the flagging and the write-back are guarded. A failure there is printed and
		// dropped, and the caller is not told.
		try{
			for(ChatMessage temp : list){
				// Only this flag changes; every other column is written back with the value just
				// read.
				temp.setIsChatRoomDeleted(true);
			}
			// Each entity still carries the _id it was read with, so insert-or-replace overwrites
			// the same rows. Doing this in one transaction means a failure part way leaves none of
			// the list written.
			SubforumCache.getMessageDao().insertOrReplaceInTx(list);
		}catch (Exception e) {
			// The exception is printed and swallowed, so the method returns normally even when no
			// row was updated.
			e.printStackTrace();
		}
	}

	/**
	 * Reports whether a chat message exists whose FID and MSG_ID both equal the given value, under
	 * the same account, FUID and MSG_TYPE 2 filters as markAllRead. Any exception, including one
	 * from the query, makes it return false.
	 */
	public static boolean hasMessages(String fuid) {
		boolean result = false;
		try {
			// The whole lookup sits inside the try, unlike in markAllRead, so database errors
			// never reach the caller.
			QueryBuilder<ChatMessage> queryBuilder = SubforumCache.getMessageDao().queryBuilder();
			TapatalkApp.getInstance().getApplicationContext();
			WhereCondition tidCondition = Properties.Tid.eq(AccountManager.getInstance().getAuId());
			// The single string is passed to in, which matches rows whose FID equals it.
			WhereCondition fidCondition = Properties.Fid.in(fuid);
			TapatalkApp.getInstance().getApplicationContext();
			WhereCondition fuidCondition = Properties.Fuid.eq(AccountManager.getInstance().getAuId());
			queryBuilder.where(tidCondition, 
					 fidCondition,
					 fuidCondition,
					 Properties.MsgId.in(fuid),
					 Properties.MsgType.eq(2));

			List<ChatMessage> list = queryBuilder.list();
			// The result is the negation of StringUtil.isEmpty applied to the query list, so it is
			// true only when that helper reports the list as non-empty.
			result = !StringUtil.isEmpty(list);
		} catch (Exception e) {
			// Failures are printed and leave result at its initial false.
			e.printStackTrace();
		}
		// false means either that no row matched or that the lookup failed; callers cannot tell
		// these apart.
		return result;
	}
	/**
	 * Removes every row but keeps the table and its unique index, unlike dropTable.
	 */
	public static void clearTable(SQLiteDatabase db)
	{
	   // DELETE without a WHERE clause affects all rows, and it runs on the given database handle,
	   // not through a DAO session.
	   db.execSQL("DELETE FROM '" + TABLENAME + "'");
	}

}
