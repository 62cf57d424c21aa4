/*
 * Carries one link card's fields. The link and its kind are fixed at construction. Everything else
 * is filled in by setters as the analysis supplies it and may stay null. getTargetUrl is the one
 * derived value, and it falls back to the link itself.
 */
package com.syledor.tapatalkpro.bean;

/**
 * A link of some content as the link analysis describes it, shown as a card under the content:
 * what it names (type; "tk-self-analyse" when the analysis told nothing of it), its title, text,
 * author and site, and where a tap on the card leads.
 */
public class UniversalCard {

    /**
     * The link the card was built for, which is also the fallback destination of getTargetUrl.
     */
    private final String originUrl;
    private final String type;
    private String title;
    private String content;
    private String authorName;
    private String authorAvatar;
    private String authorUid;
    private String targetUrl;
    private String domain;
    private TopicPreviewInfoBean preview;

    /**
     * Both values are kept as given; a null link makes getTargetUrl return null while no target is
     * set.
     */
    public UniversalCard(String originUrl, String type) {
        this.originUrl = originUrl;
        this.type = type;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getType() {
        return type;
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

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public void setAuthorUid(String authorUid) {
        this.authorUid = authorUid;
    }

    /** Where the card leads; the link itself when the analysis names no other place. */
    public String getTargetUrl() {
        // Null and empty both fall back: after setTargetUrl("") this gives originUrl, while
        // setTargetUrl(" ") returns " ", because only length 0 counts as empty.
        return targetUrl == null || targetUrl.length() == 0 ? originUrl : targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setPreview(TopicPreviewInfoBean preview) {
        this.preview = preview;
    }
}
