/*
 * Holds one article card's data as plain fields, each set on its own, opens the article with
 * openBlog, and answers two card questions from cardType and keyword. FeedActionListener.addItems
 * attaches the card's forum, found by tapatalkForumId, and onBindViewHolder stamps the card's
 * position on each bind. openBlog uses the forum passed to it, not the attached one, so a caller
 * wanting that forum passes getTapatalkForum().
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import java.io.Serializable;

/**
 * One blog article of a forum's CMS, as the feed and search parsers fill it from the directory's
 * JSON.
 */
public class BlogListItem implements Serializable {

    /**
     * Java serialization checks this id when reading an instance back, so changing it makes items
     * serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** When the user read the article, in seconds, as the history list sends it. */
    private Long dateline;

    /**
     * Sent as the "blogid" extra by openBlog; a null id is still put into the Intent, since
     * nothing here checks it.
     */
    private String blogId;
    private String previewImage;
    private String blogTitle;
    private String password;
    private String status;
    private String preview;
    private String timeStamp;
    private String commentCount;
    private String feedType;
    /**
     * FeedActionListener.addItems looks the forum up by this id, but only while tapatalkForum is
     * still null. An empty id makes getForumById return null at once.
     */
    private String tapatalkForumId;
    private String forumName;
    private String forumLogo;
    private String content;
    private String forumVersion;
    private String sharedLink;
    private String cmsUrl;
    private String blogName;
    private String tag;
    private String tagDisplay;
    private String ttUserName;
    private String ttUserAvatar;
    private String avatar;
    private String userId;
    private String userName;
    private String categoryId;
    private String categoryName;
    private String categoryCount;
    private String categoryParent;
    /**
     * Null and the empty string both mean no keyword, so isSearchTagCard is false for either.
     */
    private String keyword;
    /**
     * These flags are false until a parser sets them, since nothing here reads them back.
     */
    private boolean forumFollowed;
    private boolean forumCanFollow;
    private boolean userFollowed;
    private boolean userCanFollow;
    private boolean isRecommendTag;
    // A category entry of a blog's category list, not an article.
    private boolean isCatagory;
    private int auid;
    /**
     * Only isForumFeedTopic reads this. The default 0 counts as a home feed card there.
     */
    private int cardType;
    private TopicPreviewInfoBean previewInfoBean;
    // The followed forum the card belongs to, once the feed has matched it by id.
    private TapatalkForum tapatalkForum;
    /**
     * Rewritten on every bind as the adapter position plus one, so position 0 gives 1. After a
     * card above it is removed, the next bind gives a smaller number. Before the first bind it is
     * 0.
     */
    private int cardPosition;

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public String getBlogTitle() {
        return blogTitle;
    }

    public void setBlogTitle(String blogTitle) {
        this.blogTitle = blogTitle;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public void setForumLogo(String forumLogo) {
        this.forumLogo = forumLogo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setForumVersion(String forumVersion) {
        this.forumVersion = forumVersion;
    }

    public String getSharedLink() {
        return sharedLink;
    }

    public void setSharedLink(String sharedLink) {
        this.sharedLink = sharedLink;
    }

    public String getCmsUrl() {
        return cmsUrl;
    }

    public void setCmsUrl(String cmsUrl) {
        this.cmsUrl = cmsUrl;
    }

    public void setBlogName(String blogName) {
        this.blogName = blogName;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTagDisplay(String tagDisplay) {
        this.tagDisplay = tagDisplay;
    }

    public void setTtUserName(String ttUserName) {
        this.ttUserName = ttUserName;
    }

    public void setTtUserAvatar(String ttUserAvatar) {
        this.ttUserAvatar = ttUserAvatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryCount() {
        return categoryCount;
    }

    public void setIsCatagory(boolean isCatagory) {
        this.isCatagory = isCatagory;
    }

    public void setCategoryCount(String categoryCount) {
        this.categoryCount = categoryCount;
    }

    public void setCategoryParent(String categoryParent) {
        this.categoryParent = categoryParent;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setForumFollowed(boolean forumFollowed) {
        this.forumFollowed = forumFollowed;
    }

    public void setForumCanFollow(boolean forumCanFollow) {
        this.forumCanFollow = forumCanFollow;
    }

    public void setUserFollowed(boolean userFollowed) {
        this.userFollowed = userFollowed;
    }

    public void setUserCanFollow(boolean userCanFollow) {
        this.userCanFollow = userCanFollow;
    }

    public void setIsRecommendTag(boolean isRecommendTag) {
        this.isRecommendTag = isRecommendTag;
    }

    public void setAuid(int auid) {
        this.auid = auid;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public TopicPreviewInfoBean getPreviewInfoBean() {
        return previewInfoBean;
    }

    public void setPreviewInfoBean(TopicPreviewInfoBean previewInfoBean) {
        this.previewInfoBean = previewInfoBean;
    }

    public String getFeedType() {
        return feedType;
    }

    public String getTapatalkForumId() {
        return tapatalkForumId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public TapatalkForum getTapatalkForum() {
        return tapatalkForum;
    }

    /**
     * Overwrites any forum set before. Once this is non-null, addItems leaves it alone.
     */
    public void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    /** Opens the article in its forum's screen; without a forum there is nowhere to open it. */
    public void openBlog(Activity activity, TapatalkForum forum, boolean fromNotification) {
        // A null forum ends the call without starting anything or telling the caller, so a tap on
        // an article whose forum was not found does nothing.
        if (forum == null) {
            return;
        }
        // Only the id and the forum go into the Intent, not this item, so the opened screen sees
        // none of the other fields.
        Intent intent = new Intent(activity, SlidingMenuActivity.class);
        intent.putExtra("forum", forum);
        intent.putExtra("open_location", "blog");
        intent.putExtra("blogid", blogId);
        // Passed through unchanged; this class does not read the flag itself.
        intent.putExtra("from_notification", fromNotification);
        activity.startActivity(intent);
    }

    // ---- as the feed's blog card reads it ----

    public int getAuid() {
        return auid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getTtUserName() {
        return ttUserName;
    }

    public String getTtUserAvatar() {
        return ttUserAvatar;
    }

    public String getForumLogo() {
        return forumLogo;
    }

    public String getPreview() {
        return preview;
    }

    public String getTagDisplay() {
        return tagDisplay;
    }

    /** Parsed as a forum feed's own card (BlogParser's card types 106 and 108), not the home feed's. */
    public boolean isForumFeedTopic() {
        return cardType == 106 || cardType == 108;
    }

    /** Found by a search for a tag: the card carries the search's keyword. */
    public boolean isSearchTagCard() {
        // Checking for null first keeps length() from failing on an article that came without a
        // keyword. For example, "" gives false and "java" gives true.
        return keyword != null && keyword.length() > 0;
    }

    /** The card's place in the feed it is shown in, counted from 1 as the feed's other cards count. */
    public int getCardPosition() {
        return cardPosition;
    }

    public void setCardPosition(int cardPosition) {
        this.cardPosition = cardPosition;
    }

    /**
     * Long is the boxed type, so null is accepted and stored. No getter for the value is declared
     * in this class.
     */
    public void setDateline(Long dateline) {
        this.dateline = dateline;
    }
}
