/*
 * Builds Topic objects from two kinds of input: JSON feed or search items, and topic response
 * maps. parseJsonTopic copies feed fields, parses an optional preview and the last reply time, and
 * appends a TopicReplyInfoBean for each entry in "replies". Only after all of that does it derive
 * the display reply count and display user name from the finished topic.
 * parseJsonTopicWithCardType runs parseJsonTopic and then assigns a numeric card type from whether
 * the topic has an image and whether it has replies. parseMapTopic reads a map with MapConfig,
 * resolves alternative key spellings, and updates ForumStatus topic marks as a side effect.
 */
package com.syledor.tapatalkpro.bean.parser;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicPreviewInfoBean;
import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;
import com.syledor.tapatalkpro.search.TopicResult;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.MapConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TopicParser {

    /**
     * Returns null for a null object; otherwise any exception inside the try block stops parsing
     * and returns the topic with only the fields set so far.
     */
    public static Topic parseJsonTopic(Context context, JSONObject object){

        Topic topic = new Topic();

        if(object == null) return null;

        JsonConfig jsonConfig = new JsonConfig(object);
        try {

            topic.setReplyCount(jsonConfig.getInteger("reply_number", 0));
            // The server sends these flags as integers, so any positive value counts as true and a
            // missing key counts as false.
            topic.setClosed(jsonConfig.getInteger("is_closed", 0) > 0);
            topic.setAuthorName(jsonConfig.getString("topic_author_name", ""));
            topic.setAuthorId(jsonConfig.getString("topic_author_id", ""));
            topic.setForumName(jsonConfig.getString("forum_name", ""));
            topic.setIconUrl(jsonConfig.getString("icon_url", ""));
            topic.setForumUrl(jsonConfig.getString("furl", ""));
            topic.setTitle(jsonConfig.getString("topic_title", ""));
            topic.setShortContent(jsonConfig.getString("short_content", ""));
            topic.setForumId(jsonConfig.getString("forum_id", ""));
            topic.setPrefix(jsonConfig.getString("prefix", ""));
            topic.setApproved(jsonConfig.getInteger("is_approved", 0) > 0);
            topic.setTimeStamp(jsonConfig.getInteger("timestamp"));

            topic.setTapatalkForumName(jsonConfig.getString("fname", ""));
            topic.setTapatalkForumId(jsonConfig.getString("fid", ""));

            // Feed topics always get a zero view count and are marked as having new posts,
            // whatever the JSON contains.
            topic.setViewCount(0);
            topic.setNewPost(true);
            topic.setThumbCount(jsonConfig.getInteger("thumb_count", 0));
            topic.setThumbType(jsonConfig.getInteger("thumb_type", 0));
            topic.setFeedType(jsonConfig.getString("feed_type", "trending"));
            // The feed type must be set first because a missing "topic_id" falls back to it, so an
            // item without an id and without "feed_type" gets the id "trending".
            topic.setId(jsonConfig.getString("topic_id", topic.getFeedType()));
            topic.setPostId(jsonConfig.getString("post_id", ""));

            // Only the exact feed type "subscribe_topic" marks the topic subscribed; other feed
            // types leave the subscription flag untouched.
            if ("subscribe_topic".equals(topic.getFeedType()))
                topic.setSubscribe(true);

            if (object.has("feed_id"))
                topic.setFeedId(jsonConfig.getString("feed_id", ""));

            topic.setForumLogoUrl(jsonConfig.getString("flogo", ""));
            topic.setTagDisplay(jsonConfig.getString("tag_display", ""));
            topic.setTag(jsonConfig.getString("tag", ""));
            topic.setForumVersion(jsonConfig.getString("fversion", ""));
            topic.setForumFollowed(jsonConfig.getBoolean("forum_followed"));
            topic.setForumCanFollow(jsonConfig.getBoolean("forum_can_follow"));
            topic.setUserFollowed(jsonConfig.getBoolean("user_followed"));
            topic.setUserCanFollow(jsonConfig.getBoolean("user_can_follow"));

            topic.setTtAuid(jsonConfig.getInteger("au_id"));
            topic.setTtUserName(jsonConfig.getString("tt_username", ""));
            topic.setTtUserAvatar(jsonConfig.getString("tt_avatar", ""));

            topic.setLastReplyAuthorName(jsonConfig.getString("last_reply_author_name",""));
            topic.setLastReplyAuthorId(jsonConfig.getString("last_reply_author_id",""));
            topic.setLastReplyAuthorIcon(jsonConfig.getString("last_reply_icon_url",""));
            topic.setLastReplyShortContent(jsonConfig.getString("last_reply_short_content",""));

            topic.setLastReplyAuthorAuid(jsonConfig.getInteger("last_reply_au_id", 0));
            topic.setLastReplyAuthorTTName(jsonConfig.getString("last_reply_tt_username",""));
            topic.setLastReplyAuthorTTIcon(jsonConfig.getString("last_reply_tt_avatar",""));
            topic.setLastReplyUserFollowed(jsonConfig.getBoolean("last_reply_user_followed", false));

            topic.setIsRecommendTag(jsonConfig.getBoolean("recommend_tag", false));
            topic.setFollowUserId(jsonConfig.getString("follow_author_id", ""));
            topic.setFollowUserName(jsonConfig.getString("follow_author_name", ""));
            topic.setFollowUserAvatar(jsonConfig.getString("follow_author_avatar", ""));

            //preview
            topic.setTopicImgUrl(jsonConfig.getString("topic_image", ""));
            topic.setIconUrl(jsonConfig.getString("icon_url", ""));
            JSONObject previewObj = jsonConfig.getJsonObject("preview");
            // An empty preview object is skipped, and the topic id passed to the preview parser is
            // the one resolved above.
            if (previewObj != null && previewObj.length() > 0)
                topic.setPreview(TopicPreviewInfoBean.parse(previewObj, topic.getId()));

            // A value that fails to parse is ignored and leaves the last reply time unset, without
            // ending the parse of later fields.
            try {
                if (object.has("last_reply_time")) {
                    // An ISO-style "T" separator selects the ISO pattern. The other branch uses a
                    // space separator. Both formats use a 24-hour "HH" field and the device time
                    // zone.
                    if (object.optString("last_reply_time", "").contains("T")) {
                         SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss");
                        Date d = (Date) sdf.parseObject(object.optString("last_reply_time", ""));
                        topic.setLastReplyTime(d, context);
                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                        Date d = sdf.parse(object.optString("last_reply_time", ""));
                        topic.setLastReplyTime(d, context);
                    }
                }

            } catch (Exception e) {
            }

            // reply list
            JSONArray replyJsonArray = jsonConfig.getJsonArray("replies");
            // Each reply is appended to the list the topic already holds, so repeated parsing into
            // the same topic would not happen here because a fresh Topic is made per call.
            if (replyJsonArray != null && replyJsonArray.length() > 0){
                for(int j = 0; j < replyJsonArray.length(); j++) {
                    JSONObject replyJsonObject = replyJsonArray.getJSONObject(j);
                    JsonConfig replyJsonConfig = new JsonConfig(replyJsonObject);
                    TopicReplyInfoBean mTopicReplyInfoBean = new TopicReplyInfoBean();
                    mTopicReplyInfoBean.setAuId(replyJsonConfig.getInteger("au_id"));
                    mTopicReplyInfoBean.setUserId(replyJsonConfig.getString("author_id", ""));
                    mTopicReplyInfoBean.setUserName(replyJsonConfig.getString("author_name", ""));
                    mTopicReplyInfoBean.setUserIconUrl(replyJsonConfig.getString("icon_url", ""));
                    mTopicReplyInfoBean.setPostId(replyJsonConfig.getString("post_id", ""));
                    mTopicReplyInfoBean.setShortContent(replyJsonConfig.getString("short_content", ""));
                    mTopicReplyInfoBean.setUserCanFollow(replyJsonConfig.getBoolean("user_can_follow"));
                    mTopicReplyInfoBean.setUserFollowed(replyJsonConfig.getBoolean("user_followed"));
                    mTopicReplyInfoBean.setTtUsername(replyJsonConfig.getString("tt_username", ""));
                    mTopicReplyInfoBean.setTtUserIconUrl(replyJsonConfig.getString("tt_avatar", ""));
                    topic.getReplyList().add(mTopicReplyInfoBean);
                }
            }

            // These run last because they read values set earlier in this method, such as the
            // reply count and the author and follow fields.
            topic.setDisplayReplyNumber(StringUtil.formatNumber(topic.getReplyCount()));
            topic.setDisplayUsername(TopicResult.getDisplayUserName(topic));
            topic.setKeyword(jsonConfig.getString("keyword",""));

        } catch (Exception e) {
        }

    	return topic;
    }

    /**
     * Expects a non-null JSON object, since the parsed topic is dereferenced directly. Search
     * results use card types 101 to 104 and other feeds 105 to 108, chosen by image and then by
     * replies: for example, a non-search topic with a preview origin URL but an empty reply list
     * gets 106.
     */
    public static Topic parseJsonTopicWithCardType(Context context, JSONObject topicJsonObject,boolean isSearch){
        Topic topic = parseJsonTopic(context,topicJsonObject);
        // A topic counts as having an image if either the "topic_image" URL or the preview origin
        // URL is non-empty.
        boolean hasImg = !StringUtil.isEmpty(topic.getTopicImgUrl())
                || (topic.getPreview() != null && !StringUtil.isEmpty(topic.getPreview().getOriginUrl()));
        if(hasImg){//has image
            if(!StringUtil.isEmpty(topic.getReplyList())){
                if(isSearch)
                    topic.setCardType(101);
                else
                    topic.setCardType(105);
            }else{
                if(isSearch)
                    topic.setCardType(102);
                else
                    topic.setCardType(106);
            }
        }else{//no image
            if(!StringUtil.isEmpty(topic.getReplyList())){
                if(isSearch)
                    topic.setCardType(103);
                else
                    topic.setCardType(107);
            }else{
                if(isSearch)
                    topic.setCardType(104);
                else
                    topic.setCardType(108);
            }
        }

        return topic;
    }

    /**
     * Returns null for a null map; otherwise forumStatus must be non-null, because a new post
     * clears its topic mark and a missing "can_subscribe" key reads its API level.
     */
    public static Topic parseMapTopic(HashMap topicMap, String forumName, Context mContext, ForumStatus forumStatus) {
        Topic topic = null;
        if (topicMap == null)
            return topic;
        topic = new Topic();
        MapConfig topicMapConfig = new MapConfig(topicMap);
        topic.setForumId(topicMapConfig.getString("forum_id", ""));
        topic.setId(topicMapConfig.getString("topic_id", ""));
        topic.setPostId(topicMapConfig.getString("post_id", ""));
        topic.setAuthorId(topicMapConfig.getString("topic_author_id", ""));
        topic.setNewPost(topicMapConfig.getBoolean("new_post", false));
        // Marks kept in ForumStatus for this topic id are removed whenever the server reports new
        // posts.
        if (topic.getNewPost())
            forumStatus.removeTopicMark(topic.getId());
        topic.setLastPosterId(topicMapConfig.getString("post_author_id", ""));
        topic.setSubscribe(topicMapConfig.getBoolean("issubscribed", false));
        topic.setTimeStamp(topicMapConfig.getInteger("timestamp"));
        topic.setReplyCount(topicMapConfig.getInteger("reply_number"));
        topic.setViewCount(topicMapConfig.getInteger("view_number"));
        topic.setShortContent(topicMapConfig.getString("short_content", ""));
        topic.setTitle(topicMapConfig.getString("topic_title", ""));
        topic.setAuthorName(topicMapConfig.getString("topic_author_name", ""));
        topic.setLastPosterName(topicMapConfig.getString("post_author_name", ""));
        topic.setPrefix(topicMapConfig.getString("prefix", ""));
        topic.setTimeString(topicMapConfig.getString("time_string", ""));
        // The forum name from the map is preferred, and the name passed in by the caller is used
        // only when the key is missing.
        topic.setForumName(topicMapConfig.getString("forum_name", forumName));
        topic.setAuthorDisplayName(topicMapConfig.getString("topic_author_display_name", ""));
        topic.setLastPosterDisplayName(topicMapConfig.getString("post_author_display_name", ""));
        // A present "last_reply_author_name" replaces the poster name taken from
        // "post_author_name" just above.
        if (topicMap.get("last_reply_author_name") != null) {
            topic.setLastPosterName(topicMapConfig.getString("last_reply_author_name", ""));
        }
        // With no "can_subscribe" key, API level 4 or higher means subscribing is not allowed,
        // while lower levels leave the Topic's own default in place.
        if (topicMap.get("can_subscribe") != null) {
            topic.setCanSubscribe(topicMapConfig.getBoolean("can_subscribe"));
        }else if(forumStatus.getApiLevel() >= 4){
            topic.setCanSubscribe(false);
        }
        topic.setIconUrl(topicMapConfig.getString("icon_url", ""));
        topic.setAttachFlag(topicMapConfig.getInteger("attachment"));
        topic.setSticked(topicMapConfig.getBoolean("is_sticky", false));
        topic.setDeleted(topicMapConfig.getBoolean("is_deleted", false));
        topic.setCanDelete(topicMapConfig.getBoolean("can_delete", false));
        topic.setCanApprove(topicMapConfig.getBoolean("can_approve", false));
        topic.setCanRename(topicMapConfig.getBoolean("can_rename", false));
        // Whichever approval key is used, a missing value counts as approved.
        if(topicMap.containsKey("is_approve"))
            topic.setApproved(topicMapConfig.getBoolean("is_approve",true));
        else topic.setApproved(topicMapConfig.getBoolean("is_approved",true));
        topic.setClosed(topicMapConfig.getBoolean("is_closed", false));
        topic.setCanClose(topicMapConfig.getBoolean("can_close", false));
        topic.setCanBan(topicMapConfig.getBoolean("can_ban", false));
        topic.setBan(topicMapConfig.getBoolean("is_ban", false));
        topic.setCanMove(topicMapConfig.getBoolean("can_move", false));
        topic.setCanReport(topicMapConfig.getBoolean("can_report", false));
        if(topicMap.containsKey("can_stick"))
            topic.setCanStick(topicMapConfig.getBoolean("can_stick", false));
        else  topic.setCanStick(topicMapConfig.getBoolean("can_sticky", false));
        topic.setCanMerge(topicMapConfig.getBoolean("can_merge", false));
        topic.setMoved(topicMapConfig.getBoolean("is_moved"));
        topic.setMerged(topicMapConfig.getBoolean("is_merged"));
        // Moved and merged topics are both flagged as redirects so that one flag covers either
        // case.
        if (topic.isMoved() || topic.isMerged())
            topic.setRedirect(true);

        // This overrides the value set from "issubscribed" earlier, falling back to
        // "is_subscribed" when that key is absent.
        if(topicMap.containsKey("issubscribed"))
            topic.setSubscribe(topicMapConfig.getBoolean("issubscribed"));
        else topic.setSubscribe(topicMapConfig.getBoolean("is_subscribed", false));
        topic.setReal_topic_id(topicMapConfig.getString("real_topic_id", ""));

        //preview
        topic.setTopicImgUrl(topicMapConfig.getString("topic_image", ""));

        topic.setTapatalkForumId(topicMapConfig.getString("fid", ""));
        topic.setTapatalkForumName(topicMapConfig.getString("fname", ""));

        topic.setCanPost(topicMapConfig.getBoolean("can_post", false));

        // "last_reply_time" is preferred, and "post_time" is used only when present and not the
        // empty string; a value that is not a Date fails the cast and leaves the time unset.
        try {
            if (topicMap.get("last_reply_time") != null) {
                topic.setLastReplyTime((Date) topicMap
                        .get("last_reply_time"), mContext);
            } else if (topicMap.containsKey("post_time") && !topicMap.get("post_time").equals("")) {
                topic.setLastReplyTime((Date) topicMap
                        .get("post_time"), mContext);
            }
        } catch (Exception e) {
        }
        return topic;
    }


}
