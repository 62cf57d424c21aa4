/*
 * Builds a forum-list request from optional forum IDs and URLs, sends it with HttpRequester and
 * hands the parsed forums to a ForumListListener. loadForums joins each input list into a
 * comma-separated string and appends the non-empty ones to the URL from CommonUrlParams.buildUrl.
 * The response callback prefers the tapatalk_forums array over forums before handing it to
 * parseForums. The listener is kept in a field and read only when the reply arrives, so a second
 * call on the same instance redirects the earlier request's result to the newer listener.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads TapatalkForum objects from the forum directory API.
 * <p>
 * Sends a request to {@code forum/list} with optional filter
 * parameters, then parses the JSON response into a list of
 * {@link TapatalkForum} instances.
 */
public final class ForumListLoader {

    private Context context;
    /**
     * Set on each loadForums call and read by the response callback at reply time, not captured
     * per request.
     */
    ForumListListener listener;

    public ForumListLoader(Context context) {
        this.context = context;
    }

    /**
     * Loads forums from the API with optional filter parameters.
     *
     * @param forumIds    list of forum IDs to include
     * @param forumUrls   list of forum URLs to include
     * @param listener    callback for loaded forums
     */
    public final void loadForums(List<String> forumIds,
                                 ArrayList<String> forumUrls,
                                 ForumListListener listener) {
        this.listener = listener;

        // Joining ["12", "34"] gives "12,34": a comma follows every element except the last. A
        // null or empty list leaves the string empty, and fids is then left off the URL.
        String allForumIds = "";
        if (forumIds != null && forumIds.size() > 0) {
            for (int i = 0; i < forumIds.size(); i++) {
                if (i < forumIds.size() - 1) {
                    allForumIds = allForumIds + forumIds.get(i) + ",";
                } else {
                    allForumIds = allForumIds + forumIds.get(i);
                }
            }
        }

        // URLs are joined the same way into the forum_urls value.
        String allForumUrls = "";
        if (forumUrls != null && forumUrls.size() > 0) {
            for (int i = 0; i < forumUrls.size(); i++) {
                if (i < forumUrls.size() - 1) {
                    allForumUrls = allForumUrls + forumUrls.get(i) + ",";
                } else {
                    allForumUrls = allForumUrls + forumUrls.get(i);
                }
            }
        }

        String url = "http://apis.forumapp.example/api/forum/list";
        url = CommonUrlParams.buildUrl(context, url);
        // Each filter is appended with a leading "&", and only a non-empty filter reaches the URL.
        if (!StringUtil.isEmpty(allForumIds)) {
            url += "&fids=" + allForumIds;
        }
        if (!StringUtil.isEmpty(allForumUrls)) {
            url += "&forum_urls=" + allForumUrls;
        }

        HttpRequester requester = new HttpRequester(context);
        requester.get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // A null or non-JSONObject result reports null to the listener, the same as a
                // reply with no forum array.
                if (result != null && result instanceof JSONObject) {
                    ApiResponse response = ApiResponse.parse(result);
                    JSONObject responseJson = response.getData();
                    ArrayList<TapatalkForum> mCaseForums = null;
                    if (responseJson != null
                            && (responseJson.has("forums")
                            || responseJson.has("tapatalk_forums"))) {
                        // When both keys exist, tapatalk_forums wins; forums is read only if
                        // tapatalk_forums is missing or not an array.
                        JSONArray forums = responseJson.optJSONArray("tapatalk_forums");
                        if (forums == null) {
                            forums = responseJson.optJSONArray("forums");
                        }
                        if (forums != null) {
                            mCaseForums = parseForums(forums);
                        }
                    }
                    // mCaseForums stays null when the data is null or holds neither array, so the
                    // listener gets null rather than an empty list.
                    ForumListLoader.this.listener.onForumsLoaded(mCaseForums);
                } else {
                    ForumListLoader.this.listener.onForumsLoaded(null);
                }
            }
        });
    }

    /**
     * Returns null only for a null array; otherwise each element goes through
     * TapatalkForum.getForum, including the null that optJSONObject gives for a non-object
     * element.
     */
    static ArrayList<TapatalkForum> parseForums(JSONArray forums) {
        if (forums == null) {
            return null;
        }

        ArrayList<TapatalkForum> mForums = new ArrayList<TapatalkForum>();
        // An exception from getForum ends the loop, and the forums parsed up to that point are
        // still returned.
        try {
            for (int i = 0; i < forums.length(); i++) {
                JSONObject forum = forums.optJSONObject(i);
                TapatalkForum mTapatalkForum = TapatalkForum.getForum(forum);
                mForums.add(mTapatalkForum);
            }
        } catch (Exception e) {
        }
        return mForums;
    }
}
