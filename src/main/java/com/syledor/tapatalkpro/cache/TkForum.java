/*
 * Holds one forum's cached settings, display text, capability flags and visit statistics as a
 * serializable bean. It can be filled in one step through the 47-argument constructor or field by
 * field through setters. Most getters never return null: strings fall back to "", numbers to 0 and
 * flags to false. The exceptions are chatOption (2), isFavoriteForum and enableRLink (true), and
 * hasGroupChat, which is derived from chatOption. cipher, imagesJSONArrayString and piwikId are
 * returned as stored. Setters never validate or normalize; the defaults are applied only when a
 * value is read.
 */
package com.syledor.tapatalkpro.cache;

import java.io.Serializable;

public class TkForum implements Serializable{
    /**
     * Fixes the version of the serialized form. Objects written under one value fail to
     * deserialize into a class declaring another, so change it only when previously stored forums
     * must become unreadable.
     */
    private static final long serialVersionUID = 6465915768683074511L;
    private Long id;
    private String name;
    private String description;
    private String url;
    /**
     * The default 3 survives only the no-arg and id-only constructors. The full constructor
     * replaces it, and a null passed there makes getApiLevel return 0, not 3.
     */
    private Integer apiLevel = 3;
    private Integer chatOption;
    private Integer forumFollowStatus;
    private String iconUrl;
    private String folder;
    private String ext;
    private String version;
    private String productUrl;
    private String cmsUrl;
    private String ga;
    private String type;
    private String isFromByoAccountChannel;
    /**
     * Follows the same rule as apiLevel: "account" survives only the short constructors, and a
     * null channel reads back as "".
     */
    private String channel = "account";
    private String forumTag;
    private String headerImgUrl;
    private String userAgent;
    private String ignoreStr;
    /**
     * Starts at 1, but getSignatureType maps null to 0, so setSignatureType(null) changes the
     * value read back from 1 to 0.
     */
    private Integer signatureType= 1;
    private Integer siteType;
    private Integer totalThreads;
    private Integer tapatalkUserCount;
    
    /**
     * Starts true, and getIsFavoriteForum also maps null to true, so only an explicit false makes
     * a forum read as not favorite.
     */
    private Boolean isFavoriteForum = true;
    private Boolean isSupportTkUpload;
    private Boolean hasImage;
    private Boolean isPush;
    private Boolean isSupportConversation;
    private Boolean isFeed;
    private Boolean mediaSharing;
    @Deprecated
    private Boolean isSupportCometChat;
    private Boolean isUnpublished;
    private Boolean globalPush;
    private Boolean isDeleted;
    /**
     * Written by the constructor and setHasGroupChat but never read by getHasGroupChat, which
     * works its answer out from chatOption.
     */
    private Boolean hasGroupChat;
    private Boolean memberOnlyChat;
    private Boolean homeChat;
    /**
     * Like isFavoriteForum, this is true by default and a null reads back as true.
     */
    private Boolean enableRLink = true;
    private String byoStoreUrl;
    private String appAndroidId;
    private String cipher;
    private String imagesJSONArrayString;
    
    private Integer visitCounts;
    private Long lastVisitTimestamp;
    
    private String piwikId;
    
    /**
     * Leaves every field at its initializer: apiLevel 3, channel "account", signatureType 1,
     * isFavoriteForum and enableRLink true, and everything else null.
     */
    public TkForum() {
    }
    
    public TkForum(Long id){
        this.id = id;
    }
    
