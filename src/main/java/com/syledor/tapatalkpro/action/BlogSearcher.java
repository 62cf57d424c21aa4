/*
 * Searches a remote trending endpoint for blog posts that match a text and hands the parsed items
 * to a listener. searchBlogs builds the query URL and issues a GET. The callback's parseResponse
 * then turns the JSON body into BlogListItem objects through parseBlogs, and onSuccess passes that
 * result to the listener.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.parser.BlogParser;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BlogSearcher {
    private Context context;

    public BlogSearcher(Context context) {
        // The application context is kept so the searcher does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns null for a null array. Entries that BlogParser turns into null are skipped, so the
     * list can be shorter than the array.
     */
    private static List parseBlogs(final JSONArray topics) {
        if (topics == null) {
            return null;
        } else {
            List blogs = new ArrayList();
            for (int i = 0; i < topics.length(); i++) {
                JSONObject oj = topics.optJSONObject(i);
                BlogListItem blog = BlogParser.parseBlog(oj);
                if (blog != null) {
                    blogs.add(blog);
                }
            }
            return blogs;
        }
    }

    public final void searchBlogs(String searchText, final String excludedId, final BlogSearchListener listener) {
        HttpRequester httpRequester = new HttpRequester(context);
        String url = CommonUrlParams.buildUrlWithAuId(context, "https://api.forumhub.example/search_trending");
        // Only the search text is URL-encoded; excludedId is appended as given.
        url += "&key=" + URLEncoder.encode(searchText) + "&type=2&exclude_ids=" + excludedId + "&must_image=1&channel=blog";
        httpRequester.get(url, new ResponseCallback() {
            @Override public final Object parseResponse(Object response) {
                if (response instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) response;
                    if (jsonObject.has("topics")) {
                        JSONArray topics = jsonObject.optJSONArray("topics");
                        return parseBlogs(topics);
                    }
                }
                // A body that is not a JSON object or has no topics key yields null.
                return null;
            }

            @Override public final void onSuccess(Object response) {
                List blogs = (List) response;
                // With a null listener the parsed result is dropped.
                if (listener != null) {
                    listener.onBlogsFound(blogs);
                }
            }
        });
    }
}
