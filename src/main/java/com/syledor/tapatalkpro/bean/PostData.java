/*
 * Carries one post's fields as public members that the thread parser writes directly, with
 * permission flags for the actions the reader may take. Attachments come as two lists: those below
 * the post and those inside its text. Setters hand in each list whole, and PostAttachments returns
 * the same lists. Link cards live in a transient map created on first request, and the picture
 * list comes from MessageContent.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.forum.PostAttachments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One post of a thread as the forum's XML-RPC answer gives it (see MapParser), with what the
 * reader may do to it; sharing a post sends its text. As a content holder it keeps the pictures
 * its content views show (as messages do) and, unlike them, the cards of its links.
 */
public class PostData extends MessageContent implements PostAttachments {

    private static final long serialVersionUID = 1L;

    /** The post's text, as the thread parser left it for display. */
    public String post_content;
    /** The content as BBcodeUtil split it: texts, quotes and pictures. */
    public List posts = new ArrayList();

    public String postId;
    public String authorName;
    public String authorDisplayName;
    public String replyTime;
    public int timeStamp;
    /**
     * Plain public flags, false unless the parser sets them, so a permission the answer leaves out
     * reads as not granted.
     */
    public boolean isApprove;
    public boolean isDeleted;
    public boolean allowSmilies;
    public boolean canEdit;
    public boolean canApprove;
    public boolean canDelete;
    public boolean isOnline;
    public boolean canBan;
    public boolean isBan;
    public int postCount;
    public boolean canMove;
    public boolean canMerge;
    public boolean canMergePost;
    public boolean canLike;
    public boolean canThank;
    public boolean isLike;
    public boolean isThank;
    public boolean canReport;
    public boolean isDisableUnlike;
    /** Who thanked and who liked: maps with "userid" and "username", null while nobody did. */
    public ArrayList<HashMap> thanksUsers;
    public ArrayList<HashMap> likeUsers;
    public String edit_id;
    public String edit_name;
    public String edit_reason;
    public int edit_time;

    private String authorId;
    private String icon_url;
    private int attachment_authority;
    // 2 = admin, 1 = moderator, 0 = normal user
    private int userIndentity;
    /**
     * Both start as empty lists, so a post without attachments returns an empty list. A setter
     * replaces the list itself, not its contents, and keeps whatever it is given.
     */
    private ArrayList<Attachment> bottomAttachments = new ArrayList<Attachment>();
    private ArrayList<Attachment> inlineAttachments = new ArrayList<Attachment>();
    /** The cards of the post's links, by link, once the link analysis described them. */
    private transient Map<String, UniversalCard> universalCards;

    public String getPostId() {
        return postId;
    }

    public String getPostContent() {
        return post_content;
    }

    /** The author's login name, which moderation acts on, whatever name the post shows. */
    public String getRealName() {
        return authorName;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setAttachment_authority(int attachment_authority) {
        this.attachment_authority = attachment_authority;
    }

    public void setUserIndentity(int userIndentity) {
        this.userIndentity = userIndentity;
    }

    public void setBottomAttachments(ArrayList<Attachment> bottomAttachments) {
        this.bottomAttachments = bottomAttachments;
    }

    public void setInlineAttachments(ArrayList<Attachment> inlineAttachments) {
        this.inlineAttachments = inlineAttachments;
    }

    @Override
    public List<Attachment> getBottomAttachments() {
        return bottomAttachments;
    }

    @Override
    public List<Attachment> getInLineAttachments() {
        return inlineAttachments;
    }

    @Override
    public boolean isDeleted() {
        return isDeleted;
    }

    @Override
    public Map<String, UniversalCard> getUniversalCardsMap() {
        // Created lazily because the field is transient and has no initializer. A new post and one
        // read back from a stream both start with null here, and either way this returns a live
        // map whose additions the next call sees.
        if (universalCards == null) {
            universalCards = new HashMap<String, UniversalCard>();
        }
        return universalCards;
    }
}
