/*
 * Builds the feed URL for a forum id and page and sends it. parseResponse then turns the JSON
 * reply into a FeedPage holding the main item list, a cursor for the next page, the unread count,
 * the last-page flag and four optional side sections. onSuccess passes that page, or null, to the
 * callback given for that call. Each parse helper reads one side section from the same response
 * and returns null when the section is absent, so a FeedPage's side fields may be null even when
 * the load succeeds.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedFollowForumBean;
import com.syledor.tapatalkpro.bean.FeedPage;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.LikePhotoInfoBean;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.BlogParser;
import com.syledor.tapatalkpro.bean.parser.SubforumParser;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page of a forum feed, with side sections, into a FeedPage.
 */
public final class ForumFeedLoader {


    Context context;
    ForumFeedCallback callback;

    public ForumFeedLoader(Context context) {
        // Keeps the application context so that the loader does not hold an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns null rather than an empty list when there are no recommendations.
     */
    static ArrayList<TapatalkForum> parseRecommendForums(JSONObject response) {
        // An empty response object and a missing or empty recommend_forums array both give null.
        if (response == null || response.length() == 0) return null;
        ArrayList<TapatalkForum> forums = new ArrayList<>();

        JSONArray jsonArray = response.optJSONArray("recommend_forums");
        if (jsonArray == null || jsonArray.length() == 0) return null;


        for (int i = 0; i < jsonArray.length(); i++) {
            // Entries are added exactly as TapatalkForum.getForum returns them, without a null
            // check.
            TapatalkForum tapatalkForum = TapatalkForum.getForum(jsonArray.optJSONObject(i));
            forums.add(tapatalkForum);
        }
        return forums;
    }

    /**
     * Subforums sit under the key of the fid as a string, e.g. "12" for fid 12.
     */
    static ArrayList<Subforum> parseSubforums(JSONObject response, int fid) {
        if (response == null || response.length() == 0) return null;

        ArrayList<Subforum> subforums = new ArrayList<Subforum>();

        JSONObject obj = response.optJSONObject("subforum");
        if (obj == null) return null;

        // Example: for fid 12 the list comes from response.subforum["12"]. A missing subforum
        // object or key gives null, while an array whose entries all fail to parse gives an empty
        // list.
        JSONArray jsonArray = obj.optJSONArray(String.valueOf(fid));
        if (jsonArray == null) return null;

        for (int i = 0; i < jsonArray.length(); i++) {
            Subforum s = SubforumParser.parseSubforum(jsonArray.optJSONObject(i), fid);
            if (s != null)
                subforums.add(s);
        }
        return subforums;

    }

    /**
     * Not static, unlike the other parse helpers, because TopicParser needs the context.
     */
    final ArrayList<Object> parseTrendingTopics(JSONObject response) {
        if (response == null || response.length() == 0) return null;
        ArrayList<Object> topics = new ArrayList<Object>();

        try {

            // getJSONObject throws when the key is missing; the catch then returns the empty list,
            // not null.
            JSONObject trending = response.getJSONObject("trending");
            JSONArray jsonArray = trending.optJSONArray("topics");
            // When the trending object exists but its topics array is missing or empty, the result
            // is null rather than an empty list.
            if (jsonArray == null || jsonArray.length() == 0) return null;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject topic = jsonArray.optJSONObject(i);
                JsonConfig jsonConfig = new JsonConfig(topic);
                String feed_type = jsonConfig.getString("feed_type", "");
                // Only trending topics and blog items are kept; other feed types are dropped.
                if ("trending".equals(feed_type)) {
                    Topic tp = TopicParser.parseJsonTopic(context, topic);
                    if (tp != null)
                        topics.add(tp);
                } else if ("blog".equals(feed_type)) {
                    BlogListItem blogListItem = BlogParser.parseBlogWithCardType(topic, true);
                    if (blogListItem != null) {
                        topics.add(blogListItem);
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, including one partway through the loop, falls through to returning
            // the items gathered so far.
            e.printStackTrace();
        }

        return topics;
    }

    static ArrayList<BlogListItem> parseBlogs(JSONObject response) {
        if (response == null || response.length() == 0) return null;
        ArrayList<BlogListItem> blogs = new ArrayList<BlogListItem>();
        JSONArray jsonArray = response.optJSONArray("blogs");
        // Entries the blog parser rejects are skipped, so once the array exists the result can be
        // empty but never null.
        if (jsonArray == null || jsonArray.length() == 0) return null;

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject blog = jsonArray.optJSONObject(i);
            BlogListItem blogListItem = BlogParser.parseBlogWithCardType(blog, true);
            if (blogListItem != null) {
                blogs.add(blogListItem);
            }
        }
        return blogs;
    }

    public final void loadForumFeed(final int fid, int page, long lastFeedTime, ForumFeedCallback callback) {
        // The constructor stores the application context, so this guard returns only when that
        // context was null, and the callback is then never called.
        if (context == null) return;
        this.callback = callback;
        // Each reply goes to the callback captured for its own request rather than to the field,
        // so overlapping loads each reach their own caller.
        final ForumFeedCallback requestCallback = callback;
        String url = CommonUrlParams.buildUrl(context, "https://apis.forumhub.example/api/forum_feed");
        url += "&fid=" + fid;
        url += "&page=" + page;

        // feed_score is only sent for pages after the first, to continue after the last item of
        // the page before.
        if (lastFeedTime > 0 && page > 1) {
            // Example: page 2 with lastFeedTime 1500 adds "&feed_score=1500"; page 1 never sends
            // it, even when the time is positive.
            url += "&feed_score=" + lastFeedTime;
        }
        new HttpRequester(context).get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The cast expects the FeedPage that parseResponse returns; a null result casts to
                // null and is handed on as null.
                FeedPage feedPage = (FeedPage) response;
                ForumFeedCallback callback = requestCallback;
                if (callback != null) {
                    if (response == null) {
                        callback.onFeedLoaded(null);
                    } else {
                        callback.onFeedLoaded(feedPage);
                    }
                }
            }

            @Override
            public Object parseResponse(Object response) {


                // Any non-JSON response becomes null, which onSuccess reports as a failed load.
                JSONObject jsonObject = response instanceof JSONObject ? (JSONObject) response : null;

                if (jsonObject == null) return null;
                ArrayList<Object> data = new ArrayList<Object>();
                // Stays 0 when the topics array is empty, and a caller passing that back as
                // lastFeedTime sends no feed_score.
                long lastFeedScore = 0L;
                // unread_count defaults to 0 and last_page to false when the reply lacks them.
                int unreadCount = jsonObject.optInt("unread_count", 0);
                boolean lastPage = jsonObject.optBoolean("last_page", false);
                JSONArray topics = jsonObject.optJSONArray("topics");
                // Without a topics array the whole page fails, and the side sections are not
                // parsed either.
                if (topics == null) return null;
                for (int i = 0; i < topics.length(); i++) {
                    JSONObject topic = topics.optJSONObject(i);
                    JsonConfig jsonConfig = new JsonConfig(topic);
                    // feed_type picks the parser. The two chat photo types match regardless of
                    // case, the other types only exactly, and any other value, including an empty
                    // one, goes to the topic parser.
                    String feed_type = jsonConfig.getString("feed_type", "");
                    // Parser results are added without a null check, so the item list can hold
                    // nulls.
                    if ("blog".equals(feed_type) || "tag_blog".equals(feed_type) || "like_blog".equals(feed_type)) {
                        data.add(BlogParser.parseBlogWithCardType(topic, true));
                    } else if ("follows_forum_feed".equals(feed_type) || "follows_subforum_feed".equals(feed_type)) {
                        data.add(FeedFollowForumBean.parseData(topic));
                    } else if ("follows_like_chat_photo".equalsIgnoreCase(feed_type) || "follows_chat_photo".equalsIgnoreCase(feed_type)) {
                        data.add(LikePhotoInfoBean.parseLikePhotoInfoData(topic));
                    } else if ("people".equals(feed_type)) {
                        // The people parser also receives the whole response, not just the item.
                        data.add(FeedRecommendDataModel.parseData(topic, jsonObject));
                    }  else {
                        data.add(TopicParser.parseJsonTopicWithCardType(context, topic, true));
                    }


                    // The last item's feed_score, or its timestamp when the score is 0, is the
                    // next-page cursor.
                    if (i == topics.length() - 1) {
                        // Example: a last item with feed_score 0 and timestamp 1700 gives a cursor
                        // of 1700; with neither value present, the cursor stays 0.
                        lastFeedScore = topics.optJSONObject(i).optLong("feed_score", 0L);
                        if (lastFeedScore == 0L)
                            lastFeedScore = topics.optJSONObject(i).optLong("timestamp", 0L);
                    }
                }

                FeedPage page = new FeedPage();
                page.setItems(data);
                page.setFeedScore(lastFeedScore);
                page.setUnreadCount(unreadCount);
                // The side sections are read on every page, not only the first.
                page.setSubforums(parseSubforums(jsonObject, fid));
                page.setTrendingTopics(parseTrendingTopics(jsonObject));
                page.setBlogs(parseBlogs(jsonObject));
                page.setRecommendForums(parseRecommendForums(jsonObject));
                page.setLastPage(lastPage);
                return page;
            }
        });
    }
}