    /**
     * Assigns every field, nulls included, which replaces all initializer defaults. The parameter
     * order differs from the field order (signatureType comes fifth, enableRLink comes after
     * appAndroidId), so match arguments by name when adding or moving a parameter.
     */
    public TkForum(Long id, String name, String description, String url, Integer signatureType,
            Integer apiLevel,
            Integer totalThreads,
            Integer tapatalkUserCount,
            Integer siteType,
            Integer chatOption,
            Integer forumFollowStatus, String iconUrl, String folder, String ext,
            String version, String productUrl, String cmsUrl, String ga, String type,
            String isFromByoAccountChannel, String channel, String forumTag, String headerImgUrl,
            String userAgent, String ignoreStr, Boolean isFavoriteForum,
            Boolean isSupportTkUpload, Boolean hasImage,
            Boolean isPush, Boolean isSupportConversation,
            Boolean isFeed, Boolean mediaSharing,
            Boolean isSupportCometChat, Boolean isUnpublished,
            Boolean globalPush, Boolean isDeleted,
            Boolean hasGroupChat, Boolean memberOnlyChat, Boolean homeChat, 
            String byoStoreUrl, String appAndroidId, Boolean enableRLink, String cipher, String imagesJSONArrayString,
            Integer visitCounts, Long lastVisitTimestamp, String piwikId) {
        super();
        this.id = id;
        this.name = name;
        this.description = description;
        this.url = url;
        this.signatureType = signatureType;
        this.apiLevel = apiLevel;
        this.totalThreads = totalThreads;
        this.tapatalkUserCount = tapatalkUserCount;
        this.siteType = siteType;
        this.chatOption = chatOption;
        this.forumFollowStatus = forumFollowStatus;
        this.iconUrl = iconUrl;
        this.folder = folder;
        this.ext = ext;
        this.version = version;
        this.productUrl = productUrl;
        this.cmsUrl = cmsUrl;
        this.ga = ga;
        this.type = type;
        this.isFromByoAccountChannel = isFromByoAccountChannel;
        this.channel = channel;
        this.forumTag = forumTag;
        this.headerImgUrl = headerImgUrl;
        this.userAgent = userAgent;
        this.ignoreStr = ignoreStr;
        this.isFavoriteForum = isFavoriteForum;
        this.isSupportTkUpload = isSupportTkUpload;
        this.hasImage = hasImage;
        this.isPush = isPush;
        this.isSupportConversation = isSupportConversation;
        this.isFeed = isFeed;
        this.mediaSharing = mediaSharing;
        this.isSupportCometChat = isSupportCometChat;
        this.isUnpublished = isUnpublished;
        this.globalPush = globalPush;
        this.isDeleted = isDeleted;
        this.hasGroupChat = hasGroupChat;
        this.memberOnlyChat = memberOnlyChat;
        this.homeChat = homeChat;
        this.byoStoreUrl = byoStoreUrl;
        this.appAndroidId = appAndroidId;
        this.enableRLink = enableRLink;
        this.cipher = cipher;
        this.imagesJSONArrayString = imagesJSONArrayString;
        this.visitCounts = visitCounts;
        this.lastVisitTimestamp = lastVisitTimestamp;
        this.piwikId = piwikId;
    }

    public Integer getApiLevel() {
        return apiLevel == null ? 0 : apiLevel;
    }
    public String getAppAndroidId() {
        return appAndroidId == null ? "" : appAndroidId;
    }
    public String getByoStoreUrl() {
        return byoStoreUrl == null ? "" : byoStoreUrl;
    }
    public String getChannel() {
        return channel == null ? "" : channel;
    }
    /**
     * Null maps to 2, so a forum with no stored chat option reads as 2 here while getHasGroupChat
     * reports false for the same state.
     */
    public Integer getChatOption() {
        return chatOption == null ? 2 : chatOption;
    }

    /**
     * Returned exactly as stored, so unlike most getters this one can yield null.
     */
    public String getCipher() {
        return cipher;
    }

    public String getCmsUrl() {
        return cmsUrl == null ? "" : cmsUrl;
    }
    public String getDescription() {
        return description == null ? "" : description;
    }
    public Boolean getEnableRLink() {
        return enableRLink == null ? true : enableRLink;
    }
    public String getExt() {
        return ext == null ? "" : ext;
    }
    public String getFolder() {
        return folder == null ? "" : folder;
    }
    public Integer getForumFollowStatus() {
        return forumFollowStatus == null ? 0 : forumFollowStatus;
    }
    public String getForumTag() {
        return forumTag == null ? "" : forumTag;
    }
    public String getGa() {
        return ga == null ? "" : ga;
    }
    public Boolean getGlobalPush() {
        return globalPush == null ? false : globalPush;
    }
    
