/*
 * Fields sent positionally by ConversationRequests; which ones are used depends on the call.
 */
package com.syledor.tapatalkpro.action.chatthread;

public final class MessageRequest {
    public byte[][] recipientIds;
    public byte[] subjectBytes;
    public String subject;
    public byte[] body;
    public String[] attachments;
    public String attachmentName;
}
