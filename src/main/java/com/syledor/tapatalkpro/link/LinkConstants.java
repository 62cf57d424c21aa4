/*
 * Holds shared string names for link handling: keys for location tags, ignore tags, the app,
 * forum, other and channel schemes and an error URL, plus the values a link's location parameter
 * can take.
 */
package com.syledor.tapatalkpro.link;

public final class LinkConstants {
    public static String locationTagKey = "location_tag";
    /**
     * QueryUrlRegular compares a hostless link's location parameter with these values using
     * equals, so case matters; feed, auprofile, notification, home, follow, ttchat and inbox each
     * pick an action there.
     */
    public static String feedLocation = "feed";
    public static String auProfileLocation = "auprofile";
    public static String notificationLocation = "notification";
    public static String homeLocation = "home";
    public static String followLocation = "follow";
    public static String ttChatLocation = "ttchat";
    public static String inboxLocation = "inbox";
    public static String meLocation = "me";
    public static String exploreLocation = "explore";
    public static String forumLocation = "forum";
    public static String indexLocation = "index";
    public static String topicLocation = "topic";
    public static String postLocation = "post";
    public static String profileLocation = "profile";
    public static String messageLocation = "message";
    public static String searchLocation = "search";
    public static String loginLocation = "login";
    public static String ignoreTagKey = "ignore_tag";
    public static String appSchemeKey = "app_scheme";
    public static String forumSchemeKey = "forum_scheme";
    public static String otherSchemeKey = "other_scheme";
    public static String channelSchemeKey = "channel_scheme";
    public static String errorUrlKey = "error_url";
}
