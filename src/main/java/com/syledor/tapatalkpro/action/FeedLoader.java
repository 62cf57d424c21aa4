/*
 * Fetches one page of the home feed over HTTP and turns the JSON reply into typed lists for a
 * FeedCallback. loadFeed builds the page URL and registers a ResponseCallback. Its parseResponse
 * runs the static and instance parsers over the JSONObject and packs their results into a HashMap,
 * which onSuccess unpacks with empty-list defaults before calling the callback. parseTopics stores
 * the last entry's score in the shared feedScore field, and parseResponse reads that field
 * afterwards. Each of the four parse methods returns null for a null or empty object, a missing
 * array or an empty array.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.FeedFollowForumBean;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.LikePhotoInfoBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.parser.BlogParser;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeedLoader {
    /**
     * Paging score taken from the last element of the most recent parseTopics run; it keeps its
     * previous value when the topics array is missing or empty.
     */
    String feedScore;
    private Context context;
    private boolean enabled;

    /**
     * Prefers the application context so the loader does not keep the caller's context alive, and
     * falls back to the given context when getApplicationContext returns null.
     */
    public FeedLoader(Context context, boolean isNeedAds) {
        Context ctx = context.getApplicationContext();
        if (ctx == null) {
            ctx = context;
        }
        this.context = ctx;
        this.enabled = true;
    }

    /**
     * Builds one TapatalkForum per element of "tapatalkforums", in array order. A null or empty
     * object, a missing key, an empty array or any malformed element gives null, so a non-null
     * result always has at least one entry.
     */
    public static ArrayList<TapatalkForum> parseForums(JSONObject map) {
        ArrayList<TapatalkForum> forums = null;
        if (map != null && map.length() != 0) {
            forums = new ArrayList();
            try {
                JSONArray arr = map.getJSONArray("tapatalkforums");
                if (arr == null || arr.length() == 0) {
                    return null;
                }
                int j = 0;
                while (j < arr.length()) {
                    forums.add(TapatalkForum.getForum(arr.getJSONObject(j)));
                    j++;
                }
            } catch (JSONException e) {
                return null;
            }
        }
        return forums;
    }

    /**
     * With eight trend tags, indices 0 to 4 are kept and the loop breaks at j == 5. Any exception,
     * including a bad element, discards the partial list and yields null.
     */
    public static ArrayList<InterestTag> parseTags(JSONObject map) {
        ArrayList<InterestTag> tags = null;
        if (map == null || map.length() == 0) {
            return tags;
        }
        tags = new ArrayList();
        try {
            JSONArray arr = new JsonConfig(map).getJsonArray("trend_tags");
            if (arr == null || arr.length() == 0) {
                return null;
            }
            // keeps at most five tags
            for (int j = 0; j < arr.length(); j++) {
                if (j == 5) {
                    break;
                }
                tags.add(InterestTag.getTag(arr.getJSONObject(j)));
            }
        } catch (Exception e) {
            return null;
        }
        return tags;
    }

    /**
     * Turns each "topics" element into a card object chosen by its feed_type string; the blog,
     * followed-forum, chat-photo and recommendation types each go to their own parser, and
     * anything else is parsed as a topic.
     */
    public final ArrayList<Object> parseTopics(JSONObject map) {
        ArrayList<Object> topicsbean = null;
        if (map != null && map.length() != 0) {
            topicsbean = new ArrayList();
            try {
                JSONArray jsonTopicArray = map.getJSONArray("topics");
                if (jsonTopicArray == null || jsonTopicArray.length() == 0) {
                    return null;
                }
                for (int i = 0; i < jsonTopicArray.length(); i++) {
                    JSONObject hashMap = jsonTopicArray.getJSONObject(i);
                    JsonConfig jsonConfig = new JsonConfig(hashMap);
                    String feedType = jsonConfig.getString("feed_type", "");
                    if ("blog".equals(feedType) || "tag_blog".equals(feedType) || "like_blog".equals(feedType)) {
                        topicsbean.add(BlogParser.parseBlogWithCardType(hashMap, false));
                    } else if ("follows_forum_feed".equals(feedType) || "follows_subforum_feed".equals(feedType)) {
                        topicsbean.add(FeedFollowForumBean.parseData(hashMap));
                    } else if ("follows_like_chat_photo".equalsIgnoreCase(feedType) || "follows_chat_photo".equalsIgnoreCase(feedType)) {
                        topicsbean.add(LikePhotoInfoBean.parseLikePhotoInfoData(hashMap));
                    } else if ("recommend_forums".equals(feedType) || "people".equals(feedType) || "trendinglist".equals(feedType) || "subforum".equals(feedType) || "blogs".equals(feedType)) {
                        // The recommendation parser receives the whole response object as well as
                        // the element.
                        topicsbean.add(FeedRecommendDataModel.parseData(hashMap, map));
                    } else {
                        Topic tt = TopicParser.parseJsonTopicWithCardType(this.context, hashMap, false);
                        // Plain topics are dropped when parsing gives null or their thumb type is
                        // 2, so the returned list can be shorter than the array, or even empty.
                        if (tt != null && tt.getThumbType() != 2) {
                            topicsbean.add(tt);
                        }
                    }
                    // The next-page score comes from the last element only: with 20 topics it is
                    // read at i == 19, falling back to timestamp when feed_score is empty. This
                    // happens even if that element was dropped above.
                    if (i == jsonTopicArray.length() - 1) {
                        this.feedScore = jsonConfig.getString("feed_score", "");
                        if (StringUtil.isEmpty(this.feedScore)) {
                            this.feedScore = jsonConfig.getString("timestamp", "");
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSONException discards every topic parsed so far.
                return null;
            }
        }
        return topicsbean;
    }

    /**
     * Requests one page asynchronously and reports only through callback; date is sent to the
     * server as feed_score.
     */
    public final void loadFeed(String url, int page, String date, final FeedCallback callback) {
        String _url = url + "&page=" + page;
        // feed_score is added only after the first page and only for a non-empty date: page 1
        // gives url&page=1, while page 2 with date "abc" gives url&page=2&feed_score=abc.
        if (!(page == 1 || StringUtil.isEmpty(date) || StringUtil.isEmpty(date))) {
            _url = _url + "&feed_score=" + date;
        }
        new HttpRequester(this.context).get(_url, new ResponseCallback() {
            @Override
            public final void onSuccess(Object responseData) {
                if (responseData instanceof HashMap) {
                    MapConfig mapConfig = new MapConfig((HashMap) responseData);
                    // Each list is read with a fresh empty list as its default.
                    ArrayList<TapatalkForum> recommandForum = MapConfig.getFromMapWithDefault((HashMap) responseData, "rec_forums", (ArrayList<TapatalkForum>) new ArrayList(), true);
                    ArrayList<TapatalkForum> tapatalkForums = MapConfig.getFromMapWithDefault((HashMap) responseData, "tapa_forums", (ArrayList<TapatalkForum>) new ArrayList(), true);
                    ArrayList<Object> topics = MapConfig.getFromMapWithDefault((HashMap) responseData, "topics", (ArrayList<Object>) new ArrayList(), true);
                    ArrayList<InterestTag> recommandCategory = MapConfig.getFromMapWithDefault((HashMap) responseData, "rec_category", (ArrayList<InterestTag>) new ArrayList(), true);
                    ArrayList<UserBean> recommandPeople = MapConfig.getFromMapWithDefault((HashMap) responseData, "rec_users", (ArrayList<UserBean>) new ArrayList(), true);
                    int unreadCount = mapConfig.getInteger("unread_count");
                    // read but not passed on to the callback
                    mapConfig.getBoolean("rebuild_feed").booleanValue();
                    callback.onFeedLoaded(recommandForum, tapatalkForums, topics, recommandCategory, recommandPeople, MapConfig.getFromMapWithDefault((HashMap) responseData, "rec_googletrending", (ArrayList<Object>) new ArrayList(), true), unreadCount, mapConfig.getString("feed_score", ""), mapConfig.getBoolean("last_page"));
                } else {
                    // A reply that is not a HashMap is reported with every list null, a count of
                    // 0, a null score and lastPage false.
                    callback.onFeedLoaded(null, null, null, null, null, null, 0, null, false);
                }
            }

            @Override
            public final Object parseResponse(Object response) {
                JSONObject mapData = (JSONObject) response;
                JsonConfig json = new JsonConfig(mapData);
                int unreadCount = json.getInteger("unread_count");
                // false is passed as the default for rebuild_feed here and for last_page below.
                boolean rebuildFeed = json.getBoolean("rebuild_feed", Boolean.valueOf(false));
                ArrayList<TapatalkForum> tapatalkForums = FeedLoader.parseForums(mapData);
                ArrayList<InterestTag> interestTags = FeedLoader.parseTags(mapData);
                ArrayList<InterestTag> category = null;
                // Categories are collected inline with optJSONArray and optJSONObject, which do
                // not throw: a missing "category" leaves the list null, and a non-object element
                // reaches getTag as null.
                if (!(mapData == null || mapData.length() == 0)) {
                    JSONArray cateList = mapData.optJSONArray("category");
                    if (!(cateList == null || cateList.length() == 0)) {
                        category = new ArrayList();
                        for (int i = 0; i < cateList.length(); i++) {
                            category.add(InterestTag.getTag(cateList.optJSONObject(i)));
                        }
                    }
                }
                ArrayList<Object> trending = FeedLoader.this.parseTrending(mapData);
                // This call is what updates FeedLoader.this.feedScore, so it must run before
                // feed_score is put into the map; otherwise the map would carry the previous
                // page's score.
                ArrayList<Object> topics = FeedLoader.this.parseTopics(mapData);
                HashMap<String, Object> map = new HashMap();
                map.put("tapa_forums", tapatalkForums);
                map.put("topics", topics);
                map.put("interest_tags", interestTags);
                map.put("rec_googletrending", trending);
                map.put("rec_category", category);
                map.put("unread_count", Integer.valueOf(unreadCount));
                map.put("rebuild_feed", Boolean.valueOf(rebuildFeed));
                map.put("feed_score", FeedLoader.this.feedScore);
                map.put("last_page", Boolean.valueOf(json.getBoolean("last_page", Boolean.valueOf(false))));
                return map;
            }
        });
    }

    /**
     * Keeps only "trending" entries, parsed as topics, and "blog" entries, parsed as blog cards;
     * other types are skipped, so the list may be empty. A missing or empty "trending" array gives
     * null.
     */
    public final ArrayList<Object> parseTrending(JSONObject mapData) {
        ArrayList<Object> list = null;
        if (mapData != null && mapData.length() != 0) {
            list = new ArrayList();
            JSONArray jsonBlogArray = mapData.optJSONArray("trending");
            if (jsonBlogArray == null || jsonBlogArray.length() == 0) {
                return null;
            }
            for (int i = 0; i < jsonBlogArray.length(); i++) {
                JSONObject hashMap = jsonBlogArray.optJSONObject(i);
                String type = new JsonConfig(hashMap).getString("feed_type", "");
                if ("trending".equals(type)) {
                    list.add(TopicParser.parseJsonTopic(this.context, hashMap));
                } else if ("blog".equals(type)) {
                    list.add(BlogParser.parseBlogWithCardType(hashMap, false));
                }
            }
        }
        return list;
    }
}
