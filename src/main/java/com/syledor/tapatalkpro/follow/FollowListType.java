/*
 * Selects which source FollowListLoader.loadList reads and which avatar FollowListAdapter shows.
 */
package com.syledor.tapatalkpro.follow;

public enum FollowListType {
    AUID_PROFILE_FOLLOWERS,
    AUID_PROFILE_FOLLOWING,
    FORUM_PROFILE_FOLLOWERS,
    FORUM_PROFILE_FOLLOWING,
    LIKES_LIST,
    BLOG_LIKER_LIST,
    CHAT_TEXT_LIKER_LIST,
}
