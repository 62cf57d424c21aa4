/*
 * Holds everything the app knows about one topic: its ids, author and last reply, counts, the
 * followed forum and feed it came from, the reader's moderation rights, and one page of its posts.
 * Parsers fill it through the setters and screens read it back through the getters; no method
 * checks or changes another field, so each value stays as the last setter left it. The only
 * derived value is the card type, which falls back to the topic card when none was set. Because
 * the class is Serializable, a whole Topic can be passed between screens, together with the
 * objects it refers to.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * One topic of a forum or of the feed, as the topic and feed parsers fill it from the forum's
 * XML-RPC answers and the directory's JSON.
 */
public class Topic implements Serializable {

    /**
     * Java serialization checks this fixed id when reading a Topic back, so streams written before
     * a field change can still be read. Changing the number makes those streams fail to load with
     * an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /** When the topic or post was last active for the user, in seconds, as the history lists send it. */
    private Integer dateLine;

    /**
     * authorName is the login name and authorDisplayName is a separate field set by its own
     * setter. Neither is derived from the other, so a parser that fills only one leaves the other
     * null.
     */
    private String authorName;
    private String authorId;
    private String forumName;
    private String iconUrl;
    private String forumUrl;
    private String title;
    private String shortContent;
    private String forumId;
    private String prefix;
    private String tapatalkForumName;
    private String tapatalkForumId;
    private String feedType;
    /**
     * The topic's own id, kept apart from postId and feedId, which are set by their own setters
     * and may be null when the answer does not carry them.
     */
    private String id;
    private String postId;
    private String feedId;
    private String forumLogoUrl;
    private String tagDisplay;
    private String tag;
    private String forumVersion;
    private String ttUserName;
    private String ttUserAvatar;
    private String lastReplyAuthorName;
    private String lastReplyAuthorId;
    private String lastReplyAuthorIcon;
    private String lastReplyShortContent;
    private String lastReplyAuthorTTName;
    private String lastReplyAuthorTTIcon;
    private String followUserId;
    private String followUserName;
    private String followUserAvatar;
    private String topicImgUrl;
    private String displayReplyNumber;
    private String displayViewNumber;
    private String displayUsername;
    private String keyword;
    private String lastPosterId;
    private String lastPosterName;
    private String timeString;
    private String authorDisplayName;
    private String lastPosterDisplayName;
    private String real_topic_id;
    /**
     * These int fields start at 0 until a setter runs, and nothing here tells a sent 0 from a
     * missing one. The exception is cardType, where getCardType reads 0 as unset.
     */
    private int replyCount;
    private int timeStamp;
    private int thumbCount;
    private int thumbType;
    private int viewCount;
    private int ttAuid;
    private int lastReplyAuthorAuid;
    private int cardType;
    private int attachFlag;
    /**
     * All of these flags start false. A Topic whose parser never set the can-flags therefore
     * answers false from isCanApprove, isCanClose, isCanStick, isCanRename, isCanDelete and
     * isCanBan.
     */
    private boolean closed;
    private boolean approved;
    private boolean newPost;
    private boolean subscribe;
    private boolean forumFollowed;
    private boolean forumCanFollow;
    private boolean userFollowed;
    private boolean userCanFollow;
    private boolean lastReplyUserFollowed;
    private boolean isRecommendTag;
    private boolean canSubscribe;
    private boolean sticked;
    private boolean deleted;
    private boolean canDelete;
    private boolean canApprove;
    private boolean canRename;
    private boolean canClose;
    private boolean canBan;
    private boolean ban;
    private boolean canMove;
    private boolean canReport;
    private boolean canStick;
    private boolean canMerge;
    private boolean moved;
    private boolean merged;
    private boolean redirect;
    private boolean canPost;
    private boolean ann;
    private boolean forumFeedTopic;
    private boolean userFeedTopic;
    /**
     * The preview, the subforum, the followed forum and the posts are serialized along with the
     * topic. Their classes must be serializable as well, or writing a Topic throws
     * NotSerializableException.
     */
    private TopicPreviewInfoBean preview;
    /**
     * Created empty with the object and given no setter, so getReplyList never returns null
     * through the shown methods. Callers fill it in place.
     */
    private ArrayList<TopicReplyInfoBean> replyList = new ArrayList<TopicReplyInfoBean>();
    private Date lastReplyTime;
    // Set when the topic is opened from a subforum's list, for the thread screen.
    private Subforum subforum;
    /**
     * Starts false. Only setSubForumCard changes it, and isSubForumCard returns it unchanged.
     */
    private boolean subForumCard;
    // Set by the home's unread list, whose cards offer the home topic actions.
    private boolean homeUnreadTab;
    private boolean homeSubscribeTab;
    // The followed forum the feed card belongs to, once the feed has matched it by id.
    private TapatalkForum tapatalkForum;
    private boolean requiredPrefix;
    /**
     * Stays null until setPrefixes runs, so readers must allow for null as well as for an empty
     * list. The list is stored as given, not copied.
     */
    private ArrayList<HashMap<String, Object>> prefixes;
    /** Whether the thread screen offers merging this topic (the forum's merge level is above 1). */
    public boolean isShowMergeTopic;

