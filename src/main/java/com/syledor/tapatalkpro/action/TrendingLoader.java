/*
 * Fetches trending topics by GET, either across all forums for a page or for one forum id and
 * page. Both methods parse the same way: the response's "topics" array is filtered to entries
 * whose feed_type is "trending", each entry is parsed into a topic, and the list is wrapped in a
 * TrendingResult for the listener. A failed response, missing data or a missing array gives the
 * listener null instead of a result.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TrendingResult;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TrendingLoader {
    Context context;

    public TrendingLoader(Context context) {
        // Keeps only the application context, so the loader does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The page number goes into the query as given, e.g. page 2 adds "page=2", and buildUrl then
     * adds the common parameters.
     */
    public final void loadTrending(int page, final OnTrendingLoaded listener) {
        String url = CommonUrlParams.buildUrl(context, "http://apis.forumapp.example/api/getTrending?page=" + page);
        new HttpRequester(context).get(url, new ResponseCallback() {
            public final void onSuccess(Object obj) {
                TrendingResult result = (TrendingResult) obj;
                // With no listener, the parsed result is simply dropped.
                if (listener != null) {
                    listener.onTrendingLoaded(result);
                }
            }

            public final Object parseResponse(Object obj) {
                ApiResponse apiResponse = ApiResponse.parse(obj);
                // A null response, an unsuccessful one, or one without data all give null.
                if (apiResponse == null || !apiResponse.isSuccess() || apiResponse.getData() == null) {
                    return null;
                }
                JSONArray arr = apiResponse.getData().optJSONArray("topics");
                // A missing array gives null, but an empty array gives a result with no items.
                if (arr == null) {
                    return null;
                }
                ArrayList items = new ArrayList();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jobj = arr.optJSONObject(i);
                    // Entries without feed_type default to "" and are skipped: three entries with
                    // two marked "trending" give two items.
                    if ("trending".equals(new JsonConfig(jobj).getString("feed_type", ""))) {
                        items.add(TopicParser.parseJsonTopicWithCardType(context, jobj, true));
                    }
                }
                TrendingResult result = new TrendingResult();
                result.setItems(items);
                return result;
            }
        });
    }

    public final void loadTrendingForum(String fid, int page, final OnTrendingLoaded listener) {
        // fid is placed into the query as given, e.g. fid "7" and page 1 give "fid=7&page=1".
        String url = CommonUrlParams.buildUrl(this.context, "http://apis.forumapp.example/api/getTrending?fid=" + fid + "&page=" + page);
        new HttpRequester(this.context).get(url, new ResponseCallback() {
            public final void onSuccess(Object obj) {
                TrendingResult result = (TrendingResult) obj;
                if (listener != null) {
                    listener.onTrendingLoaded(result);
                }
            }

            // Same parsing as loadTrending; a change to one should be made to both so the two
            // feeds stay consistent.
            public final Object parseResponse(Object obj) {
                ApiResponse apiResponse = ApiResponse.parse(obj);
                if (apiResponse == null || !apiResponse.isSuccess() || apiResponse.getData() == null) {
                    return null;
                }
                JSONArray arr = apiResponse.getData().optJSONArray("topics");
                if (arr == null) {
                    return null;
                }
                ArrayList items = new ArrayList();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jobj = arr.optJSONObject(i);
                    if ("trending".equals(new JsonConfig(jobj).getString("feed_type", ""))) {
                        items.add(TopicParser.parseJsonTopicWithCardType(context, jobj, true));
                    }
                }
                TrendingResult result = new TrendingResult();
                result.setItems(items);
                return result;
            }
        });
    }
}
