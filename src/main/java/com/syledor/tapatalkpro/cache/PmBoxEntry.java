/*
 * A plain bean, one per PM_BOX_ID row, that PmBoxIdDao reads and writes field by field.
 */
package com.syledor.tapatalkpro.cache;

import java.util.Date;

/**
 * A forum's private-message box ids (inbox and sent box) as its get_box_info last gave them, with
 * when that was, so the ids are asked for again once they are a day old.
 */
public class PmBoxEntry {

    /**
     * Primary key of the row; it must be set before the entry is stored.
     */
    private String forumId;
    /**
     * Stored as epoch ms. Null is stored as NULL and reads back as null.
     */
    private Date timeStamp;
    private String inboxId;
    private String sendboxId;

    /**
     * Used by PmBoxIdDao.readEntity, which fills the fields from the cursor afterwards.
     */
    public PmBoxEntry() {
    }

    public PmBoxEntry(String forumId, Date timeStamp, String inboxId, String sendboxId) {
        this.forumId = forumId;
        this.timeStamp = timeStamp;
        this.inboxId = inboxId;
        this.sendboxId = sendboxId;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getInboxId() {
        return inboxId;
    }

    public void setInboxId(String inboxId) {
        this.inboxId = inboxId;
    }

    public String getSendboxId() {
        return sendboxId;
    }

    public void setSendboxId(String sendboxId) {
        this.sendboxId = sendboxId;
    }
}