    /**
     * Computed from chatOption rather than from the hasGroupChat field: any positive value gives
     * true, and null, 0 or a negative value gives false. For example, chatOption 2 gives true,
     * while chatOption null gives false even though getChatOption then returns 2.
     */
    public Boolean getHasGroupChat() {
        return chatOption != null && chatOption > 0;
    }
    public Boolean getHasImage() {
        return hasImage == null ? false : hasImage;
    }
    public String getHeaderImgUrl() {
        return headerImgUrl == null ? "" : headerImgUrl;
    }
    public Boolean getHomeChat() {
        return homeChat == null ? false : homeChat;
    }
    public String getIconUrl() {
        return iconUrl == null ? "" : iconUrl;
    }
    /**
     * The conditional promotes both branches to long, so a null id comes back as 0L; a forum whose
     * id was never set reads as id 0.
     */
    public Long getId() {
        return id == null ? 0 : id;
    }
    public String getIgnoreStr() {
        return ignoreStr == null ? "" : ignoreStr;
    }
    /**
     * Returned as stored and may be null; no parsing is done on the JSON text here.
     */
    public String getImagesJSONArrayString() {
        return imagesJSONArrayString;
    }
    public Boolean getIsDeleted() {
        return isDeleted == null ? false : isDeleted;
    }
    public Boolean getIsFavoriteForum() {
        return isFavoriteForum == null ? true : isFavoriteForum;
    }
    public Boolean getIsFeed() {
        return isFeed == null ? false : isFeed;
    }
    public String getIsFromByoAccountChannel() {
        return isFromByoAccountChannel == null ? "" : isFromByoAccountChannel;
    }
    public Boolean getIsPush() {
        return isPush == null ? false : isPush;
    }
    @Deprecated
    public Boolean getIsSupportCometChat() {
        return isSupportCometChat == null ? false : isSupportCometChat;
    }
    public Boolean getIsSupportConversation() {
        return isSupportConversation == null ? false : isSupportConversation;
    }
    public Boolean getIsSupportTkUpload() {
        return isSupportTkUpload == null ? false : isSupportTkUpload;
    }
    public Boolean getIsUnpublished() {
        return isUnpublished == null ? false : isUnpublished;
    }
    /**
     * Null reads back as 0, so a visit time that was never set cannot be told apart from an
     * explicit 0.
     */
    public Long getLastVisitTimestamp() {
        return lastVisitTimestamp == null ? 0 : lastVisitTimestamp;
    }
    public Boolean getMediaSharing() {
        return mediaSharing == null ? false : mediaSharing;
    }
    public Boolean getMemberOnlyChat() {
        return memberOnlyChat == null ? false : memberOnlyChat;
    }
    public String getName() {
        return name == null ? "" : name;
    }
    /**
     * Returned as stored and may be null, unlike the neighbouring string getters.
     */
    public String getPiwikId() {
        return piwikId;
    }
    public String getProductUrl() {
        return productUrl == null ? "" : productUrl ;
    }
    public Integer getSignatureType() {
        return signatureType == null ? 0 : signatureType;
    }
    public Integer getSiteType() {
        return siteType == null ? 0 : siteType;
    }
    public Integer getTapatalkUserCount() {
        return tapatalkUserCount == null ? 0 : tapatalkUserCount;
    }
    public Integer getTotalThreads() {
        return totalThreads == null ? 0 : totalThreads;
    }
    public String getType() {
        return type == null ? "" : type;
    }
    public String getUrl() {
        return url == null ? "" : url;
    }
    public String getUserAgent() {
        return userAgent == null ? "" : userAgent;
    }
    public String getVersion() {
        return version == null ? "" : version;
    }
    public Integer getVisitCounts() {
        return visitCounts == null ? 0 : visitCounts;
    }
    /**
     * Setters store the argument as given, including null, and the getter defaults apply only on
     * read. For example, setApiLevel(null) makes getApiLevel return 0.
     */
    public void setApiLevel(Integer apiLevel) {
        this.apiLevel = apiLevel;
    }
    public void setAppAndroidId(String appAndroidId) {
        this.appAndroidId = appAndroidId;
    }
    public void setByoStoreUrl(String byoStoreUrl) {
        this.byoStoreUrl = byoStoreUrl;
    }
    public void setChannel(String channel) {
        this.channel = channel;
    }
    public void setChatOption(Integer chatOption) {
        this.chatOption = chatOption;
    }
    public void setCipher(String cipher) {
        this.cipher = cipher;
    }
    public void setCmsUrl(String cmsUrl) {
        this.cmsUrl = cmsUrl;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setEnableRLink(Boolean enableRLink) {
        this.enableRLink = enableRLink;
    }
    public void setExt(String ext) {
        this.ext = ext;
    }
    public void setFolder(String folder) {
        this.folder = folder;
    }
    public void setForumFollowStatus(Integer forumFollowStatus) {
        this.forumFollowStatus = forumFollowStatus;
    }
    public void setForumTag(String forumTag) {
        this.forumTag = forumTag;
    }
    public void setGa(String ga) {
        this.ga = ga;
    }
    public void setGlobalPush(Boolean globalPush) {
        this.globalPush = globalPush;
    }
    /**
     * Changes only the stored field; getHasGroupChat keeps following chatOption, so use
     * setChatOption to change what that getter returns.
     */
    public void setHasGroupChat(Boolean hasGroupChat) {
        this.hasGroupChat = hasGroupChat;
    }
    public void setHasImage(Boolean hasImage) {
        this.hasImage = hasImage;
    }
    public void setHeaderImgUrl(String headerImgUrl) {
        this.headerImgUrl = headerImgUrl;
    }
    public void setHomeChat(Boolean homeChat) {
        this.homeChat = homeChat;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setIgnoreStr(String ignoreStr) {
        this.ignoreStr = ignoreStr;
    }
    public void setImagesJSONArrayString(String imagesJSONArrayString) {
        this.imagesJSONArrayString = imagesJSONArrayString;
    }
    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
    public void setIsFavoriteForum(Boolean isFavoriteForum) {
        this.isFavoriteForum = isFavoriteForum;
    }
    public void setIsFeed(Boolean isFeed) {
        this.isFeed = isFeed;
    }
    public void setIsFromByoAccountChannel(String isFromByoAccountChannel) {
        this.isFromByoAccountChannel = isFromByoAccountChannel;
    }
    public void setIsPush(Boolean isPush) {
        this.isPush = isPush;
    }
    @Deprecated
    public void setIsSupportCometChat(Boolean isSupportCometChat) {
        this.isSupportCometChat = isSupportCometChat;
    }
    public void setIsSupportConversation(Boolean isSupportConversation) {
        this.isSupportConversation = isSupportConversation;
    }
    public void setIsSupportTkUpload(Boolean isSupportTkUpload) {
        this.isSupportTkUpload = isSupportTkUpload;
    }
    public void setIsUnpublished(Boolean isUnpublished) {
        this.isUnpublished = isUnpublished;
    }
    public void setLastVisitTimestamp(Long lastVisitTimestamp) {
        this.lastVisitTimestamp = lastVisitTimestamp;
    }
    public void setMediaSharing(Boolean mediaSharing) {
        this.mediaSharing = mediaSharing;
    }
    public void setMemberOnlyChat(Boolean memberOnlyChat) {
        this.memberOnlyChat = memberOnlyChat;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setPiwikId(String piwikId) {
        this.piwikId = piwikId;
    }
    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }
    public void setSignatureType(Integer signatureType) {
        this.signatureType = signatureType;
    }
    public void setSiteType(Integer siteType) {
        this.siteType = siteType;
    }
    public void setTapatalkUserCount(Integer tapatalkUserCount) {
        this.tapatalkUserCount = tapatalkUserCount;
    }
    public void setTotalThreads(Integer totalThreads) {
        this.totalThreads = totalThreads;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public void setVisitCounts(Integer visitCounts) {
        this.visitCounts = visitCounts;
    }

}
