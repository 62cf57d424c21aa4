/*
 * Carries one CMS article for the blog screen. Setters fill its text, author, category and
 * neighbour fields. The raw content is kept beside a parsed form that the caller sets later, and
 * tags are collected one at a time through addTag.
 */
package com.syledor.tapatalkpro.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One article of a forum's CMS as its blog screen shows it: title, author, content (parsed into
 * the parts the content views show), its category and tags, and the articles before and after it.
 */
public class BlogPost extends MessageContent {

    private static final long serialVersionUID = 1L;

    private String blogId;
    private String title;
    private String content;
    /**
     * transient, so serialization drops the parsed parts. A copy that is read back has null here,
     * and the parts must be built again from content before the views use them.
     */
    private transient List processedContent;
    private String timestamp;
    private String commentCount;
    private String permalink;
    private String link;
    /**
     * prev and next hold the neighbouring articles' ids, each paired with a title for its link;
     * each is null until set.
     */
    private String prev;
    private String prevTitle;
    private String next;
    private String nextTitle;
    private String authorId;
    private String authorName;
    private String authorAvatar;
    private String categoryId;
    private String categoryName;
    private String categoryCount;
    private String categoryParent;
    private ArrayList<InterestTag> tags;

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** The content's parts (BBcodeUtil's), for BbcodeViewBuilder. */
    public List getProcessedContent() {
        // Untyped, so callers cast each element to the type they expect.
        return processedContent;
    }

    public void setProcessedContent(List processedContent) {
        this.processedContent = processedContent;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPrev(String prev) {
        this.prev = prev;
    }

    public void setPrevTitle(String prevTitle) {
        this.prevTitle = prevTitle;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setNextTitle(String nextTitle) {
        this.nextTitle = nextTitle;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryCount(String categoryCount) {
        this.categoryCount = categoryCount;
    }

    public void setCategoryParent(String categoryParent) {
        this.categoryParent = categoryParent;
    }

    /** Null until a tag is added. */
    public ArrayList<InterestTag> getTags() {
        return tags;
    }

    public void addTag(InterestTag tag) {
        // A null tag is dropped rather than stored, so addTag never adds null to the list.
        if (tag == null) {
            return;
        }
        // Created on the first tag. getTags returns this same list, so a caller that adds to it
        // changes the post.
        if (tags == null) {
            tags = new ArrayList<InterestTag>();
        }
        tags.add(tag);
    }
}
