/*
 * Plain mutable holder: each value is set separately and may stay null, and nothing is checked or
 * copied.
 */
package com.syledor.tapatalkpro.forum.pm;

import com.syledor.tapatalkpro.bean.ContentHolder;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.forum.conversation.ConversationData;

import java.util.ArrayList;

/**
 * What the composer starts from: the message or conversation answered, its subject, the quote
 * and who wrote it, and the recipients.
 */
final class MessageDraft {

    private String messageId;
    private String subject;
    private String quoteText;
    private String quoteAuthor;
    /**
     * Stored as given, so later changes the caller makes to the list show here as well.
     */
    private ArrayList<UserBean> recipients;
    /**
     * The two possible quote sources have setters only and are read back through getQuoteSource.
     */
    private ConversationData conversationData;
    private PrivateMessage privateMessage;

    String getMessageId() {
        return messageId;
    }

    void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    String getSubject() {
        return subject;
    }

    void setSubject(String subject) {
        this.subject = subject;
    }

    String getQuoteText() {
        return quoteText;
    }

    void setQuoteText(String quoteText) {
        this.quoteText = quoteText;
    }

    String getQuoteAuthor() {
        return quoteAuthor;
    }

    void setQuoteAuthor(String quoteAuthor) {
        this.quoteAuthor = quoteAuthor;
    }

    ArrayList<UserBean> getRecipients() {
        return recipients;
    }

    void setRecipients(ArrayList<UserBean> recipients) {
        this.recipients = recipients;
    }

    void setConversationData(ConversationData conversationData) {
        this.conversationData = conversationData;
    }

    void setPrivateMessage(PrivateMessage privateMessage) {
        this.privateMessage = privateMessage;
    }

    /** The message quoted: the conversation message, else the private message; null for a new one. */
    ContentHolder getQuoteSource() {
        // When both are set, the private message is never returned.
        return conversationData != null ? conversationData : privateMessage;
    }
}
