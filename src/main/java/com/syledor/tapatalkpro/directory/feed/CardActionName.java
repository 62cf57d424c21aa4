/*
 * Enumerates the actions a card can report through CardActionListener, grouped by card, with each
 * constant named as the card followed by the action. A listener receives only the constant and a
 * position, so the constant alone has to tell which card and which control fired.
 */
package com.syledor.tapatalkpro.directory.feed;

public enum CardActionName {
    FeedWelcomeCard_MoreAction,
    FindFriendCard_MoreAction,
    FindFriendCard_GetStartAction,

    FeedFollowForumCard_ItemClickAction,
    FeedFollowForumCard_MoreAction,
    FeedFollowForumCard_OpenPublicProfileAction,
    FeedFollowForumCard_FollowAction,

    FeedRecommendCategoryCard_ItemClickAction,

    /**
     * Sent by PersonalizeCardViewHolder when its personalized flag is false: the close icon sends
     * MoreAction and the customize button sends PersonalizeAction.
     */
    FeedPersonalizeTapatalkCard_MoreAction,
    FeedPersonalizeTapatalkCard_PersonalizeAction,

    FeedLikePhotoCard_MoreAction,
    FeedLikePhotoCard_ItemClickAction,
    FeedLikePhotoCard_OpenPublicProfileAction,

    FeedSubForumCard_ItemClickAction,
    FeedSubForumCard_MoreAction,

    /**
     * The same two clicks from PersonalizeCardViewHolder, sent when its personalized flag is true.
     */
    ForumFeedPersonalizeTapatalkCard_MoreAction,
    ForumFeedPersonalizeTapatalkCard_PersonalizeAction,

    ForumFeedCoverCard_LoginAction,
    ForumFeedCoverCard_RegisterAction,
    ForumFeedCoverCard_FollowAction,
    ForumFeedCoverCard_OpenProfileAction,

    ForumFeedChatRoomCard_MoreAction,
    ForumFeedChatRoomCard_ViewRoomAction,

    ForumFeedRecommendSubforumCard_MoreAction,
    ForumFeedRecommendSubforumCard_ItemClickAction,
    ForumFeedRecommendSubforumCard_FollowAction,
    ForumFeedRecommendSubforumCard_SeeMoreAction,

    //DiscussionCard
    DiscussionCard_ItemClickAction,
    DiscussionCard_MoreAction,
    DiscussionCard_MarkRead,
    DiscussionCard_ForumHeaderIconClickAction,
    DiscussionCard_UserHeaderIconClickAction,
    DiscussionCard_ReplyArea_ClickAction,
    DiscussionCard_ReplyArea_OpenProfileAction,

    SimpleModeEdit_PictureClick,
    SimpleModeEdit_FileClick,
    SimpleModeEdit_AddClick,
    SimpleModeEdit_UploadCancelClick,

    //TrendingCard
    TrendingCard_Feed_Trending,
    TrendingCard_Feed_ForumTrending,
    TrendingCard_Feed_NewArticles,
    TrendingCard_HomeFeed_TrendingToday,
    TrendingCard_HomeFeed_NewArticles,
    TrendingCard_HomeSearch_TrendingToday,
    TrendingCard_HomeSearch_NewArticles,
    TrendingCard_ExploreSearch_TrendingToday,
    TrendingCard_SeeMore_Trending,
    TrendingCard_SeeMore_Blog,
    TrendingCard_SeeMore_GoogleTrending
}
