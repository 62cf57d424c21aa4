/*
 * Starts the forum search recommendation request and turns sections of its JSON response into
 * lists of blogs, topics, people and subforums, using BlogParser, TopicParser, UserBean and
 * Subforum. RecommendRequestCallback calls the parse methods, and requestRecommendations sends the
 * request with that callback. Every parse method returns null when its input is null, so callers
 * must accept null lists.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.parser.BlogParser;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SearchRecommendParser {
    Context context;

    SearchRecommendParser(Context context) {
        this.context = context;
    }

    /**
     * A null or empty array gives null, not an empty list; each element is parsed and added
     * without a null check.
     */
    ArrayList parseBlogList(JSONArray array) {
        if (isEmptyArray(array)) {
            return null;
        } else {
            ArrayList blogList = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                blogList.add(BlogParser.parseBlog(array.optJSONObject(i)));
            }
            return blogList;
        }
    }

    /**
     * Topics come first, then blogs, in one list; an object with neither key yields an empty list
     * rather than null.
     */
    List parseTrendingList(JSONObject object) {
        if (object == null) {
            return null;
        } else {
            List trendingList = new ArrayList();
            if (object.has("topics")) {
                JSONArray array = object.optJSONArray("topics");
                if (!isEmptyArray(array)) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        trendingList.add(TopicParser.parseJsonTopic(context, obj));
                    }
                }
            }

            if (object.has("blogs")) {
                JSONArray array = object.optJSONArray("blogs");
                if (!isEmptyArray(array)) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        trendingList.add(BlogParser.parseBlog(obj));
                    }
                }
            }

            return trendingList;
        }
    }

    /**
     * The subforum array is keyed by forumId. A missing key gives null and an empty array gives an
     * empty list; entries that Subforum.getSubForum returns null for are skipped.
     */
    List parseSubforumList(JSONObject object, String forumId) {
        if (object == null) {
            return null;
        } else {
            JSONArray array = object.optJSONArray(forumId);
            if (array == null) {
                return null;
            } else {
                List subforumList = new ArrayList();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    Subforum subforum = Subforum.getSubForum(obj);
                    if (subforum != null) {
                        subforumList.add(subforum);
                    }
                }

                return subforumList;
            }
        }
    }

    static boolean isEmptyArray(JSONArray array) {
        return (array == null || array.length() == 0);
    }

    /**
     * A null or empty array gives null; entries that UserBean.getFollowUser returns null for are
     * dropped.
     */
    List parsePeopleList(JSONArray array) {
        if (isEmptyArray(array)) {
            return null;
        } else {
            List peopleList = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                UserBean userBean = UserBean.getFollowUser(obj);
                if (userBean != null) {
                    peopleList.add(userBean);
                }
            }

            return peopleList;
        }
    }

    /**
     * Appends the forum id as the fid parameter to the URL from CommonUrlParams and sends a GET.
     * The response goes to RecommendRequestCallback, which keeps the same forumId for the subforum
     * lookup.
     */
    final void requestRecommendations(String forumId, RecommendCallback callback) {
        String url = CommonUrlParams.buildUrl(context, "http://apis.forumapp.example/api/forum_search_recommendation");
        url = url + "&fid=" + forumId;
        new HttpRequester(context)
                .get(url, new RecommendRequestCallback(this, callback, forumId));
    }
}
