package com.syledor.tapatalkpro.cache;

import de.greenrobot.dao.Property;

/**
 * Properties of entity TkForum.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class TkForumDao$Properties {
    /**
     * Ordinal, Java type, property name, primary-key flag and column name must agree with the
     * column positions in TkForumDao, which reads and binds by these ordinals.
     */
    public final static Property id = new Property(0, Long.class, "id", true, "ID");
    public final static Property name = new Property(1, String.class, "name", false, "NAME");
    public final static Property description = new Property(2, String.class, "description", false, "DESCRIPTION");
    public final static Property url = new Property(3, String.class, "url", false, "URL");
    public final static Property signatureType = new Property(4, Integer.class, "signatureType", false, "SIGNATURE_TYPE");
    public final static Property apiLevel = new Property(5, Integer.class, "apiLevel", false, "API_LEVEL");
    public final static Property totalThreads = new Property(6, Integer.class, "totalThreads", false, "TOTAL_THREADS");
    public final static Property tapatalkUserCount = new Property(7, Integer.class, "tapatalkUserCount", false, "TAPATALK_USER_COUNT");
    public final static Property siteType = new Property(8, Integer.class, "siteType", false, "SITE_TYPE");
    public final static Property chatOption = new Property(9, Integer.class, "chatOption", false, "CHAT_OPTION");
    public final static Property forumFollowStatus = new Property(10, Integer.class, "forumFollowStatus", false, "FORUM_FOLLOW_STATUS");
    public final static Property iconUrl = new Property(11, String.class, "iconUrl", false, "ICON_URL");
    public final static Property folder = new Property(12, String.class, "folder", false, "FOLDER");
    public final static Property ext = new Property(13, String.class, "ext", false, "EXT");
    public final static Property version = new Property(14, String.class, "version", false, "VERSION");
    public final static Property productUrl = new Property(15, String.class, "productUrl", false, "PRODUCT_URL");
    public final static Property cmsUrl = new Property(16, String.class, "cmsUrl", false, "CMS_URL");
    public final static Property ga = new Property(17, String.class, "ga", false, "GA");
    public final static Property type = new Property(18, String.class, "type", false, "TYPE");
    public final static Property isFromByoAccountChannel = new Property(19, String.class, "isFromByoAccountChannel", false, "IS_FROM_BYO_ACCOUNT_CHANNEL");
    public final static Property channel = new Property(20, String.class, "channel", false, "CHANNEL");
    public final static Property forumTag = new Property(21, String.class, "forumTag", false, "FORUM_TAG");
    public final static Property headerImgUrl = new Property(22, String.class, "headerImgUrl", false, "HEADER_IMG_URL");
    public final static Property userAgent = new Property(23, String.class, "userAgent", false, "USER_AGENT");
    public final static Property ignoreStr = new Property(24, String.class, "ignoreStr", false, "IGNORE_STR");
    /**
     * Boolean properties map to INTEGER columns holding 1 or 0, so a query condition on them
     * should compare with those numbers.
     */
    public final static Property isFavoriteForum = new Property(25, Boolean.class, "isFavoriteForum", false, "IS_FAVORITE_FORUM");
    public final static Property isSupportTkUpload = new Property(26, Boolean.class, "isSupportTkUpload", false, "IS_SUPPORT_TK_UPLOAD");
    public final static Property hasImage = new Property(27, Boolean.class, "hasImage", false, "HAS_IMAGE");
    public final static Property isPush = new Property(28, Boolean.class, "isPush", false, "IS_PUSH");
    public final static Property isSupportConversation = new Property(29, Boolean.class, "isSupportConversation", false, "IS_SUPPORT_CONVERSATION");
    public final static Property isFeed = new Property(30, Boolean.class, "isFeed", false, "IS_FEED");
    public final static Property mediaSharing = new Property(31, Boolean.class, "mediaSharing", false, "MEDIA_SHARING");
    public final static Property isSupportCometChat = new Property(32, Boolean.class, "isSupportCometChat", false, "IS_SUPPORT_COMET_CHAT");
    public final static Property isUnpublished = new Property(33, Boolean.class, "isUnpublished", false, "IS_UNPUBLISHED");
    public final static Property globalPush = new Property(34, Boolean.class, "globalPush", false, "GLOBAL_PUSH");
    public final static Property isDeleted = new Property(35, Boolean.class, "isDeleted", false, "IS_DELETED");
    public final static Property hasGroupChat = new Property(36, Boolean.class, "hasGroupChat", false, "HAS_GROUP_CHAT");
    public final static Property memberOnlyChat = new Property(37, Boolean.class, "memberOnlyChat", false, "MEMBER_ONLY_CHAT");
    public final static Property homeChat = new Property(38, Boolean.class, "homeChat", false, "HOME_CHAT");
    public final static Property byoStoreUrl = new Property(39, String.class, "byoStoreUrl", false, "BYO_STORE_URL");
    public final static Property appAndroidId = new Property(40, String.class, "appAndroidId", false, "APP_ANDROID_ID");
    /**
     * Ordinals 41 to 46 belong to the columns added by ALTER TABLE; on an upgraded table older
     * rows hold NULL in them.
     */
    public final static Property enableRLink = new Property(41, Boolean.class, "enableRLink", false, "ENABLE_R_LINK");
    public final static Property cipher = new Property(42, String.class, "cipher", false, "CIPHER");
    /**
     * The Java field is imagesJsonArrayString, but the property name stays imagesJSONArrayString
     * to match the entity accessor, and the column is IMAGES_JSONARRAY_STRING.
     */
    public final static Property imagesJsonArrayString = new Property(43, String.class, "imagesJSONArrayString", false, "IMAGES_JSONARRAY_STRING");
    public final static Property visitCounts = new Property(44, Integer.class, "visitCounts", false, "VISIT_COUNTS");
    public final static Property lastVisitTimestamp = new Property(45, Long.class, "lastVisitTimestamp", false, "LAST_VISIT_TIMESTAMP");
    public final static Property piwikId = new Property(46, String.class, "piwikId", false, "PIWIK_ID");
};