    /** The name of the topic's starter, as moderation actions name the user. */
    public String getRealName() {
        // Goes through getAuthorName rather than the field, so it returns exactly what
        // setAuthorName stored, null included.
        return getAuthorName();
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setForumUrl(String forumUrl) {
        this.forumUrl = forumUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setTapatalkForumName(String tapatalkForumName) {
        this.tapatalkForumName = tapatalkForumName;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }

    public String getTapatalkForumId() {
        return tapatalkForumId;
    }

    public void setSubforum(Subforum subforum) {
        this.subforum = subforum;
    }

    /** The topic is shown as a card of a subforum's list rather than of the feed. */
    public void setSubForumCard(boolean subForumCard) {
        this.subForumCard = subForumCard;
    }

    /** Whether a reply must pick one of the subforum's prefixes. */
    public void setRequiredPrefix(boolean requiredPrefix) {
        this.requiredPrefix = requiredPrefix;
    }

    /** The subforum's prefixes, each a map with "prefix_id" and "prefix_display_name". */
    public void setPrefixes(ArrayList<HashMap<String, Object>> prefixes) {
        // The caller's list object is kept, so later changes to that list show up here too.
        this.prefixes = prefixes;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setForumLogoUrl(String forumLogoUrl) {
        this.forumLogoUrl = forumLogoUrl;
    }

    public void setTagDisplay(String tagDisplay) {
        this.tagDisplay = tagDisplay;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setForumVersion(String forumVersion) {
        this.forumVersion = forumVersion;
    }

    public String getTtUserName() {
        return ttUserName;
    }

    public void setTtUserName(String ttUserName) {
        this.ttUserName = ttUserName;
    }

    public void setTtUserAvatar(String ttUserAvatar) {
        this.ttUserAvatar = ttUserAvatar;
    }

    public String getLastReplyAuthorName() {
        return lastReplyAuthorName;
    }

    public void setLastReplyAuthorName(String lastReplyAuthorName) {
        this.lastReplyAuthorName = lastReplyAuthorName;
    }

    public void setLastReplyAuthorId(String lastReplyAuthorId) {
        this.lastReplyAuthorId = lastReplyAuthorId;
    }

    public void setLastReplyAuthorIcon(String lastReplyAuthorIcon) {
        this.lastReplyAuthorIcon = lastReplyAuthorIcon;
    }

    public void setLastReplyShortContent(String lastReplyShortContent) {
        this.lastReplyShortContent = lastReplyShortContent;
    }

    public void setLastReplyAuthorTTName(String lastReplyAuthorTTName) {
        this.lastReplyAuthorTTName = lastReplyAuthorTTName;
    }

    public void setLastReplyAuthorTTIcon(String lastReplyAuthorTTIcon) {
        this.lastReplyAuthorTTIcon = lastReplyAuthorTTIcon;
    }

    public void setFollowUserId(String followUserId) {
        this.followUserId = followUserId;
    }

    public String getFollowUserName() {
        return followUserName;
    }

    public void setFollowUserName(String followUserName) {
        this.followUserName = followUserName;
    }

    public void setFollowUserAvatar(String followUserAvatar) {
        this.followUserAvatar = followUserAvatar;
    }

    public String getTopicImgUrl() {
        return topicImgUrl;
    }

    public void setTopicImgUrl(String topicImgUrl) {
        this.topicImgUrl = topicImgUrl;
    }

    public void setDisplayReplyNumber(String displayReplyNumber) {
        this.displayReplyNumber = displayReplyNumber;
    }

    /** The view count as lists show it, e.g. "1.2k". */
    public void setDisplayViewNumber(String displayViewNumber) {
        this.displayViewNumber = displayViewNumber;
    }

    public void setDisplayUsername(String displayUsername) {
        this.displayUsername = displayUsername;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLastPosterId(String lastPosterId) {
        this.lastPosterId = lastPosterId;
    }

    public String getLastPosterName() {
        return lastPosterName;
    }

    public void setLastPosterName(String lastPosterName) {
        this.lastPosterName = lastPosterName;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    public String getAuthorDisplayName() {
        return authorDisplayName;
    }

    public void setAuthorDisplayName(String authorDisplayName) {
        this.authorDisplayName = authorDisplayName;
    }

    public String getLastPosterDisplayName() {
        return lastPosterDisplayName;
    }

    public void setLastPosterDisplayName(String lastPosterDisplayName) {
        this.lastPosterDisplayName = lastPosterDisplayName;
    }

    public void setReal_topic_id(String real_topic_id) {
        this.real_topic_id = real_topic_id;
    }

    /**
     * The raw count. The text shown in lists is kept separately in displayReplyNumber, and nothing
     * here keeps the two in step.
     */
    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    /**
     * A plain int holds values only up to 2147483647. A larger value must be cut down by the
     * caller before it gets here.
     */
    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setThumbCount(int thumbCount) {
        this.thumbCount = thumbCount;
    }

    public int getThumbType() {
        return thumbType;
    }

    public String getPostId() {
        return postId;
    }

    public void setThumbType(int thumbType) {
        this.thumbType = thumbType;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getTtAuid() {
        return ttAuid;
    }

    public void setTtAuid(int ttAuid) {
        this.ttAuid = ttAuid;
    }

    public void setLastReplyAuthorAuid(int lastReplyAuthorAuid) {
        this.lastReplyAuthorAuid = lastReplyAuthorAuid;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setAttachFlag(int attachFlag) {
        this.attachFlag = attachFlag;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    /**
     * Named get rather than is, so tools that look up boolean properties through is-accessors will
     * not find newPost under that name.
     */
    public boolean getNewPost() {
        return newPost;
    }

    public void setNewPost(boolean newPost) {
        this.newPost = newPost;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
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

    public void setLastReplyUserFollowed(boolean lastReplyUserFollowed) {
        this.lastReplyUserFollowed = lastReplyUserFollowed;
    }

    /**
     * Stores the value into isRecommendTag. The setter keeps the "Is" from the field name, so a
     * bean property lookup sees the property as isRecommendTag rather than recommendTag.
     */
    public void setIsRecommendTag(boolean isRecommendTag) {
        this.isRecommendTag = isRecommendTag;
    }

    public void setCanSubscribe(boolean canSubscribe) {
        this.canSubscribe = canSubscribe;
    }

    public void setSticked(boolean sticked) {
        this.sticked = sticked;
    }

    public boolean isCanApprove() {
        return canApprove;
    }

    public boolean isApproved() {
        return approved;
    }

    public boolean isCanClose() {
        return canClose;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isCanStick() {
        return canStick;
    }

    public boolean isSticked() {
        return sticked;
    }

    public boolean isCanRename() {
        return canRename;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public boolean isCanBan() {
        return canBan;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setCanApprove(boolean canApprove) {
        this.canApprove = canApprove;
    }

    public void setCanRename(boolean canRename) {
        this.canRename = canRename;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public void setCanBan(boolean canBan) {
        this.canBan = canBan;
    }

    public void setBan(boolean ban) {
        this.ban = ban;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public void setCanReport(boolean canReport) {
        this.canReport = canReport;
    }

    public void setCanStick(boolean canStick) {
        this.canStick = canStick;
    }

    public void setCanMerge(boolean canMerge) {
        this.canMerge = canMerge;
    }

    public boolean isMoved() {
        return moved;
    }

    public void setMoved(boolean moved) {
        this.moved = moved;
    }

    public boolean isMerged() {
        return merged;
    }

    public void setMerged(boolean merged) {
        this.merged = merged;
    }

    public void setRedirect(boolean redirect) {
        this.redirect = redirect;
    }

    public void setCanPost(boolean canPost) {
        this.canPost = canPost;
    }

    public boolean isAnn() {
        return ann;
    }

    public void setAnn(boolean ann) {
        this.ann = ann;
    }

    public boolean isForumFeedTopic() {
        return forumFeedTopic;
    }

    public boolean isUserFeedTopic() {
        return userFeedTopic;
    }

    public TopicPreviewInfoBean getPreview() {
        return preview;
    }

    public void setPreview(TopicPreviewInfoBean preview) {
        this.preview = preview;
    }

    /**
     * Returns the list object itself, not a copy, so adding to it changes this topic's replies.
     */
    public ArrayList<TopicReplyInfoBean> getReplyList() {
        return replyList;
    }

    /** The context is only needed by callers that format the time; the date is kept as given. */
    public void setLastReplyTime(Date lastReplyTime, Context context) {
        // The context argument is never read and may be null without effect. Only the date
        // reference is stored, not a copy, so later changes to that Date object change this
        // topic's reply time.
        this.lastReplyTime = lastReplyTime;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getLastReplyShortContent() {
        return lastReplyShortContent;
    }

    public boolean isSubForumCard() {
        return subForumCard;
    }

    public boolean isHomeUnreadTab() {
        return homeUnreadTab;
    }

    // Whether a card list shows the topic on the home, and what taps on its card are counted as.
    private boolean homeCard;
    private String trackEventName;

    /** A topic of a forum's own lists has no card type of its own and is drawn as a topic card (102). */
    public int getCardType() {
        // Unset or zero falls back to the topic card: after setCardType(0) or no call at all, this
        // returns 102, while after setCardType(5) it returns 5. Because of this, a card type of 0
        // can never be read back.
        return cardType != 0 ? cardType : 102;
    }

    /**
     * Starts false, so a topic is treated as off the home unless the home's list sets this.
     */
    public void setHomeCard(boolean homeCard) {
        this.homeCard = homeCard;
    }

    /**
     * Stays null until set. The name is stored as given, with no check.
     */
    public void setTrackEventName(String trackEventName) {
        this.trackEventName = trackEventName;
    }

    /**
     * Only this setter changes the flag. A topic built anywhere but the home's unread list keeps
     * it false, so its card does not get the home topic actions.
     */
    public void setHomeUnreadTab(boolean homeUnreadTab) {
        this.homeUnreadTab = homeUnreadTab;
    }

    public boolean isHomeSubscribeTab() {
        return homeSubscribeTab;
    }

    public TapatalkForum getTapatalkForum() {
        return tapatalkForum;
    }

    /**
     * The followed forum is kept by reference. It stays null until the feed matches the topic to
     * one of the followed forums.
     */
    public void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    public String getShortContent() {
        return shortContent;
    }

    public String getTapatalkForumName() {
        return tapatalkForumName;
    }
    // A topic as get_thread answers it: one page of its posts and what the reader may do in it.
    private ArrayList<PostData> postDatas = new ArrayList<PostData>();
    /**
     * Starts at 0. Since positions count from 1, a 0 here means no jump position was set for this
     * page.
     */
    private int jumpToposition;
    private boolean canReply;
    private boolean canUpload;

    /**
     * Returns the page's own list, not a copy. It starts empty, but after setPostDatas(null) this
     * returns null.
     */
    public ArrayList<PostData> getPostDatas() {
        return postDatas;
    }

    /**
     * Replaces the list object outright. Anyone still holding the earlier list from getPostDatas
     * keeps the old posts and does not see the new page.
     */
    public void setPostDatas(ArrayList<PostData> postDatas) {
        this.postDatas = postDatas;
    }

    /** The place in the whole topic (from 1) of the post a by-post or by-unread page was asked for. */
    public int getJumpToposition() {
        return jumpToposition;
    }

    public void setJumpToposition(int jumpToposition) {
        this.jumpToposition = jumpToposition;
    }

    public boolean isCanReply() {
        return canReply;
    }

    /**
     * Starts false, so isCanReply gives false until the thread answer sets it.
     */
    public void setCanReply(boolean canReply) {
        this.canReply = canReply;
    }

    public void setCanUpload(boolean canUpload) {
        this.canUpload = canUpload;
    }

    /**
     * Boxed Integer, unlike timeStamp, so null can be stored and stands for a history entry that
     * sent no date. Unboxing a null value into an int elsewhere would throw NullPointerException.
     */
    public void setDateLine(Integer dateLine) {
        this.dateLine = dateLine;
    }
}
