/*
 * Requests trending search results for a keyword and parses the JSON reply into topics, blog items
 * and a forum lookup map. searchTrending builds the request URL and hands a SearchTrendingCallback
 * to HttpRequester. That callback calls the static parse methods here, and parseTopics writes
 * topicCount back onto this loader. topicCount is reset to 0 at the start of each search.
 */
package com.syledor.tapatalkpro.ics.search;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.BlogParser;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchTrendingLoader {
    /**
     * Values for the type argument of searchTrending, sent as the type query parameter.
     */
    public static int TYPE_TOPIC = 0;
    public static int TYPE_POST = 1;
    public static int TYPE_FORUM = 2;
    /**
     * Holds the length of the last topics array, counting entries that were skipped or failed to
     * parse, so it can be larger than the returned list.
     */
    Integer topicCount = 0;
    Activity activity;

    public SearchTrendingLoader(Activity act) {
        this.activity = act;
    }

    /**
     * Returns null when the reply has no topics key; otherwise returns a list mixing BlogListItem
     * and Topic objects in reply order. Entries whose parser returns null are left out.
     */
    static ArrayList parseTopics(SearchTrendingLoader searchTrendingLoader, JSONObject jsonObject) {
        if (null == jsonObject || !jsonObject.has("topics")) {
            return null;
        }
        ArrayList list = new ArrayList();
        JSONArray topics = jsonObject.optJSONArray("topics");
        searchTrendingLoader.topicCount = topics.length();
        for (int i = 0; i < topics.length(); i++) {
            JSONObject json = topics.optJSONObject(i);
            // An entry without feed_type takes the topic branch.
            String feed_type = new JsonConfig(json).getString("feed_type", "");
            if ("blog".equals(feed_type)) {
                BlogListItem blog = BlogParser.parseBlog(json);
                if (blog != null) {
                    list.add(blog);
                }
            } else if (!("recommend_forums".equals(feed_type) && parseRecommendedForums(jsonObject) == null)) {
                // recommend_forums entries are only kept when the response carries recommended forums
                Topic jsonTopic = TopicParser.parseJsonTopic(searchTrendingLoader.activity, json);
                if (jsonTopic != null) {
                    list.add(jsonTopic);
                }
            }
        }
        return list;
    }

    /**
     * Returns null for a null or empty reply, for a missing or empty recommend_forums array, or on
     * any JSONException. getJSONArray throws when the key is missing, and the catch turns that
     * into null. Otherwise each entry is converted with TapatalkForum.getForum.
     */
    static ArrayList<TapatalkForum> parseRecommendedForums(JSONObject response) {
        if (response == null || response.length() == 0)
            return null;

        ArrayList<TapatalkForum> recommendForums = new ArrayList<>();
        try {
            JSONArray recommendForumsJsn = response.getJSONArray("recommend_forums");
            if (recommendForumsJsn == null || recommendForumsJsn.length() == 0) {
                return null;
            }
            for (int i = 0; i < recommendForumsJsn.length(); i++) {
                JSONObject json = recommendForumsJsn.getJSONObject(i);
                TapatalkForum forum = TapatalkForum.getForum(json);
                recommendForums.add(forum);
            }
        } catch (JSONException e) {
            return null;
        }
        return recommendForums;
    }

    /**
     * Maps each forum by its id as a string; for example, a forum with id 42 is stored under "42",
     * and a later forum with the same id replaces the earlier one. Returns null when the key is
     * absent, when the value is not an array, or on any exception. Entries that getForum turns
     * into null are skipped.
     */
    static HashMap<String, TapatalkForum> parseTapatalkForums(JSONObject response) {
        if (response == null || !response.has("tapatalk_forums")) {
            return null;
        }

        HashMap<String, TapatalkForum> map = new HashMap<>();
        try {
            JSONArray forums = response.optJSONArray("tapatalk_forums");
            if (forums == null) {
                return null;
            }
            for (int i = 0; i < forums.length(); i++) {
                JSONObject object = forums.optJSONObject(i);
                TapatalkForum tapatalkForum = TapatalkForum.getForum(object);
                if (tapatalkForum != null) {
                    map.put(String.valueOf(tapatalkForum.getId()), tapatalkForum);
                }
            }
            return map;

        } catch (Exception e) {
            return null;
        }
    }

    public final void searchTrending(String keyword, int page, boolean isSearchAll,
                                     boolean isSearchInCategory, int type, SearchResultCallback callback) {
        // A null or empty keyword returns without sending a request or calling the callback, so
        // the caller gets no result at all.
        if (keyword == null || keyword.length() == 0) {
            return;
        }
        // Reset before the request so the count reflects only this search's reply.
        topicCount = 0;
        String url = null;
        if (activity != null && keyword != null && keyword.length() != 0) {
            // The parameters added below begin with &, which relies on buildUrl returning a URL
            // that already has a query string.
            url = CommonUrlParams.buildUrl(activity, "https://api.trending-service.example/search_trending");
            // The one-argument URLEncoder.encode uses the platform default charset; for example,
            // "two words" becomes "two+words".
            url += "&key=" + URLEncoder.encode(keyword) + "&page=" + page;
            url += "&type=" + type;
        }
        HttpRequester request = new HttpRequester(activity);
        request.get(url, new SearchTrendingCallback(this, callback, keyword));
    }
}
